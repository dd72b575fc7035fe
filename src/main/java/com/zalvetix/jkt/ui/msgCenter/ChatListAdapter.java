/*
 * Each Message is bound to one recycled row that holds both a left half and a right half.
 * setContent picks the half by comparing the sender id with the current user. It then fills the
 * avatar and the body, and for sent messages the send status. Views are looked up once per
 * inflated row and kept in a ViewHolder stored as the row's tag. Avatar taps go through one shared
 * listener to the optional ImgClickListener, and one MediaPlayer field serves every voice row.
 */
package com.zalvetix.jkt.ui.msgCenter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;

import com.zalvetix.jkt.DrivingSchool;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.ui.HomeActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chat rows of one conversation. Messages sent by the user (from id = HomeActivity.USER_NAME)
 * appear on the right with the user's avatar and their send status, the others on the left with
 * the peer's avatar. Text, voice and picture messages each show in their own view.
 */
public class ChatListAdapter extends BaseAdapter {

	private List<Message> contents;
	private Context context;
	/**
	 * One instance serves every avatar of every row. It reads imgClickLis at click time, so a
	 * listener set after rows were built still receives taps.
	 */
	private Img_clickLis img_clickLis = new Img_clickLis();
	private ImgClickListener imgClickLis;
	/**
	 * These are the peer's avatar (left) and the user's avatar (right). Each bind reads them, so a
	 * change shows once rows are bound again.
	 */
	private String leftImgPath, rightImgPath;
	/**
	 * It is reused across voice taps. playVoice releases the previous player before making the
	 * next, so only the latest clip plays.
	 */
	private MediaPlayer player;
	// A face tag as ChatActivity inserts it: "#[face/png/f_static_NNN.png]#".
	private static final Pattern FACE = Pattern.compile("#\\[(face/png/[^\\]]+)\\]#");

	public ChatListAdapter(Context context, List<Message> imContents, String leftImgPath, String rightImgPath) {
		this.context = context;
		this.setData(imContents);
		this.leftImgPath = leftImgPath;
		this.rightImgPath = rightImgPath;
	}

	/** Keeps the caller's list by reference; getData returns that same list. */
	public void setData(List<Message> imContents) {
		this.contents = imContents;
	}

	public List<Message> getData() {
		return this.contents;
	}

	public String getLeftImgPath() {
		return leftImgPath;
	}

	public void setLeftImgPath(String leftImgPath) {
		this.leftImgPath = leftImgPath;
	}

	/**
	 * leftImgClick gets taps on the peer's photo. rightImgClick gets taps on any other view the
	 * shared listener is attached to, which here is only the user's photo.
	 */
	public interface ImgClickListener {
		void rightImgClick(View v);
		void leftImgClick(View v);
	}

	public void setImgClickListener(ImgClickListener imgClickLis) {
		this.imgClickLis = imgClickLis;
	}

	@Override
	public int getCount() {
		// ChatActivity sets null after deleting the whole conversation.
		return this.contents == null ? 0 : this.contents.size();
	}

	@Override
	public Object getItem(int position) {
		// This needs a non-null list. getCount reports 0 for a null list, so the list asks for no
		// items in that case.
		return this.contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Both halves live in every row because a recycled row may switch between a sent and a
	 * received message. setContent resets their visibility on each bind.
	 */
	private class ViewHolder {
		public LinearLayout leftLayout, rightLayout;
		public ImageView leftPhoto, leftImage, rightPhoto, rightImage, rightOk, rightFail;
		public TextView leftText, leftVoice, rightText, rightVoice;
		public ProgressBar rightProgress;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hold;
		View layout = convertView;
		// Only a freshly inflated row needs findView. A recycled row already carries the holder
		// that findView stored as its tag.
		if (layout == null) {
			layout = LayoutInflater.from(context).inflate(R.layout.item_msgcenter_chatlist, parent, false);
			hold = new ViewHolder();
			findView(hold, layout);
		} else {
			hold = (ViewHolder) layout.getTag();
		}
		// Every bind resets all visibilities and contents, so nothing from the message the
		// recycled row showed before stays visible.
		setContent(contents.get(position), hold);
		return layout;
	}

	/**
	 * 注册控件
	 */
	private void findView(ViewHolder hold, View layout) {
		hold.leftLayout = (LinearLayout) layout.findViewById(R.id.item_chatlist_left);
		hold.leftPhoto = (ImageView) layout.findViewById(R.id.item_chatlist_leftphoto);
		hold.leftText = (TextView) layout.findViewById(R.id.item_chatlist_lefttext);
		hold.leftImage = (ImageView) layout.findViewById(R.id.item_chatlist_leftimage);
		hold.leftVoice = (TextView) layout.findViewById(R.id.item_chatlist_leftvoice);
		hold.rightLayout = (LinearLayout) layout.findViewById(R.id.item_chatlist_right);
		hold.rightPhoto = (ImageView) layout.findViewById(R.id.item_chatlist_rightphoto);
		hold.rightText = (TextView) layout.findViewById(R.id.item_chatlist_righttext);
		hold.rightImage = (ImageView) layout.findViewById(R.id.item_chatlist_rightimage);
		hold.rightVoice = (TextView) layout.findViewById(R.id.item_chatlist_rightvoice);
		hold.rightProgress = (ProgressBar) layout.findViewById(R.id.item_chatlist_rightProgress);
		hold.rightOk = (ImageView) layout.findViewById(R.id.item_chatlist_rightOk);
		hold.rightFail = (ImageView) layout.findViewById(R.id.item_chatlist_rightFail);

		// 为控件添加点击事件
		hold.leftPhoto.setOnClickListener(img_clickLis);
		hold.rightPhoto.setOnClickListener(img_clickLis);
		// getView relies on this tag to recover the holder when a row is recycled.
		layout.setTag(hold);
	}

	/**
	 * 头像点击监听
	 */
	private class Img_clickLis implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (imgClickLis != null) {
				// Only the left photo's id goes to leftImgClick; every other id falls through to
				// rightImgClick.
				if (v.getId() == R.id.item_chatlist_leftphoto) {
					imgClickLis.leftImgClick(v);
				} else {
					imgClickLis.rightImgClick(v);
				}
			}
		}
	}

	/**
	 * 为控件赋值
	 */
	private void setContent(Message content, ViewHolder holder) {
		// Calling equals on USER_NAME means a message with a null from id counts as received and
		// shows on the left.
		boolean isSend = HomeActivity.USER_NAME.equals(content.getFromID());
		holder.rightLayout.setVisibility(isSend ? View.VISIBLE : View.GONE);
		holder.leftLayout.setVisibility(isSend ? View.GONE : View.VISIBLE);
		if (isSend) {
			showPhoto(rightImgPath, holder.rightPhoto);
			showContent(content, holder.rightText, holder.rightImage, holder.rightVoice);
			// Status marks exist only on the right half, so received messages show none.
			showStatus(content, holder);
		} else {
			showPhoto(leftImgPath, holder.leftPhoto);
			showContent(content, holder.leftText, holder.leftImage, holder.leftVoice);
		}
	}

	/** A path that names no file (Friend turns an empty image into the bare image folder) shows the default photo. */
	static void showPhoto(String path, ImageView photo) {
		// For example, "/sdcard/img/" and "" show the default photo, while "/sdcard/img/a.png"
		// goes to the image loader.
		if (TextUtils.isEmpty(path) || path.endsWith("/"))
			photo.setImageResource(R.drawable.aty_msgcenter_defaultpoto);
		else
			DrivingSchool.imgLoader.displayImage(path, photo);
	}

	/** Shows the one view that fits the content type and hides the other two. */
	private void showContent(Message content, TextView text, ImageView image, TextView voice) {
		ContentType type = content.getContentType();
		// A type other than text, image or voice hides all three, so such a row shows only the
		// avatar.
		text.setVisibility(type == ContentType.text ? View.VISIBLE : View.GONE);
		image.setVisibility(type == ContentType.image ? View.VISIBLE : View.GONE);
		voice.setVisibility(type == ContentType.voice ? View.VISIBLE : View.GONE);
		if (type == ContentType.text) {
			text.setText(withFaces(((TextContent) content.getContent()).getText()));
		} else if (type == ContentType.image) {
			ImageContent img = (ImageContent) content.getContent();
			// The thumbnail is preferred. The full local file is used when the thumbnail path is
			// null or empty, and a null path clears the image.
			String path = TextUtils.isEmpty(img.getLocalThumbnailPath()) ? img.getLocalPath() : img.getLocalThumbnailPath();
			image.setImageBitmap(path == null ? null : BitmapFactory.decodeFile(path));
		} else if (type == ContentType.voice) {
			final VoiceContent v = (VoiceContent) content.getContent();
			// The duration is followed by a double quote mark, so a duration of 5 shows as 5".
			voice.setText(v.getDuration() + "\"");
			// The listener is replaced on each bind, so a recycled row plays the clip of the
			// message it shows now.
			voice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					playVoice(v.getLocalPath());
				}
			});
		}
	}

	/** Draws each face tag of the text as its picture from the assets. */
	private CharSequence withFaces(String txt) {
		SpannableString sp = new SpannableString(txt);
		Matcher m = FACE.matcher(txt);
		// Each match gets an image span over the whole tag, while the text underneath keeps the
		// tag. group(1) drops the #[ ]# wrapper, so "#[face/png/x.png]#" opens the asset
		// face/png/x.png.
		while (m.find()) {
			try {
				sp.setSpan(new ImageSpan(context, BitmapFactory.decodeStream(context.getAssets().open(m.group(1)))),
						m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
				// A missing or unreadable asset leaves only that tag as plain text; the later
				// matches still get their images.
				e.printStackTrace();
			}
		}
		return sp;
	}

	private void playVoice(String path) {
		// Releasing first keeps a single player alive, so tapping another clip stops the one that
		// is playing.
		if (player != null) player.release();
		player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (Exception e) {
			// A bad path or a failed prepare is only logged, and the new player stays unstarted
			// until the next tap replaces it.
			e.printStackTrace();
		}
	}

	/** Sending shows the progress bar, then the ok or fail mark once the SDK reports the result. */
	private void showStatus(Message content, ViewHolder holder) {
		MessageStatus status = content.getStatus();
		// At most one of the three marks shows; any other status hides all of them.
		holder.rightProgress.setVisibility(status == MessageStatus.send_going ? View.VISIBLE : View.GONE);
		holder.rightOk.setVisibility(status == MessageStatus.send_success ? View.VISIBLE : View.GONE);
		holder.rightFail.setVisibility(status == MessageStatus.send_fail ? View.VISIBLE : View.GONE);
	}

}

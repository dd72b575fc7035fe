/*
 * Adapter for the assistant chat ListView. It draws each EAssistantMsgBean in one shared row
 * layout, as a right-hand bubble when the user sent it or a left-hand bubble otherwise. Rows are
 * recycled through a ViewHolder stored as the view's tag. findView fills the holder once per
 * inflated row and gives both avatars one click listener, which forwards to an optional
 * ImgClickListener. The list passed in is kept by reference and returned by getData, so callers
 * add messages to it directly and then call notifyDataSetChanged.
 */
package com.zalvetix.jkt.ui.assistant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.model.Message;

import com.zalvetix.jkt.DrivingSchool;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.javaBean.EAssistantMsgBean;

import java.util.List;

public class AssistantChatListAdapter extends BaseAdapter {

	private List<EAssistantMsgBean> contents;
	private Context context;
	/**
	 * One instance serves every row; it tells the two avatars apart by view id.
	 */
	private Img_clickLis img_clickLis = new Img_clickLis();
	private ImgClickListener imgClickLis;
	private EAssistantMsgBean imContent;
	/**
	 * Network path of the user's avatar, loaded through DrivingSchool.imgLoader and possibly null.
	 * leftImg is decoded once in the constructor and reused for every incoming row.
	 */
	private String rightImg;
	private Bitmap leftImg;

	public AssistantChatListAdapter(Context context,
			List<EAssistantMsgBean> imContents , String rightImg) {
		this.context = context;
		this.setData(imContents);
		this.rightImg = rightImg;
		leftImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.aty_e_assistant_photo);

	}

	public void setData(List<EAssistantMsgBean> imContents) {
		this.contents = imContents;
	}

	public interface ImgClickListener {
		void leftImgClick(View v);
		void rightImgClick(View v);
	}
	public void setImgClickListener(ImgClickListener imgClickLis) {
		this.imgClickLis = imgClickLis;
	}

	public List<EAssistantMsgBean> getData() {
		return this.contents;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of an exception.
		return this.contents == null ? 0 : this.contents.size();
	}

	@Override
	public Object getItem(int position) {
		return this.contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		public LinearLayout leftLayout;
		public ImageView leftPhoto;
		public TextView leftText;
		public LinearLayout rightLayout;
		public ImageView rightPhoto;
		public TextView rightText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取contents
		this.imContent = contents.get(position);

		ViewHolder hold;
		View layout = null;

		if (convertView == null) {
			hold = new ViewHolder();
			// Inflated against the parent for layout params but not attached, because the ListView
			// attaches rows itself.
			layout = LayoutInflater.from(context).inflate(
					R.layout.item_assistant_chatlist, parent,// 绑定item
					false);
			findView(hold, layout);
		} else {
			layout = convertView;
			// Recycled rows always carry a holder, because findView sets the tag on every row it
			// inflates.
			hold = (ViewHolder) layout.getTag();
		}

		// 赋值
		setContent(this.imContent, hold);
		return layout;

	}

	/**
	 * 注册控件
	 */
	private void findView(ViewHolder hold, View layout) {
		LinearLayout leftLayout = (LinearLayout) layout.findViewById(R.id.item_assistant_chatlist_left);
		ImageView leftPhoto = (ImageView) layout.findViewById(R.id.item_assistant_chatlist_leftphoto);
		TextView leftText = (TextView) layout.findViewById(R.id.item_assistant_chatlist_lefttext);
		LinearLayout rightLayout = (LinearLayout) layout.findViewById(R.id.item_assistant_chatlist_right);
		ImageView rightPhoto = (ImageView) layout.findViewById(R.id.item_assistant_chatlist_rightphoto);
		TextView rightText = (TextView) layout.findViewById(R.id.item_assistant_chatlist_righttext);

		// 为控件添加点击事件
		leftPhoto.setOnClickListener(img_clickLis);
		rightPhoto.setOnClickListener(img_clickLis);

		hold.leftLayout = leftLayout;
		hold.leftPhoto = leftPhoto;
		hold.leftText = leftText;
		hold.rightLayout = rightLayout;
		hold.rightPhoto = rightPhoto;
		hold.rightText = rightText;
		layout.setTag(hold);

	}

	/**
	 * 头像点击监听
	 */
	private class Img_clickLis implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Clicks are ignored until setImgClickListener has supplied a listener.
			if (imgClickLis != null) {
				if (v.getId() == R.id.item_assistant_chatlist_leftphoto) {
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
	private void setContent(EAssistantMsgBean content, ViewHolder holder) {
		
		String txt = content.getContent();
		boolean isSend = content.isSendByMe();
		// Both layouts get their visibility set on every bind, because a recycled row may last
		// have shown the other side.
		if (isSend) {
			holder.rightLayout.setVisibility(View.VISIBLE);
			holder.leftLayout.setVisibility(View.GONE);
			DrivingSchool.imgLoader.displayImage(rightImg,
					holder.rightPhoto);
			holder.rightText.setText(txt);
		} else {
			holder.rightLayout.setVisibility(View.GONE);
			holder.leftLayout.setVisibility(View.VISIBLE);
			holder.leftText.setText(txt);
			holder.leftPhoto.setImageBitmap(leftImg);
		}

	}


	public void showStatus(Message content, ViewHolder holder) {

	}

}

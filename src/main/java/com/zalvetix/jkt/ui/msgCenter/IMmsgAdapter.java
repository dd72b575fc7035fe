/*
 * Binds Friend records to conversation rows with the view-holder pattern: a newly inflated row
 * looks up its four child views once and stores them as its tag, and recycled rows reuse them. The
 * list is held by reference; setData only swaps that reference, and the list view shows the new
 * rows once it is told the data changed.
 */
package com.zalvetix.jkt.ui.msgCenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.Friend;

import java.util.List;

/**
 * Conversation rows of the private messages tab: the coach's avatar, remark (or name), the last
 * message and its date.
 */
public class IMmsgAdapter extends BaseAdapter {

	private Context context;
	private List<Friend> friends;

	public IMmsgAdapter(Context context, List<Friend> friends) {
		this.context = context;
		this.friends = friends;
	}

	public void setData(List<Friend> friends) {
		this.friends = friends;
	}

	@Override
	public int getCount() {
		// MsgFragment starts with null and passes null when the query fails.
		return friends == null ? 0 : friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		public ImageView photo;
		public TextView name, content, date;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hold;
		View layout = convertView;
		if (layout == null) {
			layout = LayoutInflater.from(context).inflate(R.layout.item_msgcenter_msglist, parent, false);
			hold = new ViewHolder();
			hold.photo = (ImageView) layout.findViewById(R.id.item_msglist_photo);
			hold.name = (TextView) layout.findViewById(R.id.item_msglist_name);
			hold.content = (TextView) layout.findViewById(R.id.item_msglist_content);
			hold.date = (TextView) layout.findViewById(R.id.item_msglist_date);
			layout.setTag(hold);
		} else {
			hold = (ViewHolder) layout.getTag();
		}
		Friend f = friends.get(position);
		// TextUtils.isEmpty treats null and "" alike, so a remark that is either one falls back to
		// the coach name.
		hold.name.setText(TextUtils.isEmpty(f.getFriendMark()) ? f.getCoachName() : f.getFriendMark());
		hold.content.setText(f.getLastMsg());
		hold.date.setText(f.getLastReceiveDate());
		// Uses the chat list's rule: an empty path, or one ending in "/", shows the default avatar
		// instead of going through the image loader.
		ChatListAdapter.showPhoto(f.getCoachImg(), hold.photo);
		return layout;
	}
}

/*
 * Attaches a BadgeView to a target view and sets its count from two sources. One is the number of
 * unread coach replies in the local common database. The other is the unread total of the IM SDK's
 * single conversations, summed over each shown friend. A source whose database is not open yet, or
 * whose query fails, adds 0, so the badge shows a lower count instead of failing.
 */
package com.zalvetix.jkt.utils;

import android.content.Context;
import android.view.View;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

import com.jauker.widget.BadgeView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.zalvetix.jkt.db.DBmamager;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.Friend;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.YuecheMsg;

import java.util.List;

/**
 * 在一个控件上显示未读消息数的红点: 教练批复(本地库中未读的) 和 私信(聊天会话中未读的)
 */
public class RedPointHelper {

	private BadgeView badgeView;

	public RedPointHelper(Context context, View target) {
		badgeView = new BadgeView(context);
		badgeView.setTargetView(target);
		// Starts hidden until one of the update methods runs.
		setBadgeCount(0);
	}

	/** 批复和私信 */
	public void updateAllUnreadMsg() {
		setBadgeCount(getUnreadNotifyNum() + getUnreadMsgNum());
	}

	/** 教练批复 */
	public void updateUnreadNotifyMsg() {
		setBadgeCount(getUnreadNotifyNum());
	}

	/** 私信 */
	public void updateUnreadMsg() {
		setBadgeCount(getUnreadMsgNum());
	}

	/** 0 时隐藏红点 */
	public void setBadgeCount(int count) {
		badgeView.setText(String.valueOf(count));
		// A count of 0 hides the badge even though its text is still set.
		badgeView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	private int getUnreadNotifyNum() {
		try {
			if (DBmamager.commonDb != null)
				return (int) DBmamager.commonDb.count(Selector.from(YuecheMsg.class).where("isRead", "=", "0"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/** 消息列表中各位教练的会话的未读数之和 */
	private int getUnreadMsgNum() {
		int num = 0;
		try {
			if (DBmamager.IMDb == null)
				return 0;
			// Only friends with isShow = 1 are counted. For example, two such friends with 3 and 0
			// unread give 3, and a friend with no conversation adds nothing.
			List<Friend> friends = DBmamager.IMDb.findAll(Selector.from(Friend.class).where("isShow", "=", "1"));
			for (Friend friend : friends) {
				Conversation conversation = JMessageClient.getSingleConversation(friend.getCoachID());
				if (conversation != null)
					num += conversation.getUnReadMsgCnt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}
}

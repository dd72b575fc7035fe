/*
 * Once started, this service subscribes itself to IM events and turns each one into a UI or
 * database action. Tapping a notification opens a chat with the sender. An incoming message
 * records the sender in the friend table and notifies the home, message-center and chat screens
 * through their static handlers. A logout event opens an offline dialog. The subscription runs
 * from onStartCommand until onDestroy, and the library calls the onEvent overload that matches the
 * event type.
 */
package com.zalvetix.jkt.JPush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.event.UserLogoutEvent;
import cn.jpush.im.android.api.model.Message;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.zalvetix.jkt.db.DBmamager;
import com.zalvetix.jkt.db.DBoperater;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.Friend;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.ui.msgCenter.ChatActivity;
import com.zalvetix.jkt.ui.msgCenter.ChatActivity_;
import com.zalvetix.jkt.ui.msgCenter.MSGCenter;
import com.zalvetix.jkt.ui.msgCenter.OfflineDialog;

public class JMService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Without this registration none of the onEvent methods are called; onDestroy removes it
		// again.
		JMessageClient.registerEventReceiver(this);// 注册client，否则收不到消息通知

		return super.onStartCommand(intent, flags, startId);

	}

	@Override
	public void onDestroy() {

		JMessageClient.unRegisterEventReceiver(this);
		super.onDestroy();
	}

	public void onEvent(NotificationClickEvent event) {

		if (event != null) {
			Message msg = event.getMessage();
			// The sender's ID goes in the "ID" extra, and NEW_TASK is required because a Service,
			// not an Activity, starts this screen.
			Intent intent = new Intent(getBaseContext(), ChatActivity_.class);
			intent.putExtra("ID", msg.getFromID());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/**
	 * 接收消息
	 * 
	 * @param event
	 */
	public void onEvent(final MessageEvent event) {
		final Message msg = event.getMessage();
		// The whole screen and database block is wrapped so that any failure in it is only printed
		// and does not stop the content handling below.
		try {
			if (HomeActivity.mhandler != null) {
				HomeActivity.mhandler.sendEmptyMessage(HomeActivity.SET_REDPOINT);
			}
			saveToFriendDb(msg);
			if (MSGCenter.handler != null) {
				// The library Message travels in obj under HANDLER_UPDATE_MSG, so the
				// message-center handler can read its sender and content.
				android.os.Message message = new android.os.Message();
				message.what = MSGCenter.HANDLER_UPDATE_MSG;
				message.obj = msg;
				MSGCenter.handler.sendMessage(message);
			}
			updateChatActivity(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ContentType type = msg.getContentType();
		switch (type) {
		case text:
			TextContent textContent = (TextContent) msg.getContent();
			textContent.getText();
			break;
		case image:
			ImageContent imageContent = (ImageContent) msg.getContent();
			imageContent.getLocalPath();
			imageContent.getLocalThumbnailPath();
			break;
		case voice:
			VoiceContent voiceContent =
			(VoiceContent) msg.getContent();
			voiceContent.getLocalPath();
			voiceContent.getDuration();
			break;
		case eventNotification:
			EventNotificationContent eventNotificationContent =
			(EventNotificationContent) msg.getContent();
			switch (eventNotificationContent.getEventNotificationType()) {
			case group_member_added:
				break;
			case group_member_exit:
				break;
			case group_member_removed:
				break;
			}
		}

	}

	public void onEvent(UserLogoutEvent event) {
		Log.i("com.zalvetix.jkt", "用户下线通知");
		// NEW_TASK is set because the dialog activity is started from a service context.
		Intent intent = new Intent(getBaseContext(), OfflineDialog.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Each incoming message upserts its sender, keyed by friendID. Example: the first message from
	 * ID "a" saves a new row; a later one copies that row's id and updates only friendID,
	 * friendName and isShow, so isShow returns to true and the other stored columns stay
	 * untouched.
	 */
	private void saveToFriendDb(Message msg) {
		String id = msg.getFromID();
		String name = msg.getFromName();
		Friend friend = new Friend(id, "", name, "", "", "", true);
		// IMDb is created here when still null, because the lookup below needs it.
		if(DBmamager.IMDb==null) DBoperater.DBFirstCreat(getApplicationContext(), null);
		try {
			Friend f = DBmamager.IMDb.findFirst(Selector.from(
					Friend.class).where(WhereBuilder.b("friendID", "=", id)));
			
			if (f==null) {
				DBmamager.IMDb.save(friend);
			} else {
				friend.setId(f.getId());
				DBmamager.IMDb.update(friend, "friendID","friendName","isShow");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The message is posted to the chat screen with what code 1, but only while that handler
	 * exists; a null message is ignored.
	 */
	public void updateChatActivity(Message msg) {
		if (ChatActivity.mHandler != null && msg != null) {
			android.os.Message message = new android.os.Message();
			message.what = 1;
			message.obj = msg;
			ChatActivity.mHandler.sendMessage(message);
		}

	}
}

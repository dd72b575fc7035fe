/*
 * Wraps the system NotificationManager. sendNotification builds a notification whose tap opens the
 * target activity and posts it under the given id. Passing that same id to cancelNotification
 * removes it.
 */
package com.zalvetix.jkt.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalvetix.jkt.R;

/**
 * 状态栏通知
 */
public class NotificationHelper {

	private static final String CHANNEL_ID = "msg";
	private Context context;
	private NotificationManager manager;

	public NotificationHelper(Context context) {
		this.context = context;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * @param id 通知编号, 用它取消
	 * @param defaults 提示方式 Notification.DEFAULT_*, 0 为无声
	 * @param target 点击通知打开的界面
	 */
	public void sendNotification(int id, String title, int defaults, String content, Class<?> target) {
		// The id also serves as the request code, so each id gets its own PendingIntent instead of
		// sharing one.
		PendingIntent intent = PendingIntent.getActivity(context, id, new Intent(context, target),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		// From Android 8 a notification must name a channel, so the channel is created before the
		// builder that refers to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else
			builder = new Notification.Builder(context);
		// setAutoCancel clears the notification once it is tapped.
		builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(content)
				.setDefaults(defaults).setContentIntent(intent).setAutoCancel(true);
		manager.notify(id, builder.build());
	}

	public void cancelNotification(int id) {
		manager.cancel(id);
	}
}

/*
 * Handles push broadcasts by their action. A custom message is parsed and stored according to its
 * service code, and may be raised as a system notification. It then bumps the unread counter and
 * alerts the home and message-center screens through their static handlers, if those exist. A
 * displayed notification only shows a toast, and opened or unknown actions are just logged. All
 * three helper fields are rebuilt in onReceive, so saveMsg depends on that call having run first.
 */
package com.zalvetix.jkt.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zalvetix.jkt.db.TeacherMsgDbHelper;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.SelectTeacherMsg;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.YuecheMsg;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.YuekaoMsg;
import com.zalvetix.jkt.myConst.Const_JPush;
import com.zalvetix.jkt.parser.JSONParser_JpushFromTeacher;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.ui.msgCenter.MSGCenter;
import com.zalvetix.jkt.ui.setting.SettingSharedPreference;
import com.zalvetix.jkt.utils.MsgNumPool;
import com.zalvetix.jkt.utils.NotificationHelper;

public class JPushReceiver extends BroadcastReceiver {
	private NotificationHelper notifyHelper;
	private JSONParser_JpushFromTeacher parser = null;
	private TeacherMsgDbHelper dbHelper = null;
	private SettingSharedPreference settingConfig = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		// A new parser, database helper and settings reader are made for every broadcast, and
		// saveMsg reads the first two, so it is only valid after these lines.
		parser = new JSONParser_JpushFromTeacher();
		dbHelper = new TeacherMsgDbHelper(context);
		settingConfig = new SettingSharedPreference(context);

		Bundle bundle = intent.getExtras();
		Log.d("Receive", "onReceive - " + intent.getAction());
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// registration id needs no handling here
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			// 通知管理
			notifyHelper = new NotificationHelper(context);
			// 解析数据并保存到数据库中
			String pushMsg = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Log.i("JPUSH", "extras=" + pushMsg);
			// The extras are reduced to their info payload once, and both saveMsg and the
			// notification text reuse that same string.
			String infoData = parser.getInfoData(pushMsg);
			saveMsg(infoData);
			// A system notification is shown only when the home screen reports a login and the
			// user setting allows notices; the message is saved to the database either way.
			if (HomeActivity.isLogin&&settingConfig.isNotify()) {
				notifyHelper.sendNotification(
						MSGCenter.NOTIFICATION_ID,
						"新批复消息", 0,
						parser.getNotifyString(infoData), MSGCenter.class);
			}
			// 通知本地数据更新
			MsgNumPool.NOTIFY_NUM++;

			// The static handlers are null when their screens are not alive, so each is checked
			// before posting; the counter and the UPDATA_MSG flag are set no matter which screens
			// exist.
			if (HomeActivity.mhandler != null) {
				// 更新消息数目通知
				HomeActivity.mhandler
						.sendEmptyMessage(HomeActivity.SET_REDPOINT);
			}
			if (MSGCenter.handler != null) {
				MSGCenter.handler.sendEmptyMessage(MSGCenter.HANDLER_UPDATE_NOTIFY);
			}
			MsgNumPool.UPDATA_MSG = true;
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Toast.makeText(context, "通知push：" + extras, Toast.LENGTH_LONG).show();

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			System.out.println("用户点击打开了通知");
		} else {
			Log.d("Unhandled", "Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * 保存到数据库中
	 */
	private void saveMsg(String json) {

		// The service code returned here chooses which bean type is built and which table it is
		// written to.
		int service = parser.getInfoService(json, 1);
		switch (service) {

		case Const_JPush.JPush_SERVICE_BYCOACH_APPLYCOACH:
			SelectTeacherMsg yueteacherbean = parser.YueteacherToBean(json);
			dbHelper.yueTeacherBeanToDb(yueteacherbean);

			break;
		case Const_JPush.JPush_SERVICE_BYCOACH_APPLYCAR:
			YuecheMsg yuechebean = parser.yuecheMsgToBean(json);
			dbHelper.yuecheBeanToDb(yuechebean);

			break;
		case Const_JPush.JPush_SERVICE_BYCOACH_APPLYEXAM:
			YuekaoMsg yuekaobean = parser.YuekaoMsgToBean(json);
			dbHelper.yuekaoBeanToDb(yuekaobean);

			break;

		// An unknown service code saves nothing, although onReceive still raises the counter and
		// alerts the screens.
		default:
			break;
		}
	}

}

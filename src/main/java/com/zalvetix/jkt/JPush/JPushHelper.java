package com.zalvetix.jkt.JPush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

public class JPushHelper {
	/** 设置别名并注册、登录IM服务器 */
	public static void loginJpush(Context context, String name,
			String password, TagAliasCallback aliasCallback,
			BasicCallback registCallBack, BasicCallback loginCallBack) {
		// The same name serves as push alias and IM user. Register and login are issued back to
		// back, and results arrive only through the callbacks.
		JPushInterface.setAlias(context, name, aliasCallback);
		JMessageClient.register(name, "YOUR_IM_PASSWORD",
				registCallBack);
		JMessageClient.login(name, "YOUR_IM_PASSWORD", loginCallBack);
	}

	public static void logOutJpush(final Context context,
			final TagAliasCallback aliasCallback) {
		// Runs on its own thread, so logout may still be in progress when this method returns.
		new Thread() {

			@Override
			public void run() {
				super.run();
				JPushInterface.setAlias(context, "", aliasCallback);
				JMessageClient.logout();
			}

		}.start();
	}

}

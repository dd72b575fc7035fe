package com.zalvetix.jkt.JPush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

public class JPushHelper {
	/** 设置别名并注册、登录IM服务器 */
	public static void loginJpush(Context context, final String name,
			String password, TagAliasCallback aliasCallback,
			final BasicCallback registCallBack, final BasicCallback loginCallBack) {
		// The same name serves as push alias and IM user. Login is issued once registration has
		// answered (an existing user is refused and logs in all the same); results arrive only
		// through the callbacks.
		JPushInterface.setAlias(context, name, aliasCallback);
		JMessageClient.register(name, "YOUR_IM_PASSWORD", new BasicCallback() {
			@Override
			public void gotResult(int responseCode, String responseMessage) {
				if (registCallBack != null)
					registCallBack.gotResult(responseCode, responseMessage);
				JMessageClient.login(name, "YOUR_IM_PASSWORD", loginCallBack);
			}
		});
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

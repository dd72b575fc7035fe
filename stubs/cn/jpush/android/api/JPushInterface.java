/*
 * Stand-in for the JPush Android SDK (push service run by other machines, not served by any
 * registry). Init and lifecycle calls do nothing; setAlias answers success through its callback.
 * The constants are the intent actions/extra that the app's JPushReceiver is registered for.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		if (callback == null) return;
		new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, null));
	}
}

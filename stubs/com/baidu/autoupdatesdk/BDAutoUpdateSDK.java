/*
 * Stand-in for Baidu's update SDK (an update service run by other machines): there is never a
 * newer version, so the silent update does nothing and the UI check just completes.
 */
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BDAutoUpdateSDK {
	public static void silenceUpdateAction(Context context) {
	}

	public static void uiUpdateAction(Context context, final UICheckUpdateCallback callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.onCheckComplete());
	}
}

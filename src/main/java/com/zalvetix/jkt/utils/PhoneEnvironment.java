/*
 * Returns the telephony device id when it can be read and falls back to ANDROID_ID; it never
 * returns null.
 */
package com.zalvetix.jkt.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class PhoneEnvironment {

	/**
	 * 设备号(IMEI); 读不到时(无权限, Android 10 起不再给普通应用)用 ANDROID_ID
	 */
	public static String getIMEI(Context context) {
		String id = null;
		try {
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (id == null)
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}

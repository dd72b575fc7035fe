/*
 * Reads versionName for this app's own package from the package manager; if the lookup fails it
 * returns an empty string.
 */
package com.zalvetix.jkt.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class MyApplication {

	/** 清单中的版本名 versionName */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}

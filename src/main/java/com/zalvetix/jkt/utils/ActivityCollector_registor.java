/*
 * Keeps its own static list, separate from ActivityCollector. removeAll walks a copy, skips
 * activities already finishing, then empties the list.
 */
package com.zalvetix.jkt.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册流程中打开的界面(登录, 注册第一步), 注册成功后一起关闭
 */
public class ActivityCollector_registor {

	private static List<Activity> activities = new ArrayList<Activity>();

	public static void add(Activity activity) {
		activities.add(activity);
	}

	public static void remove(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭列表中的所有界面并清空列表
	 */
	public static void removeAll() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing())
				activity.finish();
		}
		activities.clear();
	}
}

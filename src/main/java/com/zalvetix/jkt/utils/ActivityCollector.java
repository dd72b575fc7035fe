/*
 * Holds the registered activities in one static list shared across the app; the bulk methods walk
 * a copy of it so finishing cannot disturb the loop.
 */
package com.zalvetix.jkt.utils;

import android.app.Activity;

import com.zalvetix.jkt.ui.HomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的界面: 每个界面 onCreate 时加入, onDestroy 时移出, 以便一起关闭(退出程序, 切换语言, 重新登录)
 */
public class ActivityCollector {

	private static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 移出列表; 界面还开着(题库的返回按钮只调用这里)时一并关闭它, 在 onDestroy 中调用时不再关闭
	 */
	public static void remove(Activity activity) {
		activities.remove(activity);
		// When called from onDestroy the activity is already finishing, so only its entry is
		// dropped and finish is not called again.
		if (!activity.isFinishing() && !activity.isDestroyed())
			activity.finish();
	}

	/**
	 * 关闭所有界面, 调用者也在内
	 */
	public static void finishAll() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing())
				activity.finish();
		}
		// Emptied here because finishing alone does not remove entries before each onDestroy runs.
		activities.clear();
	}

	/**
	 * 关闭除首页以外的所有界面
	 */
	public static void removeExceptHome() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!(activity instanceof HomeActivity)) {
				activities.remove(activity);
				activity.finish();
			}
		}
	}
}

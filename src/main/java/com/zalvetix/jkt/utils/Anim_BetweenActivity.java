/*
 * Each method passes an enter and an exit animation resource to overridePendingTransition, where 0
 * means no animation on that side. The call only affects the transition started by the
 * startActivity or finish just before it.
 */
package com.zalvetix.jkt.utils;

import android.app.Activity;

import com.zalvetix.jkt.R;

/**
 * 界面之间的切换动画, 在 startActivity() 或 finish() 之后调用
 */
public class Anim_BetweenActivity {

	/** 打开新界面: 新界面从右边进入, 旧界面从左边退出 */
	public static void leftOut_rightIn(Activity activity) {
		activity.overridePendingTransition(R.anim.between_activity_right_in, R.anim.between_activity_left_out);
	}

	/** 返回: 上一界面从左边进入, 当前界面从右边退出 */
	public static void leftIn_rightOut(Activity activity) {
		activity.overridePendingTransition(R.anim.between_activity_left_in, R.anim.between_activity_right_out);
	}

	/** 打开大图: 新界面由小放大 */
	public static void scaleIn(Activity activity) {
		activity.overridePendingTransition(R.anim.between_activity_scale_in, 0);
	}

	/** 关闭大图: 当前界面缩小消失 */
	public static void scaleOut(Activity activity) {
		activity.overridePendingTransition(0, R.anim.between_activity_scale_out);
	}
}

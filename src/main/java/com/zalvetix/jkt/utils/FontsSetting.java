/*
 * Swaps one of Typeface's static font fields by reflection, so anything that uses that default
 * family afterwards draws with the asset font.
 */
package com.zalvetix.jkt.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class FontsSetting {

	/**
	 * 用 assets 中的字体替换 Typeface 的一个默认字体(如 "SERIF"); 失败时保留原字体
	 */
	public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
		try {
			Typeface font = Typeface.createFromAsset(context.getAssets(), fontAssetName);
			// The name must match a declared Typeface field exactly, or the exception is caught
			// and nothing changes.
			Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
			field.setAccessible(true);
			field.set(null, font);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

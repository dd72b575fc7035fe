/*
 * Wraps the "setting" SharedPreferences file, which stores whether notifications are on and which
 * language is chosen. One editor is created in the constructor and reused, and each setter commits
 * synchronously.
 */
package com.zalvetix.jkt.ui.setting;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingSharedPreference {
	public static final String SHAR_PRE_FILENAME_SETTING = "setting";

	private final String SHAR_PRE_KEY_NOTIFY = "notify";
	private final String SHAR_PRE_KEY_LANGUAGE = "language";
	/**
	 * The stored language strings, whose indexes match the LANGUAGE order: DEFAULT is 0, ZANG_YU
	 * is 1 and YI_YU is 2.
	 */
	private String[] languages = { "default", "zang_yu", "yi_yu" };

	private Context context;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor shared_editor;

	public SettingSharedPreference(Context context) {
		this.context = context;
		this.sharedPreferences = this.context.getSharedPreferences(SHAR_PRE_FILENAME_SETTING,Context.MODE_MULTI_PROCESS);
		this.shared_editor = sharedPreferences.edit();
	}

	public boolean isNotify() {
		// Notifications count as on until a value has been saved.
		return sharedPreferences.getBoolean(SHAR_PRE_KEY_NOTIFY, true);
	}

	public void setIsNotify(boolean isNotify) {
		shared_editor.putBoolean(SHAR_PRE_KEY_NOTIFY, isNotify);
		shared_editor.commit();
	}

	public void setLanguage(LANGUAGE language) {
		switch (language) {
		case DEFAULT:
			shared_editor.putString(SHAR_PRE_KEY_LANGUAGE, languages[0]);
			shared_editor.commit();
			break;
		case ZANG_YU:
			shared_editor.putString(SHAR_PRE_KEY_LANGUAGE, languages[1]);
			shared_editor.commit();
			break;
		case YI_YU:
			shared_editor.putString(SHAR_PRE_KEY_LANGUAGE, languages[2]);
			shared_editor.commit();
			break;
		}
	}

	public LANGUAGE getLanguage() {
		// A missing key or any unrecognised string reads as DEFAULT.
		String language = sharedPreferences.getString(SHAR_PRE_KEY_LANGUAGE, languages[0]);
		if (language.equals(languages[1])) {
			return LANGUAGE.ZANG_YU;
		} else if (language.equals(languages[2])) {
			return LANGUAGE.YI_YU;
		} else {
			return LANGUAGE.DEFAULT;
		}
	}

	public enum LANGUAGE {
		DEFAULT, ZANG_YU, YI_YU
	}
}

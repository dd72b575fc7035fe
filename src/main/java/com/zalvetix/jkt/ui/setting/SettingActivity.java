/*
 * Settings screen with a notification checkbox stored in SettingSharedPreference, links to the
 * update check, feedback and about screens, a share sheet and a language chooser. The language
 * dialog records the picked locale in the locale field. Its OK button saves that locale, applies
 * it to the app's resources, starts WelcomeActivity and calls ActivityCollector.finishAll.
 */
package com.zalvetix.jkt.ui.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.myView.CustomTopBar;
import com.zalvetix.jkt.ui.WelcomeActivity;
import com.zalvetix.jkt.utils.ActivityCollector;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;

import java.util.Locale;

public class SettingActivity extends Activity {
	private SettingSharedPreference settingConfig;
	private CheckBox chbox_notify;
	/**
	 * The language dialog's choice: the preselected item's locale until another item is picked.
	 */
	private Locale locale = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_setting);
		ActivityCollector.addActivity(this);

		findView();
		init();

	}

	private void findView() {
		chbox_notify = (CheckBox) findViewById(R.id.aty_setting_notify);
		((CustomTopBar) findViewById(R.id.aty_setting_topBar)).setActivity(this);
	}

	private void init() {
		settingConfig = new SettingSharedPreference(this);
		chbox_notify.setChecked(settingConfig.isNotify());
		// The listener is attached after setChecked, so loading the stored value does not write it
		// back. From then on, each toggle is saved at once.
		chbox_notify.setOnCheckedChangeListener(new checkChangeLis());
	}

	public void clk_checkUpdate(View v) {
		Intent intent = new Intent(this, CheckUpdateActivity.class);
		startActivity(intent);
		Anim_BetweenActivity.leftOut_rightIn(this);
	}

	public void clk_help(View v) {
		// FeedbackActivity_ is the subclass generated from FeedbackActivity; its @Background and
		// @UiThread methods run as such only through that subclass.
		Intent intent = new Intent(this, FeedbackActivity_.class);
		startActivity(intent);
		Anim_BetweenActivity.leftOut_rightIn(this);
	}

	public void clk_share(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "share");
		intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.java_share_message));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The chooser is titled with this activity's title, and only the subject and the
		// share-message text are sent.
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	public void clk_aboutUs(View v) {
		Intent intent = new Intent(this, AboutUsActivity.class);
		startActivity(intent);
		Anim_BetweenActivity.leftOut_rightIn(this);
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.remove(this);
		super.onDestroy();
	}

	private class checkChangeLis implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			settingConfig.setIsNotify(isChecked);
		}

	}

	public void clk_language(View view) {

		final String[] langList = { getResources().getString(R.string.java_setting_language_default),
				getResources().getString(R.string.java_setting_language_zangyu) };
		// Item 1 is preselected only when the current configuration locale equals Locale("in");
		// any other locale preselects item 0.
		int choiceItem = 0;
		if (getResources().getConfiguration().locale.equals(new Locale("in"))) {
			choiceItem = 1;
		}
		// Seeding the field lets OK save the preselected language even if no item is tapped. For
		// example, with locale "in" active, choiceItem is 1 and OK keeps "in".
		locale = choiceItem == 1 ? new Locale("in") : Locale.getDefault();
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.common_notify))
				.setSingleChoiceItems(langList, choiceItem, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							locale = Locale.getDefault();
							break;
						case 1:
							locale = new Locale("in");
							break;
						}
					}
				}).setNegativeButton(getResources().getString(R.string.common_cancel), null)
				.setPositiveButton(getResources().getString(R.string.common_ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						saveLanguageConfig(locale);

						Resources res = getResources();
						Configuration conf = res.getConfiguration();
						// Changes the resources' Configuration object in place and applies it
						// through updateConfiguration.
						conf.locale = locale;

						DisplayMetrics dm = res.getDisplayMetrics();
						res.updateConfiguration(conf, dm);

						// restart from the welcome screen so the new locale applies everywhere
						startActivity(new Intent(SettingActivity.this, WelcomeActivity.class));
						// Called after startActivity, so the welcome screen is already being
						// launched when the collected activities are finished.
						ActivityCollector.finishAll();
					}
				}).show();
	}

	/**
	 * Locale("in") is stored as ZANG_YU and the default locale as DEFAULT; null or any other
	 * locale writes nothing. If the device default is itself "in", the first branch wins and
	 * ZANG_YU is stored.
	 */
	public void saveLanguageConfig(Locale locale) {
		if (locale != null) {
			if (locale.equals(new Locale("in"))) {
				settingConfig.setLanguage(SettingSharedPreference.LANGUAGE.ZANG_YU);
			} else if (Locale.getDefault().equals(locale)) {
				settingConfig.setLanguage(SettingSharedPreference.LANGUAGE.DEFAULT);
			}
		}
	}
}

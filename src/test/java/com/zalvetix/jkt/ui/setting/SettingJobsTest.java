/*
 * Drives the settings screen under Robolectric against the local server. One test walks every row
 * in turn: the notify switch, sharing, about us, the update check, feedback and a switch to
 * Tibetan that restarts the app at the welcome screen. The other checks that confirming the
 * language dialog without a pick keeps the language preselected under the locale qualifier. Rows
 * are tapped by their shown text through tap, dialogs are read back through ShadowAlertDialog, and
 * the main looper is idled wherever a result is posted to it.
 */
package com.zalvetix.jkt.ui.setting;

import static com.zalvetix.jkt.UserSteps.next;
import static com.zalvetix.jkt.UserSteps.waitFor;
import static com.zalvetix.jkt.ui.HomeJobsTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.ui.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.ServerForTests;

/** Settings, opened from Home's "遇到困难" button, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

	/**
	 * The welcome screen's slogan once the app runs in Tibetan, compared against by both tests.
	 */
	private static final String TIBETAN = "ཁ་ལོ་སློབ་སྦྱོང་འདི་ནས་འགོ་འཛུགས།";

	/**
	 * start only launches a server while the jkt.server system property is unset, so calling it
	 * here as well as from the run listener leaves a single server.
	 */
	@BeforeClass
	public static void server() throws Exception {
		ServerForTests.start();
	}

	/** Taps the settings row that shows the given text. */
	private static void tap(Activity setting, int text) {
		// Rows are the children of the notify checkbox's parent, so only direct siblings of that
		// checkbox can be tapped. A row whose text does not equal the resource string is silently
		// not clicked, and the failure shows up in the next assertion instead.
		ViewGroup rows = (ViewGroup) setting.findViewById(R.id.aty_setting_notify).getParent();
		// Every child with matching text is clicked, not only the first one.
		for (int i = 0; i < rows.getChildCount(); i++)
			if (rows.getChildAt(i) instanceof TextView
					&& ((TextView) rows.getChildAt(i)).getText().toString().equals(setting.getString(text)))
				rows.getChildAt(i).performClick();
	}

	@Test
	public void settingsNotifyShareAboutUpdateFeedbackLanguage() throws Exception {
		Activity home = home(null, 11);
		home.findViewById(R.id.aty_home_btn_encounter).performClick();
		Activity setting = next(home, SettingActivity.class);

		CheckBox notify = setting.findViewById(R.id.aty_setting_notify);
		// Reading through a new SettingSharedPreference checks that the click reached the stored
		// setting, not just the checkbox.
		assertTrue(notify.isChecked());
		notify.performClick();
		assertFalse(new SettingSharedPreference(setting).isNotify());

		tap(setting, R.string.msg_share);
		// The share row starts a chooser, and the actual ACTION_SEND intent travels inside it as
		// EXTRA_INTENT.
		Intent chooser = shadowOf(setting).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(setting.getString(R.string.java_share_message), share.getStringExtra(Intent.EXTRA_TEXT));

		tap(setting, R.string.aboutus);
		assertEquals("\nVersion:1.0.0", ((TextView) next(setting, AboutUsActivity.class).findViewById(R.id.aty_aboutus_version)).getText().toString());

		tap(setting, R.string.checkgx);
		Activity update = next(setting, CheckUpdateActivity.class);
		// The update stub posts onCheckComplete to the main looper, so the looper is idled before
		// the result text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(setting.getString(R.string.aty_checkupdate_checked),
				((TextView) update.findViewById(R.id.aty_checkupdate_content)).getText().toString());

		// feedback: an empty text is refused, a written one is sent
		tap(setting, R.string.aty_feedback);
		final Activity feedback = next(setting, FeedbackActivity_.class);
		Button commit = feedback.findViewById(R.id.aty_feedback_commit);
		commit.performClick();
		// The dialog is dismissed so that the later waitFor on isShowing can only pass once a new
		// dialog has come up.
		assertEquals(setting.getString(R.string.java_feedbackActivity_noinput),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		((EditText) feedback.findViewById(R.id.aty_feedback_input)).setText("约车时间能再多一些吗");
		commit.performClick();
		// The thanks dialog appears only after the feedback has been sent, so the test polls for
		// it instead of asserting at once.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(setting.getString(R.string.java_feedbackActivity_thanks),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs what the OK click posted, after which the feedback screen must be finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(feedback.isFinishing());

		// language: pick Tibetan, OK: the app starts again at the splash, in Tibetan
		tap(setting, R.string.selectlanguage);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 (the second entry) must be the one stored as ZANG_YU, as the next assertion
		// checks.
		shadowOf(dialog).clickOnItem(1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SettingSharedPreference.LANGUAGE.ZANG_YU, new SettingSharedPreference(setting).getLanguage());
		// Switching the language finishes settings and starts WelcomeActivity, whose slogan must
		// now be the Tibetan one.
		assertTrue(setting.isFinishing());
		Activity welcome = next(setting, WelcomeActivity.class);
		assertEquals(TIBETAN, ((TextView) welcome.findViewById(R.id.aty_welcome_biaoyu)).getText().toString());
	}

	@Test
	@Config(qualifiers = "in")   // the app already in Tibetan: the dialog preselects it
	public void okWithoutPickingKeepsThePreselectedLanguage() throws Exception {
		// The settings screen is built directly here, without going through Home.
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		tap(setting, R.string.selectlanguage);
		// No item is clicked, so OK confirms whatever the dialog preselected for the current
		// locale.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SettingSharedPreference.LANGUAGE.ZANG_YU, new SettingSharedPreference(setting).getLanguage());   // kept for the next start
		Activity welcome = next(setting, WelcomeActivity.class);
		assertEquals(TIBETAN, ((TextView) welcome.findViewById(R.id.aty_welcome_biaoyu)).getText().toString());
	}
}

/*
 * Drives the start screens and Home under Robolectric against ServerForTests: splash and guide,
 * auto login at app start, Home's main button by progress, banner, badge, refresh and navigation,
 * the tips list, the head-image viewer and the reaction to network changes. The home helper writes
 * a student's login and progress into the "user" preferences before building HomeActivity_, so
 * Home reads them during setup. Most assertions check which activity a click started, through
 * started and next, and which views are shown. Static fields on HomeActivity survive from one test
 * to the next, so loggedOut resets them after each.
 */
package com.zalvetix.jkt.ui;

import static com.zalvetix.jkt.UserSteps.idle;
import static com.zalvetix.jkt.UserSteps.next;
import static com.zalvetix.jkt.UserSteps.started;
import static com.zalvetix.jkt.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.cache.FileCacheHelper;
import com.zalvetix.jkt.db.DBmamager;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.YuecheMsg;
import com.zalvetix.jkt.myView.CircleProgressBar;
import com.zalvetix.jkt.javaBean.personalCenter.User;
import com.zalvetix.jkt.questionBank.tiku.TikuActivity_;
import com.zalvetix.jkt.ui.assistant.EassistantActivity_;
import com.zalvetix.jkt.ui.baoMing.SelectSchoolActivity_;
import com.zalvetix.jkt.ui.common.ShowImage;
import com.zalvetix.jkt.ui.learnSkill.ChuFaActivity;
import com.zalvetix.jkt.ui.learnSkill.DaGangActivity;
import com.zalvetix.jkt.ui.learnSkill.FeiYongActivity;
import com.zalvetix.jkt.ui.learnSkill.HeTongActivity;
import com.zalvetix.jkt.ui.learnSkill.JiQiaoActivity;
import com.zalvetix.jkt.ui.learnSkill.LiuChengActivity;
import com.zalvetix.jkt.ui.learnSkill.TiJianActivity;
import com.zalvetix.jkt.ui.learnSkill.XuZhiActivity;
import com.zalvetix.jkt.ui.login.LoginActivity;
import com.zalvetix.jkt.ui.msgCenter.MSGCenter;
import com.zalvetix.jkt.ui.orderExam.OrderRecordActivity_;
import com.zalvetix.jkt.ui.personalCenter.UserInfoActivity_;
import com.zalvetix.jkt.ui.personalCenter.UserInfoNavActivity_;
import com.zalvetix.jkt.ui.selectTeacher.FindTeacherActivity_;
import com.zalvetix.jkt.ui.selectTeacher.TeacherListActivity;
import com.zalvetix.jkt.ui.setting.SettingActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubs.server.ServerForTests;

/** Start, Home, tips, the head image viewer and the network state, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	@BeforeClass
	public static void server() throws Exception {
		ServerForTests.start();
	}

	/** Home for a student logged in earlier (auto login) at the given progress. */
	public static Activity home(String name, int progress) {
		// A null name stores auto and islogin as false, giving a logged-out Home. Every student
		// gets the same password, and progress decides which main button Home shows.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putBoolean("auto", name != null).putBoolean("islogin", name != null).putString("name", name)
				.putString("password", "abc12345").putInt("progress", progress).commit();
		return Robolectric.buildActivity(HomeActivity_.class).setup().get();
	}

	@After
	public void loggedOut() {   // the app's statics outlive a test
		// Without this reset the next test's Home would begin logged in or reach an old activity
		// through the static reference.
		HomeActivity.isLogin = false;
		HomeActivity.homeActivity = null;
	}

	@Test
	public void launcherShowsSplashThenGuideOnFirstRunThenHome() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// 2.5 s of idling lets the splash's delayed step run, after which it has started the
		// guide.
		idle(2500);
		Activity guide = next(welcome, GuideActivity.class);
		((ViewPager) guide.findViewById(R.id.guide_viewPager)).setCurrentItem(3, false);   // swiped to the last page
		guide.findViewById(R.id.guide_Btn_intent).performClick();
		started(guide, HomeActivity_.class);

		// the next launch goes straight home; a new major version shows the guide again
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		idle(2500);
		started(welcome, HomeActivity_.class);
		// An older stored version_name makes the splash treat the installed version as new.
		welcome.getSharedPreferences("aty_guide", Context.MODE_PRIVATE).edit().putString("version_name", "0.9").commit();
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		idle(2500);
		started(welcome, GuideActivity.class);
	}

	@Test
	public void aStoredAutoLoginIsLoggedInAtStart() {
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putBoolean("auto", true).putString("name", "stu13").putString("password", "abc12345").commit();
		// The login flag, user name and common database are checked right after onCreate without
		// waiting, so start-up login must set them before onCreate returns.
		RuntimeEnvironment.getApplication().onCreate();   // the next start of the app
		assertTrue(HomeActivity.isLogin);
		assertEquals("stu13", HomeActivity.USER_NAME);
		assertNotNull(DBmamager.commonDb);
	}

	@Test
	public void homeShowsProgressButtonBannerBadgeRefreshesAndOpensEveryScreen() throws Exception {
		final Activity home = home("stu12", 11);   // stored progress is behind the server's (12)
		assertTrue(home.findViewById(R.id.aty_home_btn_baoming).isShown());
		final AdapterView<?> banner = home.findViewById(R.id.viewflow);
		// The banner's images load in the background, so waitFor polls until the selected one has
		// a drawable.
		waitFor(() -> ((ImageView) banner.getSelectedView()).getDrawable() != null);

		// pull to refresh logs in again: the server's progress picks the choose-coach button
		View fresh = home.findViewById(R.id.aty_home_fresh);
		long t = SystemClock.uptimeMillis();
		// The pull is faked as a down at y 50, ten moves of 60 px each and an up at y 650: 600 px
		// dragged in 110 ms.
		fresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		for (int i = 1; i <= 10; i++)
			fresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 50 + i * 60, 0));
		fresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, 650, 0));
		// waitFor covers the background login; the baoming button, shown at progress 11, must then
		// be hidden.
		waitFor(() -> home.findViewById(R.id.aty_home_btn_chooseCoach).isShown());
		assertFalse(home.findViewById(R.id.aty_home_btn_baoming).isShown());

		// a coach's reply, stored unread, shows on the message button's badge
		YuecheMsg msg = new YuecheMsg();
		// The message is saved straight into the common database and SET_REDPOINT is sent to
		// Home's static handler. After 10 ms of idling, the badge, the second child of the
		// button's parent, must read 1.
		msg.setTeacherName("王建国");
		DBmamager.commonDb.save(msg);
		HomeActivity.mhandler.sendEmptyMessage(HomeActivity.SET_REDPOINT);
		idle(10);
		TextView badge = (TextView) ((ViewGroup) home.findViewById(R.id.aty_home_btn_msg).getParent()).getChildAt(1);
		assertTrue(badge.isShown() && badge.getText().toString().equals("1"));

		int[] buttons = {R.id.aty_home_btn_userinfo, R.id.aty_home_btn_chooseCoach, R.id.aty_home_btn_msg,
				R.id.aty_home_btn_subject, R.id.aty_home_btn_tips, R.id.aty_home_btn_encounter};
		Class<?>[] screens = {UserInfoNavActivity_.class, TeacherListActivity.class, MSGCenter.class, TikuActivity_.class,
				JiQiaoActivity.class, SettingActivity.class};
		// The two arrays are paired by index, and each click is checked against the intent it
		// queued.
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			started(home, screens[i]);
		}
		// the mini menu: open it, tap an entry
		int[] entries = {R.id.img_c, R.id.img_e, R.id.img_f};
		Class<?>[] menuScreens = {FindTeacherActivity_.class, EassistantActivity_.class, SettingActivity.class};
		for (int i = 0; i < entries.length; i++) {
			// img_a opens the menu again each round; idle(500) runs what the menu queues before
			// the entry is checked and clicked, and again before the start is checked.
			home.findViewById(R.id.img_a).performClick();
			idle(500);
			assertEquals(View.VISIBLE, home.findViewById(entries[i]).getVisibility());
			home.findViewById(entries[i]).performClick();
			idle(500);
			started(home, menuScreens[i]);
		}

		// back twice leaves the app
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first press only shows the toast and keeps Home; the second, sent right after,
		// finishes it.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void mainButtonFollowsProgress() {
		Activity home = home("stu13", 13);
		// At progress 13 the main button is applyCar. After 14 is stored, updateHomeActivity
		// re-reads the progress and swaps in chooseCoach.
		home.findViewById(R.id.aty_home_btn_applyCar).performClick();
		started(home, OrderRecordActivity_.class);
		home.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putInt("progress", 14).commit();
		HomeActivity.updateHomeActivity();
		assertTrue(home.findViewById(R.id.aty_home_btn_chooseCoach).isShown() && !home.findViewById(R.id.aty_home_btn_applyCar).isShown());

		// logged out: the main button signs up, and finding a coach asks to log in first
		home = home(null, 13);
		assertTrue(home.findViewById(R.id.aty_home_btn_baoming).isShown());
		home.findViewById(R.id.aty_home_btn_baoming).performClick();
		started(home, SelectSchoolActivity_.class);
		home.findViewById(R.id.aty_home_btn_userinfo).performClick();
		started(home, LoginActivity.class);
	}

	@Test
	public void tipsListOpensItsSevenPages() throws Exception {
		Activity home = home(null, 11);
		home.findViewById(R.id.aty_home_btn_tips).performClick();
		Activity tips = next(home, JiQiaoActivity.class);
		ListView list = tips.findViewById(R.id.aty_jiqiao_lv);
		// The seven rows open the seven classes in list order.
		assertEquals(7, list.getAdapter().getCount());
		List<Class<? extends Activity>> pages = List.of(LiuChengActivity.class, DaGangActivity.class, HeTongActivity.class,
				XuZhiActivity.class, TiJianActivity.class, FeiYongActivity.class, ChuFaActivity.class);
		for (int i = 0; i < 7; i++) {
			list.performItemClick(null, i, i);
			Activity page = next(tips, pages.get(i));
			// The WebView id and page name come from the class name: FeiYongActivity gives
			// aty_feiyong_wv and feiyong.html.
			String web = pages.get(i).getSimpleName().replace("Activity", "").toLowerCase();
			int wv = page.getResources().getIdentifier("aty_" + web + "_wv", "id", page.getPackageName());
			// getIdentifier returns 0 when no such id exists; that is how the pages without a
			// WebView are skipped.
			if (wv == 0)
				continue;   // LiuCheng and ChuFa show their layouts
			assertEquals("file:///android_asset/" + web + ".html", shadowOf((WebView) page.findViewById(wv)).getLastLoadedUrl());
			try (InputStream in = page.getAssets().open(web + ".html")) {
				String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				// The row's txtinfo must equal the page's html title, which ties each list entry
				// to the page it opened.
				String title = ((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get("txtinfo").toString();
				assertTrue(html.contains("<title>" + title + "</title>"));
			}
		}
	}

	@Test
	public void headImageIsDownloadedWithProgressAndShown() throws Exception {
		Activity home = home("stu14", 14);
		home.findViewById(R.id.aty_home_btn_userinfo).performClick();
		Activity nav = next(home, UserInfoNavActivity_.class);
		// The info screen is opened only once the User row is cached; it then loads longInfo,
		// which is read by reflection.
		waitFor(() -> DBmamager.commonDb.findFirst(Selector.from(User.class)) != null);   // the user centre caches the user
		nav.findViewById(R.id.aty_userInfo_Nav_btn_zhuceInfo).performClick();
		final Activity info = next(nav, UserInfoActivity_.class);
		waitFor(() -> ReflectionHelpers.getField(info, "longInfo") != null);
		info.findViewById(R.id.aty_user_info_img).performClick();
		final Activity show = next(info, ShowImage.class);
		// The viewer receives the image URL built from jkt.server, ending in 14.jpg for stu14.
		assertEquals("http://" + System.getProperty("jkt.server") + "/jiaxiao2/headimg/14.jpg",
				show.getIntent().getStringExtra("path"));
		final CircleProgressBar bar = show.findViewById(R.id.aty_show_image_progressBar);
		final View image = show.findViewById(R.id.aty_showImage_scaleImg);
		// Loading counts as done when the progress bar is gone and the view's sWidth field reads
		// 640.
		waitFor(() -> bar.getVisibility() == View.GONE && (int) ReflectionHelpers.getField(image, "sWidth") == 640);
		// The bar's maximum equals the cached file's byte length, and the current value has
		// reached it.
		assertEquals(new File(FileCacheHelper.getAutoDeleteImageCacheDir(show), "14.jpg").length(), (long) bar.getMaxProgress());
		assertEquals(bar.getMaxProgress(), bar.getCurrentProgress(), 0);

		// shown fitted to the screen once its tiles are loaded; a double tap zooms in
		final Canvas canvas = new Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888));
		// The view loads its tiles as it draws, so each poll draws onto an offscreen canvas until
		// readySent is true.
		waitFor(() -> {
			image.draw(canvas);
			return ReflectionHelpers.getField(image, "readySent");
		});
		// The scale once ready is the fitted one. Two taps 100 ms apart at the same point make the
		// double tap, and drawing continues until the scale exceeds the fitted value.
		final float fitted = ReflectionHelpers.getField(image, "scale");
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 2; i++) {
			image.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_DOWN, 100, 100, 0));
			image.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100 + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		}
		waitFor(() -> {
			image.draw(canvas);   // the zoom is animated as the view draws
			return (float) ReflectionHelpers.getField(image, "scale") > fitted;
		});
	}

	@Test
	public void losingAndRegainingTheNetworkUpdatesHomeAndLogin() throws Exception {
		Activity home = home(null, 11);
		TextView strip = home.findViewById(R.id.aty_home_tv_netError);
		assertEquals(View.GONE, strip.getVisibility());
		home.findViewById(R.id.aty_home_btn_userinfo).performClick();
		next(home, LoginActivity.class);   // the login screen listens too

		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The network is first removed (null), then the original is restored. With none, the red
		// strip and the latest dialog show; with it back, both are gone.
		for (NetworkInfo now : new NetworkInfo[]{null, network}) {
			shadowOf(cm).setActiveNetworkInfo(now);
			// Receivers are reached through a CONNECTIVITY_ACTION broadcast, and idle(10) lets
			// them run before the checks.
			home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			idle(10);
			assertEquals(now == null ? View.VISIBLE : View.GONE, strip.getVisibility());
			assertEquals(now == null, ShadowAlertDialog.getLatestAlertDialog().isShowing());
		}
	}
}

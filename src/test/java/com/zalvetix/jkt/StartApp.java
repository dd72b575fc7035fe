/*
 * Runs the app once from its launcher activity under Robolectric, with native graphics, a 360x640
 * dp screen and ServerForTests started for the class. The single test walks through the splash,
 * each guide page and Home, and prints the visible text of every screen through show and collect.
 * It then renders Home's window into a PNG file. Each screen is reached through next, which checks
 * what the previous screen started and builds it from that intent.
 */
package com.zalvetix.jkt;

import static com.zalvetix.jkt.UserSteps.idle;
import static com.zalvetix.jkt.UserSteps.next;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvetix.jkt.ui.GuideActivity;
import com.zalvetix.jkt.ui.HomeActivity_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.ServerForTests;

/**
 * Not a test: starts the app from its launcher against the stand-in server, as a user on a first run
 * (splash, guide, Home), prints what each screen shows and saves Home as target/home.png.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@BeforeClass
	public static void server() throws Exception {
		ServerForTests.start();
	}

	@Test
	public void start() throws Exception {
		// The launcher intent is resolved through the package manager instead of naming an
		// activity, so the test follows the activity the manifest declares; the first match is
		// used.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity welcome = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();

		// the splash's logo and slogan animations take about 2 s, then it moves on
		idle(1900);
		show("WelcomeActivity", welcome);
		// One more second after the 1.9 s print lets the splash move on, so next finds the guide
		// already started.
		idle(1000);
		Activity guide = next(welcome, GuideActivity.class);
		// swipe through the pages and tap the last one's button
		ViewPager pager = guide.findViewById(R.id.guide_viewPager);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// Each page is set without smooth scrolling and idled once before its text is read.
			pager.setCurrentItem(i, false);
			idle(0);
			show("GuideActivity, page " + (i + 1), guide);
		}
		// The search runs inside the pager, which after the loop shows the last page, the one
		// holding the button.
		pager.findViewById(R.id.guide_Btn_intent).performClick();
		Activity home = next(guide, HomeActivity_.class);

		// the banner's images come from the server
		AdapterView<?> banner = home.findViewById(R.id.viewflow);
		// Polls for up to 10 s. idle runs the main thread's queued work and the sleep gives
		// background loading real time. After the deadline Home is printed and saved whether or
		// not the image arrived.
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline && ((ImageView) banner.getSelectedView()).getDrawable() == null) {
			idle(100);
			Thread.sleep(50);
		}
		show("HomeActivity", home);
		View root = home.getWindow().getDecorView();
		// The bitmap takes the decor view's current size, so the PNG matches the configured
		// screen.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/home.png");
		// FileOutputStream does not create folders, so target is made first if it is missing.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + png.getAbsolutePath());
	}

	private static void show(String screen, Activity activity) {
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		System.out.println("== " + screen + ":" + text);
	}

	private static void collect(View view, StringBuilder text) {
		// A view counts only if it is shown and some part of it is on screen, so off-screen pager
		// pages and hidden views add no text; a skipped group also hides all its children.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
			return;
		// Non-empty text is appended as [text], in depth-first order of the view tree.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			text.append(" [").append(((TextView) view).getText()).append(']');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), text);
	}
}

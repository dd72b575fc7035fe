/*
 * Drives the question-bank screens under Robolectric against ServerForTests: downloading and
 * unpacking the bank, practising by category in order or at random, checking answers, marking, and
 * listing and deleting wrong and marked questions. Before each test external storage is mounted,
 * the bank state is cleared and the category is set to 1. Most tests reach TikuActivity through
 * Home's button (openTiku), accept the download (downloaded) and open a Page through the category
 * popup (practise, page). Helpers read the Page's private view list by reflection, click options
 * and commit, and read stored ids from DBmamager.db in id order. Static state in Common and
 * DBmamager carries between screens and between tests.
 */
package com.zalvetix.jkt.questionBank.tiku;

import static com.zalvetix.jkt.UserSteps.next;
import static com.zalvetix.jkt.UserSteps.started;
import static com.zalvetix.jkt.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.questionBank.Bean.My_error;
import com.zalvetix.jkt.questionBank.Bean.My_mark;
import com.zalvetix.jkt.questionBank.Bean.Tiku;
import com.zalvetix.jkt.questionBank.Common.Common;
import com.zalvetix.jkt.questionBank.DBmanager.DBmamager;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.ui.HomeActivity_;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ServerForTests;

/** The question bank downloaded, practised, and its wrong-answer and marked lists. */
@RunWith(RobolectricTestRunner.class)
public class TikuJobsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ServerForTests.start();
	}

	@Before
	public void noBankYet() {
		// The bank lives under external storage (bankDir), so storage must read as mounted before
		// any screen looks for it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The bank is cleared so each test begins, as downloaded() expects, with the download
		// question.
		DBmamager.clearBD();
		// Common.category is static and practise changes it; category 1 is the one whose
		// subject-one label the first test checks after downloading.
		Common.category = 1;
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Where the tests look for tiku.db, the TiKuPictrue folder and tiku.zip.
	 */
	private static File bankDir() {
		return new File(Environment.getExternalStorageDirectory(), "eLuTong/TiKu");
	}

	/** The bank's screen opened by Home's question-bank button. */
	private static TikuActivity openTiku() {
		// next asserts that the button started TikuActivity_ and builds it from that intent.
		HomeActivity home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
		home.findViewById(R.id.aty_home_btn_subject).performClick();
		return next(home, TikuActivity_.class);
	}

	/** Opens the bank's screen on a device without a bank and accepts the download. */
	private static TikuActivity downloaded() throws Exception {
		TikuActivity tiku = openTiku();
		// The message is compared with the string resource, so any other dialog fails here and not
		// later at the click.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.java_questionBack_tiku_TikuActivity_loadTiku), shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Download and unpacking go on in the background, so waitFor keeps idling the main thread
		// until the success toast appears, for up to 15 s.
		waitFor(() -> str(R.string.java_questionBack_tiku_TikuActivity_loadYES).equals(ShadowToast.getTextOfLatestToast()));
		return tiku;
	}

	/** Chooses the category in the popup, taps the row and opens the practice screen it starts. */
	private static Page practise(TikuActivity tiku, int category, int row) throws Exception {
		tiku.findViewById(R.id.more).performClick();
		// The category entry is looked up in the popup's own content view, because the popup is
		// not part of the activity's views.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(category).performClick();
		tiku.findViewById(row).performClick();
		return page(tiku);
	}

	/** The practice screen the given one opened, with its questions loaded. */
	private static Page page(Activity from) throws Exception {
		// The adapter can still be null right after setup, so it is polled until the questions are
		// in place.
		Page page = next(from, Page_.class);
		ViewPager pager = (ViewPager) page.findViewById(R.id.viewPager);
		waitFor(() -> pager.getAdapter() != null);
		return page;
	}

	@SuppressWarnings("unchecked")
	private static View view(Page page, int position) throws Exception {
		// viewlist is private to Page, so it is read by reflection; the tests index it by question
		// position, starting at 0.
		java.lang.reflect.Field f = Page.class.getDeclaredField("viewlist");
		f.setAccessible(true);
		return ((List<View>) f.get(page)).get(position);
	}

	/** Clicks the given options (ids) on a page, commits, and gives the answer line, or null when none shows. */
	private static String commit(Page page, int position, int... options) throws Exception {
		// Options are clicked on that page's own view, then its commit button. The answer line is
		// read only when visible, so null means commit showed nothing, as when no option was
		// chosen on that page.
		View v = view(page, position);
		for (int option : options)
			v.findViewById(option).performClick();
		v.findViewById(R.id.commit).performClick();
		TextView answer = (TextView) v.findViewById(R.id.answer);
		return answer.getVisibility() == View.VISIBLE ? answer.getText().toString() : null;
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title)).getText().toString();
	}

	private static <T extends Tiku> List<Integer> ids(Class<T> table) throws Exception {
		List<Integer> ids = new ArrayList<Integer>();
		// Ordering by id lets the result be compared with List.of(...) whatever order the rows
		// were written in.
		for (Tiku t : DBmamager.db.<T>findAll(Selector.from(table).orderBy("id")))
			ids.add(t.getId());
		return ids;
	}

	private static int star(Page page) {
		// The star is compared by the drawable resource it was created from: aty_tiku_mark_light
		// when lit, aty_tiku_mark_dark when not.
		return shadowOf(((ImageView) page.findViewById(R.id.mark)).getDrawable()).getCreatedFromResId();
	}

	/** A long press on a row of a Ti_Ji list, then "删除" in its menu. */
	private static void deleteRow(ListView list, int row) {
		// showContextMenuForChild plays the long press. The menu comes up as an AlertDialog whose
		// first item must be 删除, and the main looper is idled so that work queued by the click
		// runs before the caller checks the list.
		list.showContextMenuForChild(list.getChildAt(row));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除", menu.getListView().getAdapter().getItem(0).toString());
		menu.getListView().performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void noBankDownloadsUnpacksOpensAndUpdates() throws Exception {
		TikuActivity tiku = downloaded();
		// A fresh download leaves the database and the pictures under bankDir and removes the zip;
		// the bank served holds six questions.
		assertTrue(new File(bankDir(), "tiku.db").exists());
		assertTrue(new File(bankDir(), "TiKuPictrue/q4.png").exists());
		assertFalse(new File(bankDir(), "tiku.zip").exists());
		assertEquals(6, DBmamager.db.findAll(Selector.from(Tiku.class)).size());
		assertEquals(str(R.string.java_questionBack_tiku_AddPopWindow_kemuyi),
				((TextView) tiku.findViewById(R.id.textView1)).getText().toString());

		// the update button downloads the bank again over the open one; the bank then still opens "my question set"
		tiku.findViewById(R.id.l_error).performClick();
		// Only the intent is checked here; Ti_Ji is not built.
		started(tiku, Ti_Ji.class);
		// Without this reset the earlier success toast would satisfy waitFor at once, before the
		// second download had finished.
		ShadowToast.reset();
		tiku.findViewById(R.id.aty_tiku_update).performClick();
		waitFor(() -> str(R.string.java_questionBack_tiku_TikuActivity_loadYES).equals(ShadowToast.getTextOfLatestToast()));
		tiku.findViewById(R.id.l_error).performClick();
		started(tiku, Ti_Ji.class);
		assertEquals(6, DBmamager.db.findAll(Selector.from(Tiku.class)).size());
	}

	@Test
	public void aFailedDownloadSaysSoAndLeavesNoBank() throws Exception {
		DBmamager.db = null; // a first start: no bank opened yet
		// The unreachable address is set only while the screen is built and is restored in
		// finally, so later tests see the original server.
		String server = System.getProperty("jkt.server");
		System.setProperty("jkt.server", "127.0.0.1:1");
		TikuActivity tiku;
		try {
			tiku = openTiku();
		} finally {
			System.setProperty("jkt.server", server);
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// waitFor ends on the failure toast, and by then no database file may exist.
		waitFor(() -> str(R.string.java_questionBack_tiku_TikuActivity_loadNO).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(bankDir(), "tiku.db").exists());

		// with no bank, practice and "my question set" open nothing
		for (int row : new int[] { R.id.l_oder, R.id.l_unoder, R.id.l_error })
			tiku.findViewById(row).performClick();
		// One check covers all three rows, because any screen they started would still be queued
		// here.
		assertNull(shadowOf(tiku).getNextStartedActivity());
	}

	@Test
	public void practiseBySubjectInOrderOrAtRandomMarkAndJump() throws Exception {
		TikuActivity tiku = downloaded();

		// The kesi entry sets the label to the kemusi string. In-order practice then shows three
		// questions, titled position/count, and the first has id 4 and a picture.
		Page page = practise(tiku, R.id.kesi, R.id.l_oder);
		assertEquals(str(R.string.java_questionBack_tiku_AddPopWindow_kemusi),
				((TextView) tiku.findViewById(R.id.textView1)).getText().toString());
		assertEquals(str(R.string.oder) + "  \t1/3", title(page));
		assertEquals(4, Common.list.get(0).getId());
		ImageView picture = (ImageView) view(page, 0).findViewById(R.id.qustion_img);
		assertEquals(View.VISIBLE, picture.getVisibility());
		waitFor(() -> picture.getDrawable() != null); // TiKuPictrue/q4.png

		// the star marks question 4, then unmarks it
		page.findViewById(R.id.mark).performClick();
		// Marking writes a My_mark row with the question's id and lights the star; the second
		// click deletes the row and darkens the star.
		assertEquals(List.of(4), ids(My_mark.class));
		assertEquals(R.drawable.aty_tiku_mark_light, star(page));
		page.findViewById(R.id.mark).performClick();
		assertEquals(List.of(), ids(My_mark.class));
		assertEquals(R.drawable.aty_tiku_mark_dark, star(page));

		// jump to question 3; a word instead of a number is refused
		ArrayList<View> jump = new ArrayList<View>();
		// The jump control is found by its visible text.
		page.getWindow().getDecorView().findViewsWithText(jump, str(R.string.aty_tiku_page_tiaozhuan), View.FIND_VIEWS_WITH_TEXT);
		jump.get(0).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("3");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ((ViewPager) page.findViewById(R.id.viewPager)).getCurrentItem());
		assertEquals(str(R.string.oder) + "  \t3/3", title(page));
		jump.get(0).performClick();
		ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(str(R.string.java_questionBack_tiku_Page_pageerror), ShadowToast.getTextOfLatestToast());

		// subject one at random: its three questions; then all six
		page = practise(tiku, R.id.keyi, R.id.l_unoder);
		assertEquals(str(R.string.unoder) + "  \t1/3", title(page));
		// Random order is checked only by category, since the order itself varies.
		for (Tiku t : Common.list)
			assertEquals(1, t.getCategory());
		// The all entry gives all six questions, whatever their subject.
		practise(tiku, R.id.all, R.id.l_oder);
		assertEquals(6, Common.list.size());
	}

	@Test
	public void answersAreCheckedForEachTypeAndWrongOnesStored() throws Exception {
		Page page = practise(downloaded(), R.id.all, R.id.l_oder);
		String right = str(R.string.java_questionBack_tiku_Page_YES);

		// single choice (1: B; 4: B)
		assertEquals("B", commit(page, 0, R.id.btn_1));
		assertEquals(right, commit(page, 0, R.id.btn_2));
		// a choice left on one page is not the answer committed on another
		view(page, 0).findViewById(R.id.btn_1).performClick();
		// The fourth question gets no option of its own, so commit shows nothing and nothing is
		// stored for it.
		assertNull(commit(page, 3));
		// multiple choice (2: ABC, of three options; 5: ABD); the boxes of one page don't count on another
		assertEquals(right, commit(page, 1, R.id.checkBox1, R.id.checkBox2, R.id.checkBox3));
		assertEquals(right, commit(page, 4, R.id.checkBox1, R.id.checkBox2, R.id.checkBox4));
		// Clicking box 4 again changes the selection, which no longer matches ABD, so the answer
		// line shows ABD.
		assertEquals("ABD", commit(page, 4, R.id.checkBox4));
		// true/false (3: 错误; 6: 正确)
		assertEquals(right, commit(page, 2, R.id.btn_2));
		assertEquals("正确", commit(page, 5, R.id.btn_2));
		assertEquals(right, commit(page, 5, R.id.btn_1));

		// Questions 1, 5 and 6 each had one wrong commit and stay stored even after 1 and 6 were
		// answered right; 4, committed with nothing chosen, is not stored.
		assertEquals(List.of(1, 5, 6), ids(My_error.class));
	}

	@Test
	public void myQuestionSetListsOpensAndDeletes() throws Exception {
		TikuActivity tiku = downloaded();
		Page page = practise(tiku, R.id.all, R.id.l_oder);
		// A alone for question 2 (answer ABC) and btn_1 for question 3 (answer 错误) are both wrong,
		// which gives two error rows.
		commit(page, 1, R.id.checkBox1);
		commit(page, 2, R.id.btn_1);
		ViewPager pager = (ViewPager) page.findViewById(R.id.viewPager);
		// Pages 2 and 4 are questions 3 and 5; the activity's star marks whichever page is
		// current.
		for (int p : new int[] { 2, 4 }) {
			pager.setCurrentItem(p, false);
			page.findViewById(R.id.mark).performClick();
		}

		tiku.findViewById(R.id.l_error).performClick();
		Ti_Ji tiJi = next(tiku, Ti_Ji.class);
		// Both tabs' fragments contain a listView1, so each list is looked up inside its own
		// fragment.
		ListView errors = (ListView) tiJi.findViewById(R.id.fragment_FindGroup).findViewById(R.id.listView1);
		ListView marks = (ListView) tiJi.findViewById(R.id.fragment_FindUser).findViewById(R.id.listView1);
		// The first error row holds question 2's text, taken from Common.list as practised.
		assertEquals(Common.list.get(1).getQuestion(), errors.getAdapter().getItem(0));
		assertEquals(2, errors.getAdapter().getCount());

		// the marks tab: a long press deletes question 5
		tiJi.findViewById(R.id.find_user_but).performClick();
		// Idling lets the tab switch finish before the marks list is counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, marks.getAdapter().getCount());
		// Row 1 of the marks is question 5, so only 3 remains.
		deleteRow(marks, 1);
		assertEquals(1, marks.getAdapter().getCount());
		assertEquals(List.of(3), ids(My_mark.class));

		// the wrong answers tab: the second row opens question 3, with its star lit
		tiJi.findViewById(R.id.find_group_but).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Row 1 is question 3. The Page it opens is titled with the myerror string and 2/2, and
		// its star is lit because question 3 is still marked.
		errors.performItemClick(errors.getChildAt(1), 1, 1);
		Page opened = page(tiJi);
		assertEquals(str(R.string.java_questionBack_tiku_FindGroupFragment_myerror) + "\t2/2", title(opened));
		assertEquals(R.drawable.aty_tiku_mark_light, star(opened));

		// Deleting row 0 removes question 2's error and leaves 3.
		deleteRow(errors, 0);
		assertEquals(1, errors.getAdapter().getCount());
		assertEquals(List.of(3), ids(My_error.class));
	}

	@Test
	public void myQuestionSetBroughtBackWithoutItsListsNeitherOpensNorCrashes() throws Exception {
		// Ti_Ji recreated in a new process: no lists, no bank opened, so each tab shows placeholder rows
		Common.my_error_list = null;
		Common.my_mark_list = null;
		DBmamager.db = null;
		Ti_Ji tiJi = Robolectric.buildActivity(Ti_Ji.class).setup().get();
		ListView errors = (ListView) tiJi.findViewById(R.id.fragment_FindGroup).findViewById(R.id.listView1);
		ListView marks = (ListView) tiJi.findViewById(R.id.fragment_FindUser).findViewById(R.id.listView1);
		// A placeholder row must open nothing and survive deletion: the count stays at four, and
		// the final assertNull covers the clicks on both tabs.
		errors.performItemClick(errors.getChildAt(0), 0, 0);
		deleteRow(errors, 0);
		assertEquals(4, errors.getAdapter().getCount());

		tiJi.findViewById(R.id.find_user_but).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		marks.performItemClick(marks.getChildAt(0), 0, 0);
		deleteRow(marks, 0);
		assertEquals(4, marks.getAdapter().getCount());
		assertNull(shadowOf(tiJi).getNextStartedActivity());
	}
}

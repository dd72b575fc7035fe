/*
 * Checks how IMDB saves and updates coaches in the friend table of the logged-in student's
 * database, under Robolectric. Before each test every database is cleared, a user name is stored
 * in the "user" preferences, the databases are created and then IMDB is built; afterwards
 * everything is cleared again. shownFriends reads the rows flagged for display directly through
 * DBmamager.IMDb.
 */
package com.zalvetix.jkt.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.zalvetix.jkt.javaBean.TeacherBean;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.Friend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The coaches a student chats with, kept by IMDB in the per-user "_IM" database. */
@RunWith(RobolectricTestRunner.class)
public class IMDBTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private IMDB imdb;

	@Before
	public void loggedIn() {
		DBmamager.clearAllDB();
		context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("name", "stu_imdb").commit();
		DBoperater.DBFirstCreat(context, null);
		imdb = new IMDB(context);
	}

	@After
	public void close() {
		DBmamager.clearAllDB();
	}

	@Test
	public void coachIsSavedOnceAndUpdatedInPlace() throws Exception {
		// Saving c1 and then updating it both succeed. An update for c9, which was never saved,
		// returns false instead of inserting a row.
		assertTrue(imdb.saveOrUpdateTeacherToFriendDb(new TeacherBean("Wang", "c1", "", "", "", "")));
		assertTrue(imdb.updateTeacherInFriendDb(new TeacherBean("Li", "c1", "", "", "", "")));
		assertFalse(imdb.updateTeacherInFriendDb(new TeacherBean("Zhao", "c9", "", "", "", "")));

		// c1 now reads Li, and one row is shown, not two, so the update replaced the saved coach
		// in place.
		assertEquals("Li", imdb.getFriendFromDbById("c1").getCoachName());
		assertEquals(1, shownFriends().size());
	}

	/** MsgFragment's conversation list. */
	private static List<Friend> shownFriends() throws Exception {
		return DBmamager.IMDb.findAll(Selector.from(Friend.class).where("isShow", "=", "1"));
	}
}

/*
 * Checks that TeacherMsgDbHelper does not store a coach's reply parsed by
 * JSONParser_JpushFromTeacher when the stored user name is empty. Setup clears all databases and
 * logs a student in by writing a name to the "user" preferences. The test then overwrites that
 * name with an empty one before it tries to store.
 */
package com.zalvetix.jkt.db;

import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.zalvetix.jkt.parser.JSONParser_JpushFromTeacher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Coach replies as JPushReceiver.saveMsg stores them: none without a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class TeacherMsgDbHelperTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final JSONParser_JpushFromTeacher parser = new JSONParser_JpushFromTeacher();
	private final TeacherMsgDbHelper dbHelper = new TeacherMsgDbHelper(context);

	@Before
	public void loggedIn() {
		DBmamager.clearAllDB();
		login("stu_tmdb");
	}

	@After
	public void close() {
		DBmamager.clearAllDB();
	}

	@Test
	public void withNoUserNameTheReplyIsNotStored() {
		// The empty name replaces the one stored by loggedIn, so the helper sees no user when it
		// stores.
		login("");
		// The reply is parsed into a bean first, then passed to yuecheBeanToDb, which must report
		// false.
		assertFalse(dbHelper.yuecheBeanToDb(parser.yuecheMsgToBean(reply(220, 221))));
	}

	private void login(String name) {
		context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("name", name).commit();
	}

	/**
	 * Builds the push JSON with the given numbers: reply(220, 221) gives
	 * {"service":220,"status":221,...}, followed by fixed coach, date and exercise fields.
	 */
	private static String reply(int service, int status) {
		return "{\"service\":" + service + ",\"status\":" + status + ",\"extra\":\"ok\",\"teacherName\":\"Wang\","
				+ "\"teacherID\":\"c1\",\"requestDate\":\"2016-05-01_10:00:00\",\"exerciseDate\":\"2016-05-02\","
				+ "\"exerciseTime\":\"上午\",\"exerciseCarType\":\"C1\",\"exerciseSubject\":\"科目二\",\"exerciseRegion\":\"东区\"}";
	}
}

package com.zalvetix.jkt.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.YuecheMsg;
import com.zalvetix.jkt.parser.JSONParser_JpushFromTeacher;
import com.zalvetix.jkt.utils.TimeHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Coach replies as JPushReceiver.saveMsg stores them and the message centre lists them. */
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
	public void repliesOfAllThreeServicesAreListedNewestFirst() {
		assertTrue(dbHelper.yueTeacherBeanToDb(parser.YueteacherToBean(reply(210, 211))));
		assertTrue(dbHelper.yuecheBeanToDb(parser.yuecheMsgToBean(reply(220, 222))));
		assertTrue(dbHelper.yuekaoBeanToDb(parser.YuekaoMsgToBean(reply(230, 231))));

		List<YuecheMsg> list = new MsgCenterDBHelper(context).getNotifyDatas();
		assertEquals(3, list.size());
		assertEquals(230, list.get(0).getService());
		assertEquals(220, list.get(1).getService());
		assertEquals(210, list.get(2).getService());
		YuecheMsg car = list.get(1);
		assertEquals(222, car.getStatus());
		assertEquals("Wang", car.getTeacherName());
		assertEquals("2016-05-02", car.getExerciseDate()); // column "date"
		assertFalse(car.isRead());
		assertTrue(car.getReceiveDate().startsWith(TimeHelper.getDate()));
	}

	@Test
	public void markingReadWritesOnlyThatColumn() throws Exception {
		dbHelper.yuecheBeanToDb(parser.yuecheMsgToBean(reply(220, 221)));
		YuecheMsg bean = new MsgCenterDBHelper(context).getNotifyDatas().get(0);

		// as NotifyFragment does on a tap
		bean.setRead(true);
		bean.setExtra("changed on screen only");
		DBmamager.commonDb.update(bean, WhereBuilder.b("id", "=", bean.getId()), "isRead");

		YuecheMsg stored = new MsgCenterDBHelper(context).getNotifyDatas().get(0);
		assertTrue(stored.isRead());
		assertEquals("ok", stored.getExtra());
	}

	@Test
	public void withNoUserNameTheReplyIsNotStored() {
		login("");
		assertFalse(dbHelper.yuecheBeanToDb(parser.yuecheMsgToBean(reply(220, 221))));
	}

	private void login(String name) {
		context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("name", name).commit();
	}

	private static String reply(int service, int status) {
		return "{\"service\":" + service + ",\"status\":" + status + ",\"extra\":\"ok\",\"teacherName\":\"Wang\","
				+ "\"teacherID\":\"c1\",\"requestDate\":\"2016-05-01_10:00:00\",\"exerciseDate\":\"2016-05-02\","
				+ "\"exerciseTime\":\"上午\",\"exerciseCarType\":\"C1\",\"exerciseSubject\":\"科目二\",\"exerciseRegion\":\"东区\"}";
	}
}

package com.zalvetix.jkt.JPush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.im.android.api.JMessageClient;

import com.lidroid.xutils.db.sqlite.Selector;
import com.zalvetix.jkt.db.DBmamager;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.Friend;

/** JMService receiving an IM message from a coach (J27). */
@RunWith(RobolectricTestRunner.class)
public class JMServiceTest {

	@Test
	public void aCoachMessageBecomesAShownFriendRow() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("name", "stu_jms").commit();
		JPushHelper.loginJpush(app, "stu_jms", "123456", null, null, null);
		Robolectric.buildService(JMService.class).create().startCommand(0, 1);

		JMessageClient.receiveText("coach_jms", "Coach Li", "see you at nine");
		shadowOf(Looper.getMainLooper()).idle();

		Friend f = DBmamager.IMDb.findFirst(Selector.from(Friend.class).where("friendID", "=", "coach_jms"));
		assertEquals("Coach Li", f.getCoachName());
		assertTrue(f.isShow());
	}
}

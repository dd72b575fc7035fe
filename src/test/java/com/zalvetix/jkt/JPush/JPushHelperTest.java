package com.zalvetix.jkt.JPush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

/** The student's sign-in to push and IM (JPushHelper.loginJpush, as Welcome/Login/Home call it). */
@RunWith(RobolectricTestRunner.class)
public class JPushHelperTest {
	private final int[] codes = { -1, -1 };

	@Test
	public void loginRegistersTheStudentAndLogsIn() {
		JPushHelper.loginJpush(RuntimeEnvironment.getApplication(), "stu_jph", "123456", null, result(0), result(1));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, codes[0]);
		assertEquals(0, codes[1]);
		// logged in: the coach's message reaches this student
		assertNotNull(JMessageClient.receiveText("coach_jph", "Coach", "hi"));
	}

	private BasicCallback result(final int i) {
		return new BasicCallback() {
			@Override
			public void gotResult(int responseCode, String responseMessage) {
				codes[i] = responseCode;
			}
		};
	}
}

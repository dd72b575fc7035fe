/*
 * Walks from Home's mini menu to the assistant chat screen and checks its conversation list. Row 0
 * holds the greeting, and one send adds the user's text in row 1 and the reply in row 2.
 * Whitespace-only input is refused with a toast and adds no rows.
 */
package com.zalvetix.jkt.ui.assistant;

import static com.zalvetix.jkt.UserSteps.idle;
import static com.zalvetix.jkt.UserSteps.next;
import static com.zalvetix.jkt.UserSteps.text;
import static com.zalvetix.jkt.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.ui.HomeActivity_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ServerForTests;

/** The assistant robot, from Home's mini menu. */
@RunWith(RobolectricTestRunner.class)
public class AssistantTest {

	/**
	 * The server is started once for the whole class, before any activity is built.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		ServerForTests.start();
	}

	@Test
	public void theRobotAnswersTheUsersText_anEmptyTextIsNotSent() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
		home.findViewById(R.id.img_a).performClick(); // the menu opens
		idle(1000);
		home.findViewById(R.id.img_e).performClick(); // 小E, once its animation ends
		idle(1000);
		EassistantActivity_ e = next(home, EassistantActivity_.class);
		ListView list = e.findViewById(R.id.aty_assistant_chat_list);
		TextView input = e.findViewById(R.id.aty_assistant_chat_input);
		// The adapter builds each row from a null convert view, and the greeting sits on the
		// left-hand text view, the robot's side.
		assertEquals(e.getString(R.string.java_Eassistant_hello), text(list.getAdapter().getView(0, null, list), R.id.item_assistant_chatlist_lefttext));

		input.setText("科目二怎么练");
		e.findViewById(R.id.aty_assistant_chat_send).performClick();
		// The reply arrives after the click returns, so the test waits for the count to go from 1
		// to 3: the user's message plus the answer.
		waitFor(() -> list.getCount() == 3);
		assertEquals("科目二怎么练", text(list.getAdapter().getView(1, null, list), R.id.item_assistant_chatlist_righttext));
		assertEquals("你说的是：科目二怎么练", text(list.getAdapter().getView(2, null, list), R.id.item_assistant_chatlist_lefttext)); // the robot stand-in's answer

		// Two spaces must be treated as empty input, so the count stays at 3 and only the noInput
		// toast appears.
		input.setText("  ");
		e.findViewById(R.id.aty_assistant_chat_send).performClick();
		assertEquals(e.getString(R.string.java_Eassistant_noInput), ShadowToast.getTextOfLatestToast());
		assertEquals(3, list.getCount());
	}
}

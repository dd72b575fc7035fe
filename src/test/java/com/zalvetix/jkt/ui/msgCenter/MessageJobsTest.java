/*
 * Drives the message centre, the chat screen and the IM service end to end under Robolectric,
 * starting from a Home activity logged in through shared preferences. Each test starts from
 * cleared databases, an initialised IM client, a set-up Home and the service Home starts, then
 * wipes stored coach replies and friends so only what the test itself pushes or receives is
 * present. Coach replies arrive through push(), which broadcasts the push SDK's message action,
 * and private messages arrive through JMessageClient.receiveText. The helpers centre(),
 * openChat(), contextItem(), confirm() and tap() play the user's clicks, and each one idles the
 * main looper so that posted work finishes before the assertions run.
 */
package com.zalvetix.jkt.ui.msgCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

import com.zalvetix.jkt.JPush.JMService;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.db.DBmamager;
import com.zalvetix.jkt.db.IMDB;
import com.zalvetix.jkt.db.MsgCenterDBHelper;
import com.zalvetix.jkt.javaBean.TeacherBean;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.Friend;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.YuecheMsg;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.ui.HomeActivity_;
import com.zalvetix.jkt.ui.orderExam.OrderRecordActivity_;
import com.zalvetix.jkt.ui.selectTeacher.TeacherInfoActivity_;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ServerForTests;

import static com.zalvetix.jkt.UserSteps.idle;
import static com.zalvetix.jkt.UserSteps.next;
import static com.zalvetix.jkt.UserSteps.started;
import static com.zalvetix.jkt.UserSteps.text;
import static com.zalvetix.jkt.UserSteps.waitFor;

/**
 * Message centre, chat, IM events and coach replies: from Home, logged in as stu13
 * (the seed's student of coach 101 王建国), with the IM started as the welcome screen starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
	/**
	 * The application that every preference, broadcast and system service in these tests comes
	 * from.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private HomeActivity home;
	/**
	 * Controller of the IM service that Home starts; it is destroyed after each test so the next
	 * test gets a new service.
	 */
	private ServiceController<JMService> im;

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once per class; the avatar lookup in the private messages tab waits on its
		// answer.
		ServerForTests.start();
	}

	@Before
	public void loggedInHome() throws Exception {
		// Cleared before login so no rows from an earlier test reach Home or the service.
		DBmamager.clearAllDB();
		// commit() writes synchronously, so Home already reads the logged-in user when it is built
		// below.
		app.getSharedPreferences("user", 0).edit().putBoolean("islogin", true).putString("name", "stu13")
				.putString("password", "abc12345").putInt("progress", 13).commit();
		// The client is initialised and its notification mode set before Home is built, so the
		// service started from Home runs against a ready client.
		JMessageClient.init(app);
		JMessageClient.setNotificationMode(1);
		home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
		// getNextStartedService returns the intent Home started during setup; building the service
		// from that intent and calling startCommand runs it the way the system would.
		im = Robolectric.buildService(JMService.class, shadowOf(home).getNextStartedService()).create().startCommand(0, 1);
		idle(100);
		// Wiped after startup so the card and friend counts in each test come only from that
		// test's own pushes and messages.
		DBmamager.commonDb.deleteAll(YuecheMsg.class);
		DBmamager.IMDb.deleteAll(Friend.class);
	}

	@After
	public void stopIm() {
		// Destroying the service ends its listeners before the next test builds a new one.
		im.destroy();
	}

	@Test
	public void aCoachReplyIsStoredNotifiedCountedAndListed() {
		// Service 220 with status 221 is the practice-car request agreed, so the notice text is
		// the one for that pair.
		push(220, 221);
		assertEquals("教练已同意您的练车申请", shadowOf(notification(MSGCenter.NOTIFICATION_ID)).getContentText());
		View msgButton = home.findViewById(R.id.aty_home_btn_msg);
		// The badge is the second child of the message button's parent, and it counts the one
		// unread reply.
		assertEquals("1", ((TextView) ((ViewGroup) msgButton.getParent()).getChildAt(1)).getText().toString());

		ListView cards = centre().findViewById(R.id.card_listView);
		assertEquals(1, cards.getCount());
		// Opening the centre clears the notice that the push raised.
		assertNull(notification(MSGCenter.NOTIFICATION_ID)); // the centre clears it
	}

	@Test
	public void eachServiceAndStatusGivesItsNoticeAgreementAndBadge() {
		// Each service is paired with two statuses, and the second status of each pair is a
		// refusal, so an even index means agreed and an odd one means refused.
		int[][] replies = { { 210, 211 }, { 210, 212 }, { 220, 221 }, { 220, 222 }, { 230, 231 }, { 230, 232 } };
		String[] notices = { "教练已同意您的申请", "教练未同意您的申请，建议您选择其他教练", "教练已同意您的练车申请",
				"教练未同意您的练车申请", "教练已同意您的考试申请", "教练未同意你的考试申请" };
		// Two replies share each badge, so reply i uses badges[i / 2]: replies 2 and 3 (service
		// 220) both use the second drawable.
		int[] badges = { R.drawable.item_card_bg_xuanjiaolian, R.drawable.item_card_bg_yueche, R.drawable.item_card_bg_kaoshi };
		for (int i = 0; i < replies.length; i++) {
			push(replies[i][0], replies[i][1]);
			assertEquals(notices[i], shadowOf(notification(MSGCenter.NOTIFICATION_ID)).getContentText());
		}
		// with notices off, or of an unknown service: no notice; the unknown one is not stored
		app.getSystemService(NotificationManager.class).cancelAll();
		app.getSharedPreferences("setting", 0).edit().putBoolean("notify", false).commit();
		push(220, 221);
		// An unknown service raises no notice and is not stored.
		push(999, 221);
		assertNull(notification(MSGCenter.NOTIFICATION_ID));

		ListView cards = centre().findViewById(R.id.card_listView);
		// Seven cards: the six replies above plus the 220/221 pushed with notices off; the 999
		// push adds none.
		assertEquals(7, cards.getCount());
		for (int i = 0; i < replies.length; i++) { // newest first
			// Newest first, so reply i sits at row 6 - i; for example, the first reply (i = 0) is
			// row 6, and row 0 holds the notice-off push.
			View row = cards.getAdapter().getView(6 - i, null, cards);
			assertEquals(i % 2 == 0 ? "已同意" : "未同意", text(row, R.id.item_card_isAgree));
			// getCreatedFromResId tells which drawable resource the badge background was built
			// from.
			assertEquals(badges[i / 2], shadowOf(row.findViewById(R.id.item_card_applyCar).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void repliesExpandReadAndDelete_coachesWithLastMessageRemarkAndHide() throws Exception {
		push(220, 222);
		push(230, 231);
		// The coach's text is stored for the private messages tab checked below.
		JMessageClient.receiveText("101", "王建国", "明天八点练车");
		MSGCenter centre = centre();
		ListView cards = centre.findViewById(R.id.card_listView);
		// Row 0 is the newest card, the 230/231 exam reply, so its status reads agreed.
		View row = cards.getChildAt(0);
		assertEquals("回复状态：已同意", text(row, R.id.item_card_isagree));
		// Clicking the card expands it and marks it read, both on screen and in the stored row.
		cards.performItemClick(row, 0, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_card_more).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_card_read).getVisibility());
		assertTrue(new MsgCenterDBHelper(app).getNotifyDatas().get(0).isRead());
		contextItem(centre, R.id.aty_news_menu_removeone, 0);
		confirm();
		// Removing row 0 deletes the exam reply, which leaves the practice-car reply (220) first.
		assertEquals(220, ((YuecheMsg) cards.getAdapter().getItem(0)).getService());
		contextItem(centre, R.id.aty_news_menu_removeall, 0);
		confirm();
		assertEquals(0, cards.getAdapter().getCount());
		// Remove-all empties the stored replies as well as the list.
		assertTrue(new MsgCenterDBHelper(app).getNotifyDatas().isEmpty());

		// private messages: the own coach, its avatar from the server, its last message and date
		centre.findViewById(R.id.aty_msgcenter_message).performClick();
		ListView coaches = centre.findViewById(R.id.item_msgcenter_msg_list);
		// Polls until the avatar path fetched from the server has been saved on the coach's friend
		// row.
		waitFor(() -> new IMDB(app).getFriendFromDbById("101").getCoachImg().endsWith("coach/c101.jpg"));
		row = coaches.getAdapter().getView(0, null, coaches);
		assertEquals("王建国", text(row, R.id.item_msglist_name));
		assertEquals("明天八点练车", text(row, R.id.item_msglist_content));
		// The last message was received during this test, so its date is today's.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(row, R.id.item_msglist_date));

		contextItem(centre, R.id.aty_msgcenter_im_notename, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText("王教练");
		confirm();
		assertEquals("王教练", text(coaches.getAdapter().getView(0, null, coaches), R.id.item_msglist_name));
		contextItem(centre, R.id.aty_msgcenter_remove, 0);
		assertEquals(0, coaches.getAdapter().getCount());
		// Removing a coach only hides the friend row: it still exists, with its show flag false.
		assertFalse(new IMDB(app).getFriendFromDbById("101").isShow()); // hidden, kept
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the start command's mode: the picture row decodes its file
	public void textEmojiVoiceAndImageAreSentAndListed_theCoachsAnswerShows() throws Exception {
		ChatActivity_ chat = openChat();
		assertEquals("王建国", ((TextView) ((ViewGroup) chat.findViewById(R.id.aty_chat_topBar)).getChildAt(1)).getText().toString());
		ListView list = chat.findViewById(R.id.aty_chat_list);
		EditText input = chat.findViewById(R.id.aty_chat_input);

		// text and a face; the delete cell removes a whole face tag, else one character
		input.setText("好");
		// Opens the face panel; the idle lets the ViewPager create its first page.
		chat.feelingClick(null);
		idle(100);
		// Each page of the face pager is a GridView of face cells.
		GridView faces = (GridView) ((ViewPager) chat.findViewById(R.id.lay_chat_face_viewpager)).getChildAt(0);
		// Puts the caret after the typed character so the face is inserted at the end.
		input.setSelection(1);
		tap(faces, 0);
		assertEquals("好#[face/png/f_static_000.png]#", input.getText().toString());
		// The last cell deletes: the first tap removes the whole face tag, and the second removes
		// the single character before it.
		tap(faces, faces.getCount() - 1);
		tap(faces, faces.getCount() - 1);
		assertEquals("", input.getText().toString());
		input.setText("好");
		input.setSelection(1);
		tap(faces, 0);
		chat.findViewById(R.id.aty_chat_sendmsg).performClick();
		idle(100);
		// Row 0 is the list's header, so the first sent message is row 1.
		View sent = list.getAdapter().getView(1, null, list);
		// The face tag is drawn as one ImageSpan; the range 0 to 30 covers the 30 characters of
		// the sent text.
		assertEquals(1, ((Spanned) ((TextView) sent.findViewById(R.id.item_chatlist_righttext)).getText())
				.getSpans(0, 30, ImageSpan.class).length);
		// The right-hand OK mark shows once the send has reported success.
		assertEquals(View.VISIBLE, sent.findViewById(R.id.item_chatlist_rightOk).getVisibility());

		// voice: pressed, then released on the button
		chat.voiceClick(null);
		View voice = chat.findViewById(R.id.aty_chat_layout_voice_send);
		// Measuring and drawing the button gives it a 200×200 size, so a touch at (100, 100) falls
		// inside it and one at (500, 500) falls outside.
		voice.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		voice.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// The shadow recorder writes no audio, so the file it should have produced is created here
		// for the send to find.
		new File((String) ReflectionHelpers.getField(chat, "voiceFileName")).createNewFile(); // what the microphone wrote
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
		// pressed, then released outside, or the press taken over by the parent: not sent, the microphone freed
		for (MotionEvent end : new MotionEvent[] { MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500, 500, 0),
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 100, 100, 0) }) {
			voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
			// The recorder is read after the press because the press is what creates it.
			MediaRecorder recorder = ReflectionHelpers.getField(chat, "mediaRecorder");
			voice.dispatchTouchEvent(end);
			// Whether the press ends outside the button or is cancelled, the recorder is released
			// and nothing is sent.
			assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		}

		// a picture from the gallery, through the add panel
		chat.addClick(null);
		// Cell 0 of the add panel starts the gallery pick.
		tap(chat.findViewById(R.id.aty_chat_layout_add), 0);
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Inserting a MediaStore row and writing a 4×4 PNG at its DATA path gives the pick result
		// a real, decodable picture.
		ContentValues picture = new ContentValues(); // the gallery holds a picture
		picture.put(MediaStore.Images.Media.DISPLAY_NAME, "pic.jpg");
		Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
		Cursor c = app.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		File file = new File(c.getString(0));
		file.getParentFile().mkdirs();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
		// Hands the picked URI back to the chat as the gallery's result.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		idle(100);

		// copy takes a text row's text; a voice row has none
		contextItem(chat, R.id.aty_chat_copymsg, 1);
		contextItem(chat, R.id.aty_chat_copymsg, 2);
		assertEquals("好#[face/png/f_static_000.png]#",
				app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

		// the coach answers; another coach's message stays out of this chat
		JMessageClient.receiveText("101", "王建国", "收到");
		JMessageClient.receiveText("102", "李明", "别的会话");
		idle(100);
		// The conversation holds the three sends and then the answer, in order; the other coach's
		// message belongs to its own conversation.
		List<Message> sentAndGot = JMessageClient.getSingleConversation("101").getAllMessage();
		assertEquals(Arrays.asList(ContentType.text, ContentType.voice, ContentType.image, ContentType.text),
				Arrays.asList(sentAndGot.stream().map(Message::getContentType).toArray()));
		assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.item_chatlist_rightvoice).getVisibility());
		ImageView image = list.getAdapter().getView(3, null, list).findViewById(R.id.item_chatlist_rightimage);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertNotNull(image.getDrawable());
		// The coach's answer is the newest and therefore the last row.
		View answer = list.getAdapter().getView(list.getCount() - 1, null, list);
		assertEquals("收到", text(answer, R.id.item_chatlist_lefttext)); // the last row

		// the coach's avatar opens the coach's page; the add panel's second cell opens booking
		answer.findViewById(R.id.item_chatlist_leftphoto).performClick();
		Intent coach = started(chat, TeacherInfoActivity_.class);
		assertEquals("101", ((TeacherBean) coach.getSerializableExtra("teacher")).getTeacherID());
		// Cell 1 of the add panel opens booking.
		tap(chat.findViewById(R.id.aty_chat_layout_add), 1);
		started(chat, OrderRecordActivity_.class);
	}

	@Test
	public void twoQuickSendsBothShowSent_afterDeleteAllTheHeaderFindsNothingOlder() {
		// With 21 messages stored, one message stays older than the first page.
		for (int i = 0; i < 21; i++) JMessageClient.receiveText("101", "王建国", "消息" + i);
		ChatActivity_ chat = openChat();
		ListView list = chat.findViewById(R.id.aty_chat_list);
		// One header row plus the newest 20 messages.
		assertEquals(21, list.getCount()); // the header and the newest 20

		EditText input = chat.findViewById(R.id.aty_chat_input);
		// No idle between the clicks, so the second send starts before the first one's result
		// arrives.
		for (String s : new String[] { "一", "二" }) { // the second before the first one's result
			input.setText(s);
			chat.findViewById(R.id.aty_chat_sendmsg).performClick();
		}
		idle(100);
		// Rows 21 and 22 follow the header and the 20 received messages.
		for (int i = 21; i <= 22; i++)
			assertEquals(View.VISIBLE, list.getAdapter().getView(i, null, list).findViewById(R.id.item_chatlist_rightOk).getVisibility());

		contextItem(chat, R.id.aty_chat_deleteAllmsg, 1);
		confirm();
		// The header's parent is the clickable part that loads older messages.
		TextView loadMore = ReflectionHelpers.getField(chat, "tv_header_loadMore");
		((View) loadMore.getParent()).performClick();
		// Only the header remains, so nothing deleted is loaded back.
		assertEquals(1, list.getCount()); // the deleted history stays gone
		assertEquals(app.getString(R.string.java_chatActivity_nomore), loadMore.getText().toString());
	}

	@Test
	public void anImMessageNotifiesAndAddsAFriend_itsTapOpensTheChat_aLogoutElsewhereOpensTheDialog() throws Exception {
		// A message from someone other than the own coach still adds that sender as a shown
		// friend.
		JMessageClient.receiveText("105", "钱丽", "你好");
		idle(100);
		assertTrue(new IMDB(app).getFriendFromDbById("105").isShow());
		Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("你好", shadowOf(n).getContentText());
		// Firing the notice's intent opens the chat with that sender's ID.
		n.contentIntent.send();
		idle(100);
		Intent chat = shadowOf(app).getNextStartedActivity();
		assertEquals(ChatActivity_.class.getName(), chat.getComponent().getClassName());
		assertEquals("105", chat.getStringExtra("ID"));

		// Being logged out from another device opens the offline dialog activity.
		JMessageClient.logoutFromElsewhere();
		idle(100);
		assertEquals(OfflineDialog.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** The coach's reply as the push SDK hands it over: extras {"info": the reply's JSON text}. */
	private void push(int service, int status) {
		try {
			// The reply's fields go into one JSON text, which is then wrapped as the "info" member
			// of the extras.
			String info = new JSONObject().put("service", service).put("status", status).put("extra", "带好身份证")
					.put("teacherName", "王建国").put("teacherID", "101").put("requestDate", "2016-05-01")
					.put("exerciseDate", "2016-05-03").put("exerciseTime", "上午").put("exerciseCarType", "C1")
					.put("exerciseSubject", "科目二").put("exerciseRegion", "城东训练场").toString();
			// setPackage limits the broadcast to this app's receivers.
			app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
					.putExtra(JPushInterface.EXTRA_EXTRA, new JSONObject().put("info", info).toString()));
		} catch (Exception e) {
			// A JSON failure is turned into an assertion failure, so the test stops right here.
			throw new AssertionError(e);
		}
		// Lets the receiver store the reply and raise its notice before the caller asserts.
		idle(100);
	}

	private Notification notification(int id) {
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
	}

	/** Home's message button. */
	private MSGCenter centre() {
		home.findViewById(R.id.aty_home_btn_msg).performClick();
		// next() returns the MSGCenter activity that the click started.
		MSGCenter centre = next(home, MSGCenter.class);
		idle(100);
		return centre;
	}

	/** The chat with the own coach, as the private messages tab opens it. */
	private ChatActivity_ openChat() {
		MSGCenter centre = centre();
		centre.findViewById(R.id.aty_msgcenter_message).performClick();
		ListView coaches = centre.findViewById(R.id.item_msgcenter_msg_list);
		// Waits until the coach list has loaded its single row.
		waitFor(() -> coaches.getAdapter().getCount() == 1);
		tap(coaches, 0);
		return next(centre, ChatActivity_.class);
	}

	/** A context menu's item, chosen on the row at position. */
	private static void contextItem(Activity a, int item, final int position) {
		// Only the menu info is faked: the row's position is given as both position and id, with
		// no target view.
		a.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(item) {
			@Override
			public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		});
		idle(100);
	}

	private static void confirm() {
		// Presses the positive button of the dialog opened most recently.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
	}

	private static void tap(AdapterView<?> list, int position) {
		// Clicks a freshly built view for the position, so rows that have not been laid out can
		// still be tapped.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle(100);
	}
}

/*
 * Stand-in for the JMessage IM SDK (an IM service run by other machines, served by no registry).
 * It keeps, in this process, the registered users and their passwords, who is logged in, and each
 * user's conversations with their messages. Callbacks and events run on the main thread; an event
 * goes to every public onEvent(event type) method of the objects given to registerEventReceiver.
 * A message that arrives is notified unless its conversation is open, and a tap on the
 * notification gives a NotificationClickEvent. receiveText and logoutFromElsewhere play the other
 * side (a coach, the IM server), so that receiving can be run here.
 */
package cn.jpush.im.android.api;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.event.UserLogoutEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
	private static final String ACTION_CLICK = "cn.jpush.im.android.standin.NOTIFICATION_CLICK";
	private static final Map<String, String> users = new HashMap<String, String>();
	private static final Map<String, Map<String, Conversation>> conversations = new HashMap<String, Map<String, Conversation>>();
	private static final List<Object> receivers = new ArrayList<Object>();
	private static String me, entered;
	private static int notificationMode, lastId;
	private static Context context;

	public static synchronized void init(Context c) {
		if (context == c.getApplicationContext()) return;
		context = c.getApplicationContext();
		BroadcastReceiver click = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				Conversation con = conversation(intent.getStringExtra("from"), false);
				Message msg = (con == null) ? null : con.getMessage(intent.getIntExtra("id", -1));
				if (msg != null) post(new NotificationClickEvent(msg));
			}
		};
		IntentFilter filter = new IntentFilter(ACTION_CLICK);
		if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(click, filter, Context.RECEIVER_NOT_EXPORTED);
		else context.registerReceiver(click, filter);
	}

	/** 0: no notification of arriving messages; any other mode: a notification. */
	public static synchronized void setNotificationMode(int mode) {
		notificationMode = mode;
	}

	public static synchronized void registerEventReceiver(Object receiver) {
		if (!receivers.contains(receiver)) receivers.add(receiver);
	}

	public static synchronized void unRegisterEventReceiver(Object receiver) {
		receivers.remove(receiver);
	}

	public static synchronized void register(String name, String password, BasicCallback callback) {
		boolean taken = users.containsKey(name);
		if (!taken) users.put(name, password);
		answer(callback, taken ? 1 : 0, taken ? "user exists" : "ok");
	}

	/** A wrong password leaves whoever was logged in logged in. */
	public static synchronized void login(String name, String password, BasicCallback callback) {
		boolean ok = password != null && password.equals(users.get(name));
		if (ok) me = name;
		answer(callback, ok ? 0 : 2, ok ? "ok" : "invalid user or password");
	}

	public static synchronized void logout() {
		me = null;
	}

	/** Null if the logged-in user has no conversation with userName. */
	public static Conversation getSingleConversation(String userName) {
		return conversation(userName, false);
	}

	/** While a conversation is entered, its arriving messages are not notified. */
	public static synchronized void enterSingleConversaion(String userName) {
		entered = userName;
	}

	public static synchronized void exitConversaion() {
		entered = null;
	}

	public static Message createSingleTextMessage(String userName, String text) {
		return create(userName, new TextContent(text));
	}

	public static Message createSingleVoiceMessage(String userName, File file, int duration) throws FileNotFoundException {
		if (!file.exists()) throw new FileNotFoundException(file.getPath());
		return create(userName, new VoiceContent(file, duration));
	}

	public static Message createSingleImageMessage(String userName, File file) throws FileNotFoundException {
		if (!file.exists()) throw new FileNotFoundException(file.getPath());
		return create(userName, new ImageContent(file));
	}

	/** Stores the message in its conversation; it is sent if a user is logged in. */
	public static synchronized void sendMessage(final Message msg) {
		final boolean ok = me != null;
		conversation(msg.getTargetID(), true).addMessage(msg);
		final BasicCallback callback = msg.getOnSendCompleteCallback();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				msg.setStatus(ok ? MessageStatus.send_success : MessageStatus.send_fail);
				if (callback != null) callback.gotResult(ok ? 0 : 3, ok ? "ok" : "not logged in");
			}
		});
	}

	/**
	 * Stand-in only, plays the peer: the IM server delivers a text from fromID (a coach) to the
	 * logged-in user. Returns the stored message, or null if no one is logged in.
	 */
	public static synchronized Message receiveText(String fromID, String fromName, String text) {
		if (me == null) return null;
		Message msg = new Message(++lastId, new TextContent(text), fromID, fromName, me, MessageStatus.receive_success);
		conversation(fromID, true).addMessage(msg);
		post(new MessageEvent(msg));
		if (notificationMode != 0 && context != null && !fromID.equals(entered)) notify(msg, text);
		return msg;
	}

	/** Stand-in only: the IM server logs this user out because the account logged in elsewhere. */
	public static synchronized void logoutFromElsewhere() {
		me = null;
		post(new UserLogoutEvent());
	}

	/** Stand-in's store: the logged-in user's conversation with target, made if asked. */
	public static synchronized Conversation conversation(String target, boolean make) {
		Map<String, Conversation> mine = conversations.get(me);
		if (mine == null) conversations.put(me, mine = new HashMap<String, Conversation>());
		Conversation con = mine.get(target);
		if (con == null && make) mine.put(target, con = new Conversation());
		return con;
	}

	private static synchronized Message create(String target, MessageContent content) {
		return new Message(++lastId, content, me, me, target, MessageStatus.send_going);
	}

	private static void answer(final BasicCallback callback, final int code, final String text) {
		if (callback == null) return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(code, text);
			}
		});
	}

	private static synchronized void post(final Object event) {
		Handler main = new Handler(Looper.getMainLooper());
		for (final Object receiver : receivers) {
			for (final Method m : receiver.getClass().getMethods()) {
				if (!m.getName().equals("onEvent") || m.getParameterTypes().length != 1
						|| !m.getParameterTypes()[0].isInstance(event)) continue;
				main.post(new Runnable() {
					@Override
					public void run() {
						try {
							m.setAccessible(true);
							m.invoke(receiver, event);
						} catch (InvocationTargetException e) {
							throw new RuntimeException(e.getCause());
						} catch (IllegalAccessException e) {
							throw new RuntimeException(e);
						}
					}
				});
			}
		}
	}

	private static void notify(Message msg, String text) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("im", "IM", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "im");
		} else {
			builder = new Notification.Builder(context);
		}
		Intent click = new Intent(ACTION_CLICK).setPackage(context.getPackageName())
				.putExtra("from", msg.getFromID()).putExtra("id", msg.getId());
		int icon = context.getApplicationInfo().icon;
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(msg.getFromName()).setContentText(text).setAutoCancel(true)
				.setContentIntent(PendingIntent.getBroadcast(context, msg.getId(), click, PendingIntent.FLAG_IMMUTABLE));
		nm.notify(msg.getFromID().hashCode(), builder.build());
	}
}

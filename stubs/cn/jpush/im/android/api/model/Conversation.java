/*
 * Stand-in for the JMessage IM SDK: the logged-in user's one-to-one conversation with a peer,
 * its messages oldest first and the count of received ones not yet read.
 */
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageStatus;

public class Conversation {
	private final List<Message> messages = new ArrayList<Message>();
	private int unread;

	/** The stored conversation with targetID, made if there is none yet. */
	public static Conversation createConversation(ConversationType type, String targetID) {
		return JMessageClient.conversation(targetID, true);
	}

	public synchronized Message getLatestMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** A copy, oldest first. */
	public synchronized List<Message> getAllMessage() {
		return new ArrayList<Message>(messages);
	}

	public synchronized Message getMessage(int id) {
		for (Message m : messages) {
			if (m.getId() == id) return m;
		}
		return null;
	}

	public synchronized boolean deleteMessage(int id) {
		return messages.remove(getMessage(id));
	}

	public synchronized boolean deleteAllMessage() {
		messages.clear();
		unread = 0;
		return true;
	}

	public synchronized int getUnReadMsgCnt() {
		return unread;
	}

	public synchronized void resetUnreadCount() {
		unread = 0;
	}

	public synchronized void addMessage(Message msg) {
		messages.add(msg);
		if (msg.getStatus() == MessageStatus.receive_success) unread++;
	}
}

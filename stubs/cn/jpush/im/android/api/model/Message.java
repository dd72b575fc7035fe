/* Stand-in for the JMessage IM SDK: one message of a one-to-one conversation. */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

public class Message {
	private final int id;
	private final MessageContent content;
	private final String fromID, fromName, targetID;
	private final long createTime = System.currentTimeMillis();
	private MessageStatus status;
	private BasicCallback callback;

	public Message(int id, MessageContent content, String fromID, String fromName, String targetID, MessageStatus status) {
		this.id = id;
		this.content = content;
		this.fromID = fromID;
		this.fromName = fromName;
		this.targetID = targetID;
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public ContentType getContentType() {
		return content.getContentType();
	}

	public MessageContent getContent() {
		return content;
	}

	/** Milliseconds since the epoch. */
	public long getCreateTime() {
		return createTime;
	}

	public String getFromID() {
		return fromID;
	}

	public String getFromName() {
		return fromName;
	}

	/** The user the message goes to. */
	public String getTargetID() {
		return targetID;
	}

	/** send_going until the send has completed; receive_success for a message from the peer. */
	public MessageStatus getStatus() {
		return status;
	}

	public void setStatus(MessageStatus status) {
		this.status = status;
	}

	public void setOnSendCompleteCallback(BasicCallback callback) {
		this.callback = callback;
	}

	public BasicCallback getOnSendCompleteCallback() {
		return callback;
	}
}

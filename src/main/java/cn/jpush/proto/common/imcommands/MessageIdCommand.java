/*
 * Carries one message id as an IM command of type 9; when the base class wraps it for sending, the
 * id becomes a protobuf body inside an ImPacket.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.IMMessageId;

import com.google.gson.jpush.annotations.Expose;

public class MessageIdCommand extends ImCommand {
	public MessageIdCommand(long id, long sender, long sequence) {
		this.type = 9;
		this.senderId = sender;
		this.sequence = sequence;
		this.messageId = id;
	}

	@Expose
	long messageId;

	@Override
	final ImPacket buildPacket(long sequence, String json) {
		IMMessageId.MessageIdBody messageId = IMMessageId.MessageIdBody.newBuilder().setMessageId(this.messageId).build();
		// Packet type 9 matches the constructor's type and the case createCommand maps back to
		// this class.
		return new ImPacket(9, sequence, json, messageId);
	}

	public final long getMessageId() {
		return messageId;
	}
}

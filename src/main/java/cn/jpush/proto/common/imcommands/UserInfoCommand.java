/*
 * Packages a user id with an optional nickname and remark name as an IM command of type 12, and
 * encodes them into a protobuf body when the base class builds the packet.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.IMMessageId;

import com.google.gson.jpush.annotations.Expose;
import com.google.protobuf.jpush.ByteString;

public class UserInfoCommand extends ImCommand {

	public UserInfoCommand(long userId, String nickNameStr,
			String remarkNameStr, long senderId, long sequence) {
		// Type 12 is the value createCommand maps back to this class when it parses JSON.
		this.type = 12;
		this.senderId = senderId;
		this.sequence = sequence;

		this.userId = userId;
		this.nickname = nickNameStr;
		this.remarkName = remarkNameStr;

	}


	@Expose
	long userId;

	@Expose
	String nickname;
	
	@Expose
	String remarkName;

	@Override
	final ImPacket buildPacket(long sequence, String json) {
		IMMessageId.UserInfoBody.Builder userInfo = IMMessageId.UserInfoBody.newBuilder().setUserId(userId);
		// A null name is left unset in the body; a non-null name is sent as its UTF-8 bytes.
		if (nickname != null) {
			userInfo.setNickname(ByteString.copyFromUtf8(nickname));
		}
		if (remarkName != null) {
			userInfo.setRemarkName(ByteString.copyFromUtf8(remarkName));
		}

        return new ImPacket(12, sequence, json, userInfo.build());
	}

	public final long getUserId() {
		return userId;
	}

	public final String getNickname() {
		return nickname;
	}

	public final String getRemarkName() {
		return remarkName;
	}

	
}

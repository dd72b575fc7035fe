/* Stand-in for the JMessage IM SDK: common base of the message contents. */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public abstract class MessageContent {
	private final ContentType type;

	protected MessageContent(ContentType type) {
		this.type = type;
	}

	public ContentType getContentType() {
		return type;
	}
}

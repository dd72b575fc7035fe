/* Stand-in for the JMessage IM SDK: a voice message's file and length in seconds. */
package cn.jpush.im.android.api.content;

import java.io.File;

import cn.jpush.im.android.api.enums.ContentType;

public class VoiceContent extends MessageContent {
	private final String path;
	private final int duration;

	public VoiceContent(File file, int duration) {
		super(ContentType.voice);
		path = file.getAbsolutePath();
		this.duration = duration;
	}

	public String getLocalPath() {
		return path;
	}

	public int getDuration() {
		return duration;
	}
}

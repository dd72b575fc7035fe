/* Stand-in for the JMessage IM SDK: an image message's file (the image is its own thumbnail). */
package cn.jpush.im.android.api.content;

import java.io.File;

import cn.jpush.im.android.api.enums.ContentType;

public class ImageContent extends MessageContent {
	private final String path;

	public ImageContent(File file) {
		super(ContentType.image);
		path = file.getAbsolutePath();
	}

	public String getLocalPath() {
		return path;
	}

	public String getLocalThumbnailPath() {
		return path;
	}
}

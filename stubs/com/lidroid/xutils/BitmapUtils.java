/*
 * Replaces the outside library xUtils 2 (com.lidroid.xutils), which no registry serves:
 * shows an image in an ImageView by handing it on to Universal Image Loader (set up by the
 * Application, DrivingSchool).
 */
package com.lidroid.xutils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class BitmapUtils {

	public BitmapUtils(Context context) {
	}

	/** uri: a URL, or a path on the device. */
	public void display(View container, String uri) {
		if (ImageDownloader.Scheme.ofUri(uri) == ImageDownloader.Scheme.UNKNOWN) {
			uri = ImageDownloader.Scheme.FILE.wrap(uri);
		}
		ImageLoader.getInstance().displayImage(uri, (ImageView) container);
	}
}

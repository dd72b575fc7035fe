/*
 * Replaces the outside library xUtils 2 (com.lidroid.xutils), which no registry serves:
 * shows an image in an ImageView by handing it on to Universal Image Loader (set up by the
 * Application, DrivingSchool), on the main thread, where Universal Image Loader must be called.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class BitmapUtils {

	public BitmapUtils(Context context) {
	}

	/** uri: a URL, or a path on the device. Called from another thread, it shows the image on the main thread. */
	public void display(final View container, String uri) {
		if (ImageDownloader.Scheme.ofUri(uri) == ImageDownloader.Scheme.UNKNOWN) {
			uri = ImageDownloader.Scheme.FILE.wrap(uri);
		}
		final String image = uri;
		Runnable show = new Runnable() {
			@Override
			public void run() {
				ImageLoader.getInstance().displayImage(image, (ImageView) container);
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}
}

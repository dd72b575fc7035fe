package com.github.ralvebex;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Where SubsamplingScaleImageView reads an image from: a file path, a full uri or a drawable resource.
 */
public final class ImageSource {

    private final String uri;
    private final int resource;

    private ImageSource(String uri, int resource) {
        this.uri = uri;
        this.resource = resource;
    }

    /**
     * A plain path without a scheme is taken as a file.
     */
    public static ImageSource uri(String uri) {
        return new ImageSource(uri.contains("://") ? uri : Uri.fromFile(new File(uri)).toString(), 0);
    }

    public static ImageSource resource(int resId) {
        return new ImageSource(null, resId);
    }

    Uri toUri(Context context) {
        return uri != null ? Uri.parse(uri)
                : Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resource);
    }
}

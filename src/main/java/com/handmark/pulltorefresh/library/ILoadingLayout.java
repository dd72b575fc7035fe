/*
 * Configures a pull-to-refresh loading indicator: its pulling, release, refreshing and
 * last-updated texts, plus the drawable and typeface it shows.
 */
package com.handmark.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);


    void setLoadingDrawable(Drawable drawable);


    void setPullLabel(CharSequence pullLabel);


    void setRefreshingLabel(CharSequence refreshingLabel);


    void setReleaseLabel(CharSequence releaseLabel);

    void setTextTypeface (Typeface typeface);

}

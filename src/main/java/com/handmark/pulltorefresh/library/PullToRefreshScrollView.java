/*
 * Wraps a ScrollView and decides from its scroll position whether it is at either end.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.zalvetix.jkt.R;

/**
 * A ScrollView that refreshes on a pull; the content given in a layout file goes into it.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView sv = new ScrollView(context, attrs);
        sv.setId(R.id.scrollview);
        return sv;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Ready only at the very top, with a scroll of 0.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView sv = getRefreshableView();
        View content = sv.getChildAt(0);
        // The end is reached once the scroll covers the content beyond the visible height: 2000 px
        // of content in an 800 px view ends at 1200.
        return content == null || sv.getScrollY() >= content.getHeight() - sv.getHeight();
    }
}

/*
 * Builds a ListView as the refreshable view and puts the pull-down layout in it as a header row,
 * so that layout scrolls with the list. A pull is allowed only when the list is empty or scrolled
 * fully to the matching end.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * A ListView that refreshes on a pull. Its pull-down layout is the list's header row, so item
 * positions count one row before the adapter's first item.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // Passing attrs applies the ListView attributes written for this view.
        ListView lv = new ListView(context, attrs);
        lv.setId(android.R.id.list);
        return lv;
    }

    @Override
    protected void addHeaderLayout(LoadingLayout header) {
        // false makes the header row not selectable.
        getRefreshableView().addHeaderView(header, null, false);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        ListAdapter adapter = lv.getAdapter();
        if (adapter == null || adapter.isEmpty() || lv.getChildCount() == 0) return true;
        // The header is position 0, so it must be visible with its top inside the padding.
        return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        ListAdapter adapter = lv.getAdapter();
        int last = lv.getChildCount() - 1;
        if (adapter == null || adapter.isEmpty() || last < 0) return true;
        // getCount includes the header row.
        return lv.getLastVisiblePosition() == lv.getCount() - 1
                && lv.getChildAt(last).getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }
}

package com.handmark.pulltorefresh.library.internal;

import android.view.View;

/**
 * Simple interface to allow the setting of the View which will be displayed when Adapter Views are
 * empty.
 */
public interface EmptyViewMethodAccessor {

    void setEmptyView(View emptyView);

    /**
     * Takes the same View type as setEmptyView, and this interface puts no other rule on either
     * setter.
     */
    void setEmptyViewInternal(View emptyView);

}

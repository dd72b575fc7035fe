package com.github.ralnoren;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager shown as a pile of cards. The last page lies on top; a swipe to the right takes it
 * off and shows the one below it.
 */
public class FlippableStackView extends ViewPager {

    public FlippableStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * numberOfStacked pages show under the current one, piled in the given direction.
     */
    public void initStack(int numberOfStacked, StackPageTransformer.Orientation orientation) {
        setOffscreenPageLimit(numberOfStacked);
        // Forward drawing order: a higher position is drawn over a lower one.
        setPageTransformer(false, new StackPageTransformer(numberOfStacked, orientation));
    }

    /**
     * Starts on the last page, the top of the pile.
     */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null && adapter.getCount() > 0) {
            setCurrentItem(adapter.getCount() - 1, false);
        }
    }
}

package com.github.ralnoren;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Lays the pages below the current one as a pile: each is a step smaller and shifted up (VERTICAL)
 * or left (HORIZONTAL), and only the first numberOfStacked of them show. The current page and those
 * already swiped off move with the finger. The pile peeks out past the top page, so the pager needs
 * padding on that side with android:clipToPadding="false" for it to show.
 */
public class StackPageTransformer implements ViewPager.PageTransformer {

    public enum Orientation {VERTICAL, HORIZONTAL}

    private static final float SCALE_STEP = 0.05f;

    private final int numberOfStacked;
    private final Orientation orientation;

    public StackPageTransformer(int numberOfStacked, Orientation orientation) {
        this.numberOfStacked = numberOfStacked;
        this.orientation = orientation;
    }

    @Override
    public void transformPage(View page, float position) {
        if (position >= 0) {
            page.setTranslationX(0);
            page.setTranslationY(0);
            page.setScaleX(1);
            page.setScaleY(1);
            page.setAlpha(1);
            return;
        }
        float depth = -position;
        float scale = 1 - depth * SCALE_STEP;
        // Half of the shift is eaten by the smaller size; the other half peeks out of the pile.
        float shift = depth * SCALE_STEP;
        page.setScaleX(scale);
        page.setScaleY(scale);
        // The pager has moved this page depth widths to the left: bring it back under the top page.
        page.setTranslationX(depth * page.getWidth()
                - (orientation == Orientation.HORIZONTAL ? shift * page.getWidth() : 0));
        page.setTranslationY(orientation == Orientation.VERTICAL ? -shift * page.getHeight() : 0);
        page.setAlpha(Math.max(0, Math.min(1, numberOfStacked - depth)));
    }
}

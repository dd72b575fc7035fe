package com.github.ralnoren;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * BestMatchCoachsActivity shows the last teacher first and learns of later cards only through
 * onPageSelected, so the stack must start on its last page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RalnoRenTest {

    @Test
    public void stackStartsOnLastPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RalnoRen stack = new RalnoRen(activity, null);
        activity.setContentView(stack);
        stack.initStack(4, StackPageTransformer.Orientation.VERTICAL);
        stack.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 5;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        assertEquals(4, stack.getCurrentItem());
    }
}

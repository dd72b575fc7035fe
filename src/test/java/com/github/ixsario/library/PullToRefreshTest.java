package com.github.ixsario.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvetix.jkt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Pull to refresh as Home (scroll view) and the teacher lists (list, both ends) use it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshTest {

    private Activity activity;
    private final List<PullToRefreshBase.State> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void show(PullToRefreshBase<?> view) {
        view.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener() {
            @Override
            public void onPullEvent(PullToRefreshBase refreshView, PullToRefreshBase.State state,
                                    PullToRefreshBase.Mode direction) {
                events.add(state);
            }
        });
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a finger from fromY to toY over the view and lifts it. */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullPastHeaderRefreshesUntilComplete() {
        PullToRefreshScrollView refreshView = new PullToRefreshScrollView(activity, null);
        TextView content = new TextView(activity);
        content.setText("home");
        refreshView.addView(content);
        final int[] refreshes = {0};
        refreshView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshes[0]++;
            }
        });
        show(refreshView);
        assertEquals(content, refreshView.getRefreshableView().getChildAt(0));

        // A short pull falls back without refreshing.
        drag(refreshView, 100, 130);
        assertEquals(0, refreshes[0]);
        assertEquals(Arrays.asList(PullToRefreshBase.State.PULL_TO_REFRESH, PullToRefreshBase.State.RESET), events);

        drag(refreshView, 100, 700);
        assertEquals(1, refreshes[0]);
        assertEquals(PullToRefreshBase.State.REFRESHING, events.get(events.size() - 1));
        TextView label = (TextView) refreshView.findViewById(R.id.pull_to_refresh_text);
        assertEquals("正在刷新...", label.getText().toString());
        // While refreshing, another pull starts nothing.
        drag(refreshView, 100, 700);
        assertEquals(1, refreshes[0]);

        refreshView.onRefreshComplete();
        assertEquals(PullToRefreshBase.State.RESET, events.get(events.size() - 1));
        drag(refreshView, 100, 700);
        assertEquals(2, refreshes[0]);
    }

    @Test
    public void listPullsDownAndUpWithHeaderRow() {
        PullToRefreshListView freshList = new PullToRefreshListView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.ptrMode, "both").build());
        final List<String> calls = new ArrayList<>();
        freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
        ListView lsv = freshList.getRefreshableView();
        lsv.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("teacher 0", "teacher 1")));
        show(freshList);
        // The screens read item position 1 as their first teacher.
        assertEquals("teacher 0", lsv.getItemAtPosition(1));

        drag(freshList, 300, 0);
        assertEquals(Arrays.asList("up"), calls);
        freshList.onRefreshComplete();
        drag(freshList, 10, 400);
        assertEquals(Arrays.asList("up", "down"), calls);
    }
}

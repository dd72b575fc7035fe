/*
 * Follows one student through choosing coach wishes, the server's best matches, collecting a
 * coach, and removing it from the collection by a swipe. The user name is put in preferences
 * before the local database is created, because the collection is written to DBmamager.commonDb.
 * The wishes screen stores the slider value in its own preferences and then starts the best-match
 * screen. That screen loads coaches from the server, and its return button leads to the collection
 * list.
 */
package com.zalvetix.jkt.ui.coachEncounter;

import static com.zalvetix.jkt.UserSteps.idle;
import static com.zalvetix.jkt.UserSteps.next;
import static com.zalvetix.jkt.UserSteps.started;
import static com.zalvetix.jkt.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.slidinguppanel.SlidingUpPanelLayout;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.db.DBmamager;
import com.zalvetix.jkt.db.DBoperater;
import com.zalvetix.jkt.javaBean.CoachEncounter.CollectionCoach;
import com.zalvetix.jkt.javaBean.TeacherBean;
import com.zalvetix.jkt.ui.msgCenter.ChatActivity_;
import com.zalvetix.jkt.ui.selectTeacher.TeacherInfoActivity_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.ServerForTests;

/** The wishes, the best matches from the server, a coach collected, then removed from the collection by a swipe. */
@RunWith(RobolectricTestRunner.class)
public class CoachEncounterTest {

    /**
     * Starts the server once for the class, since the best-match screen loads its coaches from it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ServerForTests.start();
    }

    /** The badge BadgeView put beside the target view. */
    private static String badge(View a, int target) {
        ViewGroup frame = (ViewGroup) a.findViewById(target).getParent();
        return ((TextView) frame.getChildAt(1)).getText().toString();
    }

    @Test
    public void wishesMatchesCollectedThenRemoved() throws Exception {
        // a student logged in: the local database is the user's (as after LoginActivity and Home)
        Context app = RuntimeEnvironment.getApplication();
        // The name must be stored before DBFirstCreat, which is given only the context.
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("name", "stu13").commit();
        DBoperater.DBFirstCreat(app, null);

        // want-coach: the stars come out with their titles; a star chosen brings the blur and the slider
        WantCoachActivity want = Robolectric.buildActivity(WantCoachActivity.class).setup().windowFocusChanged(true).get();
        View root = want.getWindow().getDecorView();
        idle(1200);
        assertEquals("性格", badge(root, R.id.aty_wantCoach_character_));
        assertEquals("排名", badge(root, R.id.aty_wantCoach_rank_));
        // Choosing one star hides the others, rank among them, and brings up the blur and the
        // slider.
        want.findViewById(R.id.aty_wantCoach_character).performClick();
        idle(400);
        assertTrue(want.findViewById(R.id.aty_wantCoach_blurringView).isShown());
        assertEquals(View.GONE, want.findViewById(R.id.aty_wantCoach_rank).getVisibility());
        ((SeekBar) want.findViewById(R.id.aty_wantCoach_seekBar)).setProgress(80);
        assertEquals("朴实", badge(root, R.id.aty_wantCoach_character_));
        // Tapping the blur closes the choice and brings the other stars back.
        want.findViewById(R.id.aty_wantCoach_blurringView).performClick();
        idle(400);
        assertFalse(want.findViewById(R.id.aty_wantCoach_blurringView).isShown());
        assertTrue(want.findViewById(R.id.aty_wantCoach_rank).isShown());
        // commit wants a second tap
        want.findViewById(R.id.aty_wantCoach_commit).performClick();
        // The first tap starts nothing; only the second starts the best-match screen.
        assertEquals(null, shadowOf(want).getNextStartedActivity());
        want.findViewById(R.id.aty_wantCoach_commit).performClick();
        Intent best = started(want, BestMatchCoachsActivity_.class);
        assertEquals(80, want.getSharedPreferences(WantCoachActivity.SHARE_FILE_NAME, Context.MODE_PRIVATE)
                .getInt(WantCoachActivity.SHARE_CHARACTER, 0));

        // best matches: school 1's first page, the last coach on top
        BestMatchCoachsActivity_ match = Robolectric.buildActivity(BestMatchCoachsActivity_.class, best).setup().get();
        TextView name = match.findViewById(R.id.layout_coach_home_page_name);
        // The name stays empty until the server's coaches arrive.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("王建国", name.getText().toString());
        assertEquals("75.21%", ((TextView) match.findViewById(R.id.layout_best_match_coach_matched)).getText().toString());
        // a tap on the card opens the panel
        Fragment card = match.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.flippable_stack_view + ":4");
        card.getView().findViewById(R.id.fragment_picture_frame_image).performClick();
        idle(400);
        assertTrue(((SlidingUpPanelLayout) match.findViewById(R.id.layout_best_match_coach_slide_layout)).isPanelExpanded());

        match.findViewById(R.id.btn_collection).performClick();
        // Collecting stores the shown coach's teacher ID, "101", in the local database.
        assertEquals("101", DBmamager.commonDb.findAll(CollectionCoach.class).get(0).getTeacherID());
        match.findViewById(R.id.layout_coach_home_page_chat).performClick();
        assertEquals("101", started(match, ChatActivity_.class).getStringExtra("ID"));
        match.findViewById(R.id.layout_coach_home_page_detail).performClick();
        assertEquals("王建国", ((TeacherBean) started(match, TeacherInfoActivity_.class).getSerializableExtra("teacher")).getTeacherName());
        match.findViewById(R.id.aty_best_match_btn_return).performClick();

        // the collection: the stored coach, removed by a swipe and a confirmation
        CollectionCoachActivity_ collection = next(match, CollectionCoachActivity_.class);
        ListView list = collection.findViewById(R.id.aty_collection_coach_list);
        // Rows exist only once the list has loaded and laid them out.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("王建国", ((TextView) list.getChildAt(0).findViewById(R.id.item_collection_coach_name)).getText().toString());
        View row = list.getChildAt(0);
        // The swipe runs along the row's vertical centre, from x = 10 to two thirds of the list's
        // width.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 40; x <= list.getWidth() * 2 / 3; x += 30)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, list.getWidth() * 2 / 3, y, 0));
        idle(1000);
        // The swipe asks for confirmation, and only OK removes the coach from both the adapter and
        // the database.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, DBmamager.commonDb.findAll(CollectionCoach.class).size());
    }
}

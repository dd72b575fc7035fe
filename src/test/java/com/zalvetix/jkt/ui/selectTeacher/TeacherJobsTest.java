/*
 * Exercises the coach screens reached from Home: choosing a coach after signing up, finding
 * coaches by school, coach details and changing coach, all against a server started once for the
 * class. Public static helpers cover logging in from Home, clicks, toast and dialog waits, finding
 * views by text, and reading recorded pushes. Package helpers fake a finger pulling a list, wait
 * for a list's loads to settle, and run steps with every connection dropped. Each test starts
 * logged out, and the tests that change stored coaches restore them before returning.
 */
package com.zalvetix.jkt.ui.selectTeacher;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.javaBean.TeacherBean;
import com.zalvetix.jkt.javaBean.personalCenter.UserInfo;
import com.zalvetix.jkt.parser.JSONParser_PHP;
import com.zalvetix.jkt.sereverInteract.ServerInteracter_GET;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.ui.HomeActivity_;
import com.zalvetix.jkt.ui.login.LoginActivity;
import com.zalvetix.jkt.ui.msgCenter.ChatActivity_;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.server.ServerForTests;

import static com.zalvetix.jkt.UserSteps.idle;
import static com.zalvetix.jkt.UserSteps.next;
import static com.zalvetix.jkt.UserSteps.started;
import static com.zalvetix.jkt.UserSteps.text;
import static com.zalvetix.jkt.UserSteps.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a coach, finding a coach by school, coach details: from Home, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TeacherJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before any test; the tests reach it at the address in the jkt.server system
        // property.
        ServerForTests.start();
    }

    /** A new process starts logged out (an earlier test's statics are not the app's). */
    @Before
    public void loggedOut() {
        // Both the static flag and the saved preference are reset, since either one left true
        // would make the app start logged in; commit writes the preference before the test begins.
        HomeActivity.isLogin = false;
        getApplication().getSharedPreferences("user", 0).edit().putBoolean("islogin", false).commit();
    }

    /** Home after logging in on the login screen its user button opens. */
    public static HomeActivity homeLoggedIn(String name) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        click(home, R.id.aty_home_btn_userinfo);
        LoginActivity login = next(home, LoginActivity.class);
        ((TextView) login.findViewById(R.id.login_xml_et_username)).setText(name);
        ((TextView) login.findViewById(R.id.login_xml_et_password)).setText("abc12345");
        click(login, R.id.login_xml_bt_lg);
        // A started activity on the login screen means the login has finished; Home, not the new
        // screen, is returned.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return home;
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Lets the work queued by the click run before the caller checks anything.
        idle(0);
    }

    public static void waitToast(int res) {
        // Only the latest toast is compared, so an earlier toast with the same text does not
        // satisfy the wait.
        waitFor(() -> getApplication().getString(res).equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void waitDialog(int res) {
        waitFor(() -> getApplication().getString(res).equals(dialogMessage()));
    }

    public static String dialogMessage() {
        // String.valueOf turns a missing message into "null", so comparing with equals does not
        // throw.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    public static void dialogButton(int which) {
        // Fails with an exception if no dialog has been shown yet.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle(0);
    }

    public static void dialogText(String text) {
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(text);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** The view under root showing this text (for buttons with no id, or an id the code replaces). */
    public static View byText(View root, int res) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, root.getContext().getString(res), View.FIND_VIEWS_WITH_TEXT);
        // Returns the first match and throws if none of the views shows that text.
        return found.get(0);
    }

    /** The payload of the last push the stand-in received for this coach naming this student. */
    public static JsonObject lastPush(String coachID, String loginName) throws Exception {
        // Each push is checked in turn and a later match replaces an earlier one, so the last one
        // wins; null comes back if none matches.
        JsonObject found = null;
        try (InputStream in = new URL("http://" + System.getProperty("jkt.server") + "/pushes").openStream()) {
            for (JsonElement p : JsonParser.parseString(new String(in.readAllBytes(), UTF_8)).getAsJsonArray()) {
                JsonObject push = p.getAsJsonObject();
                // The info field inside the extras is a JSON text, so it is parsed a second time.
                JsonObject info = JsonParser.parseString(push.getAsJsonObject("message").getAsJsonObject("extras")
                        .get("info").getAsString()).getAsJsonObject();
                // The alias is compared as the serialized array, so it must hold exactly this
                // coach's ID and nothing else.
                if (push.getAsJsonObject("audience").get("alias").toString().equals("[\"" + coachID + "\"]")
                        && info.get("loginName").getAsString().equals(loginName))
                    found = info;
            }
        }
        return found;
    }

    public static String values(JsonObject info, String... keys) {
        StringBuilder s = new StringBuilder();
        for (String k : keys)
            s.append(s.length() == 0 ? "" : "|").append(info.get(k).getAsString());
        return s.toString();
    }

    /** The shown row of the coach (after the pull header). */
    static View row(ListView list, int row) {
        // The child index is the row, plus one for the pull header, minus the first visible
        // position: row 1 with position 0 first is child 2. A row scrolled off screen gives null.
        return list.getChildAt(row + 1 - list.getFirstVisiblePosition());
    }

    /** The list shows that many coaches and no load is still under way (the coach finder loads twice as it opens). */
    static void waitRows(ListView list, int rows) {
        // The adapter also counts the pull header, hence 1 + rows; an idle executor means no load
        // is still running that could change the list.
        waitFor(() -> list.getAdapter().getCount() == 1 + rows
                && ((ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR).getActiveCount() == 0);
        idle(100);
    }

    /** A finger pulls the list down from its top or up from its end; the header's label as it lets go. */
    static String pull(PullToRefreshListView view, boolean down) {
        ListView list = view.getRefreshableView();
        // a finger on the screen puts the window in touch mode (no selected row to keep in view)
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callInstanceMethod(view, "getViewRootImpl"),
                "ensureTouchMode", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // A pull only starts at the list's top or at its end, so the list is moved there first.
        list.setSelection(down ? 0 : list.getCount() - 1);
        idle(0);
        // A pull down starts 10 px from the top and moves 600 px down; a pull up starts 10 px
        // above the bottom and moves 600 px up, e.g. 790 to 190 on a view 800 px high.
        float from = down ? 10 : view.getHeight() - 10, to = down ? from + 600 : from - 600;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        // Ten moves, 10 ms apart, each a further tenth of the way; the fifth is halfway.
        for (int i = 1; i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, from + (to - from) * i / 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, to, 0));
        // The label is read before the queued work runs, so it shows the header's state at
        // release, e.g. 正在刷新… for a refresh.
        String label = ((TextView) view.findViewById(R.id.pull_to_refresh_text)).getText().toString();
        idle(0);
        return label;
    }

    interface Steps {
        /**
         * Unlike Runnable, this lets the steps throw checked exceptions.
         */
        void run() throws Exception;
    }

    /** The steps run with the network down: each connection the app opens is dropped before an answer. */
    static void offline(Steps steps) throws Exception {
        ProxySelector online = ProxySelector.getDefault();
        // Port 0 takes a free port on the loopback address, and try-with-resources closes the
        // socket when the steps end.
        try (ServerSocket down = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try {
                    // Each accepted connection is closed at once; closing the server socket makes
                    // accept throw, which ends the thread.
                    while (true)
                        down.accept().close();
                } catch (IOException closed) {
                }
            }).start();
            // Every URI is sent through an HTTP proxy at the dead socket, so connections that
            // consult the default proxy selector reach it and get no answer.
            ProxySelector.setDefault(new ProxySelector() {
                public List<Proxy> select(URI uri) {
                    return List.of(new Proxy(Proxy.Type.HTTP, down.getLocalSocketAddress()));
                }

                public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                }
            });
            steps.run();
        } finally {
            // Restored even if the steps fail, so later tests are online again.
            ProxySelector.setDefault(online);
        }
    }

    @Test
    public void theSchoolsCoachesPageAndChoosingOneStoresItMovesTheProgressAndPushesToTheCoach() throws Exception {
        // a student of its own, signed up at school 1 (progress 12)
        ServerInteracter_GET.simpleInfoToServer(new UserInfo("bk18user", "", "abc12345", "110101199001010090"));
        // The last argument and the ID number must match the account registered on the line above.
        ServerInteracter_GET.baoMingOnline("1", "陈晨", "男", "13911118888", "110101199001010090", "", "", "", "", "", "", "1");
        HomeActivity home = homeLoggedIn("bk18user");
        click(home, R.id.aty_home_btn_chooseCoach);
        TeacherListActivity screen = next(home, TeacherListActivity.class);
        PullToRefreshListView fresh = screen.findViewById(R.id.aty_teacherlist_cltv);
        ListView list = fresh.getRefreshableView();
        // The first page holds five coaches.
        waitRows(list, 5);   // a page
        assertEquals("王建国", text(row(list, 0), R.id.aty_teacherlist_name));
        offline(() -> {   // a load more with no network says so
            pull(fresh, false);
            waitToast(R.string.common_networkError);
        });
        // Gives the header time to return before the next pull.
        idle(500);
        // After the failed load, the next load more still brings the sixth coach, so the failure
        // did not advance the page.
        pull(fresh, false);   // load more: the 6th coach of school 1
        waitRows(list, 6);
        idle(500);
        pull(fresh, true);    // refresh: page 1 again
        waitRows(list, 5);
        idle(500);

        byText(row(list, 0), R.string.aty_teacherlist_commit).performClick();
        // The text typed into the dialog is sent as the push's extra.
        dialogText("想学科目二");
        waitToast(R.string.common_operate_success);
        // Choosing a coach moves the student's progress to waiting for the coach's agreement.
        assertEquals(JSONParser_PHP.PROGRESS_WAIT_AGREE, JSONParser_PHP.getProgress(
                ServerInteracter_GET.checkPass(new UserInfo("bk18user", "abc12345"))));
        // The push to coach 101 carries the service, the typed text, and the student's name and
        // phone from the sign-up.
        assertEquals("101|想学科目二|陈晨|13911118888", values(lastPush("101", "bk18user"), "service", "extra", "name", "phone"));
    }

    @Test
    public void theMenusSchoolIsRememberedAndItsCoachesOpenDetailsAndChat() throws Exception {
        HomeActivity home = homeLoggedIn("stu12");
        // The pause after each tap lets the mini menu open before its button is tapped and the
        // next screen start.
        click(home, R.id.img_a);   // the mini menu, then its find-a-coach button
        idle(500);
        click(home, R.id.img_c);
        idle(1000);
        FindTeacherActivity_ find = next(home, FindTeacherActivity_.class);
        PullToRefreshListView view = find.findViewById(R.id.aty_findteacher_list);
        ListView list = view.getRefreshableView();
        waitRows(list, 5);
        offline(() -> {   // a load more with no network says so and ends
            pull(view, false);
            waitToast(R.string.common_networkError);
        });
        idle(500);
        pull(view, false);   // then the same page: the 6th coach of school 1
        waitRows(list, 6);
        byText(find.getWindow().getDecorView(), R.string.aty_findTeacher_slidingMenu).performClick();
        idle(500);
        ((Spinner) find.findViewById(R.id.aty_find_teacher_menuSchools)).setSelection(1);   // 通达驾校
        // The second school lists two coaches.
        waitRows(list, 2);
        assertEquals("刘洋", text(row(list, 0), R.id.item_findteacher_name));

        // opened again, it shows the school chosen last; a pull refreshes it
        FindTeacherActivity_ again = Robolectric.buildActivity(FindTeacherActivity_.class).setup().get();
        PullToRefreshListView fresh = again.findViewById(R.id.aty_findteacher_list);
        ListView list2 = fresh.getRefreshableView();
        // The new screen opens on the school chosen last, position 1.
        assertEquals(1, ((Spinner) again.findViewById(R.id.aty_find_teacher_menuSchools)).getSelectedItemPosition());
        waitRows(list2, 2);
        assertEquals("陈静", text(row(list2, 1), R.id.item_findteacher_name));
        assertEquals("正在刷新…", pull(fresh, true));
        TextView label = fresh.findViewById(R.id.pull_to_refresh_text);
        // Once the refresh ends, the header goes back to its idle label.
        waitFor(() -> "下拉刷新".equals(label.getText().toString()));

        // List position 2 is the second coach, counting the header.
        list2.performItemClick(row(list2, 1), 2, 2);
        View info = next(again, TeacherInfoActivity_.class).getWindow().getDecorView();
        idle(100);
        assertEquals("陈静", text(info, R.id.teacher_info_xml_name));
        assertEquals("13900000202", text(info, R.id.teacher_info_xml_phoneNum));
        byText(row(list2, 0), R.string.aty_findTeacher_sendMSg).performClick();
        Intent chat = started(again, ChatActivity_.class);
        // The message button on row 0 opens the chat with that coach's ID.
        assertEquals("201", chat.getStringExtra("ID"));
    }

    @Test
    public void theCoachFinderOpenedWithNoNetworkSaysSoAndALoadMoreStillShowsItsCoaches() throws Exception {
        homeLoggedIn("stu12");
        // Clears earlier toasts so the count below starts at zero.
        ShadowToast.reset();
        ArrayList<FindTeacherActivity_> find = new ArrayList<>();
        offline(() -> {   // both opening loads fail
            find.add(Robolectric.buildActivity(FindTeacherActivity_.class).setup().get());
            // The screen loads twice as it opens, and each failed load shows one toast.
            waitFor(() -> ShadowToast.shownToastCount() == 2);
        });
        assertEquals(find.get(0).getString(R.string.common_networkError), ShadowToast.getTextOfLatestToast());
        PullToRefreshListView view = find.get(0).findViewById(R.id.aty_findteacher_list);
        // Although page 1 never arrived, a load more still asks for page 2 and shows the sixth
        // coach alone.
        pull(view, false);   // page 2 of school 1 (page 1 never came): its 6th coach
        waitRows(view.getRefreshableView(), 1);
    }

    @Test
    public void detailsGivenOnlyTheCoachsIdAreLoadedFromTheServer() throws Exception {
        homeLoggedIn("stu13");
        // as the chat's coach avatar opens it
        Intent intent = new Intent().putExtra("teacher", new TeacherBean("正在加载…", "103", "正在加载…", "正在加载…",
                "正在加载…", "正在加载…", "http://host/coach/c103.jpg", "正在加载…")).putExtra(TeacherInfoActivity.JUST_COACH_ID, true);
        // with no network the brief info stays, and the load does not crash the app
        ArrayList<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // An exception thrown on a background thread is collected here instead of ending the run.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        ThreadPoolExecutor background = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        // The count of finished tasks is noted first, so the wait below knows when this screen's
        // load has run.
        long done = background.getCompletedTaskCount();
        try {
            offline(() -> {
                TeacherInfoActivity_ off = Robolectric.buildActivity(TeacherInfoActivity_.class, intent).setup().get();
                waitFor(() -> background.getCompletedTaskCount() > done && background.getActiveCount() == 0);
                idle(100);
                // The brief values given in the intent stay on screen after the failed load.
                assertEquals("正在加载…", text(off.getWindow().getDecorView(), R.id.teacher_info_xml_name));
            });
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // The empty list prints as "[]", so no background thread crashed.
        assertEquals("[]", crashes.toString());
        // Online, the same intent loads the coach's full details by ID 103.
        TeacherInfoActivity_ info = Robolectric.buildActivity(TeacherInfoActivity_.class, intent).setup().get();
        View v = info.getWindow().getDecorView();
        waitFor(() -> "赵芳".equals(text(v, R.id.teacher_info_xml_name)));
        assertEquals("13900000103|4.8|擅长科目三路考。", text(v, R.id.teacher_info_xml_phoneNum) + "|"
                + text(v, R.id.teacher_info_xml_grade) + "|" + text(v, R.id.teacher_info_xml_description));
        byText(v, R.string.aty_teacherInfo_chat).performClick();
        // The chat is opened with the coach's ID.
        assertEquals("103", shadowOf(info).getNextStartedActivity().getStringExtra("ID"));
    }

    @Test
    public void theChangeCoachListPagesAndAChangeAnsweredAfterLeavingShowsNothing() throws Exception {
        homeLoggedIn("stu13");   // a student of school 1 with a coach
        ChangeTeacherActivity change = Robolectric.buildActivity(ChangeTeacherActivity.class).setup().get();
        PullToRefreshListView fresh = change.findViewById(R.id.aty_teacherlist_cltv);
        ListView list = fresh.getRefreshableView();
        waitRows(list, 5);
        offline(() -> {   // a load more with no network says so
            pull(fresh, false);
            waitToast(R.string.common_networkError);
        });
        idle(500);
        pull(fresh, false);   // then the same page: the 6th coach
        waitRows(list, 6);

        // a change confirmed, then the screen left at once, before the answer
        try {
            // The load more scrolled the list, so it goes back to the top to bring row 1 on
            // screen.
            list.setSelection(0);
            idle(100);
            byText(row(list, 1), R.string.aty_teacherlist_commit).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The screen finishes right after the confirm, before the server answers.
            change.finish();
            // Row 1 is coach 102, so the server's record shows when the change went through.
            waitFor(() -> "102".equals(JSONParser_PHP.getStudentInfo(ServerInteracter_GET.getStudentInfo("stu13", "abc12345"))
                    .getCoachID()));
            Thread.sleep(500);
            idle(100);
            // The finished screen must not show the success dialog when the answer comes in.
            assertFalse(change.getString(R.string.java_changeTeacherActivity_successInfo).equals(dialogMessage()));
        } finally {
            // Put back even if the checks fail, so later tests find stu13 with coach 101.
            ServerInteracter_GET.changeTeacher("101", "stu13");   // the seed's coach of stu13, for the other tests
        }
    }
}

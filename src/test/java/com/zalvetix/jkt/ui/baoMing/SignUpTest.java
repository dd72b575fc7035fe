/*
 * Drives the sign-up path from Home: the server's school list, a school's web page, and the
 * sign-up form with its car-type spinner, committed through a confirm dialog. The helpers share
 * the home and schools fields, so openSchools must run before openForm, whose next() reads from
 * schools. commit compares the latest dialog before and after the tap. That tells a form that
 * refused itself, with no dialog, from one that was sent, and it then returns the server's success
 * or already-signed-up message.
 */
package com.zalvetix.jkt.ui.baoMing;

import static com.zalvetix.jkt.UserSteps.next;
import static com.zalvetix.jkt.UserSteps.started;
import static com.zalvetix.jkt.UserSteps.text;
import static com.zalvetix.jkt.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.javaBean.personalCenter.UserInfo;
import com.zalvetix.jkt.parser.JSONParser_PHP;
import com.zalvetix.jkt.sereverInteract.ServerInteracter_GET;
import com.zalvetix.jkt.ui.HomeActivity_;

import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.ServerForTests;

/** The schools, the school page and the sign-up form, reached from Home's sign-up button. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * Starts the server once, before the class's tests, so the school list, car types and sign-up
     * calls have something to answer them.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ServerForTests.start();
    }

    /**
     * Yields "" when no dialog exists or it has no message, so the waits in commit can call equals
     * without null checks.
     */
    private static String latestMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || shadowOf(d).getMessage() == null ? "" : shadowOf(d).getMessage().toString();
    }

    /**
     * Set by openSchools and read by openForm and by the progress test's later refresh.
     */
    private HomeActivity_ home;
    private SelectSchoolActivity_ schools;

    /** The schools list opened by Home's sign-up button (progress 11), loaded from the server. */
    private ListView openSchools() {
        home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        View signUp = home.findViewById(R.id.aty_home_btn_baoming);
        // The flow needs the sign-up button to be visible at the start.
        assertEquals(View.VISIBLE, signUp.getVisibility());
        signUp.performClick();
        schools = next(home, SelectSchoolActivity_.class);
        ListView list = schools.findViewById(R.id.aty_selectSchool_list);
        // Three rows means the server's schools have arrived; the adapter starts empty.
        waitFor(() -> list.getAdapter().getCount() == 3);
        return list;
    }

    /** The form of the school in row `row`, opened by a tap on the row, with the car types loaded. */
    private BaoMingActivity_ openForm(ListView list, int row) {
        // Position and id are both the row index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        BaoMingActivity_ a = next(schools, BaoMingActivity_.class);
        Spinner types = a.findViewById(R.id.aty_baoMing_cartype);
        // Besides the three car types, this waits until the latest dialog is no longer showing, so
        // commit's before/after comparison starts from a closed dialog.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3 && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return a;
    }

    private static void fill(BaoMingActivity_ a, String name, String id, String phone) {
        ((EditText) a.findViewById(R.id.aty_baoMing_name)).setText(name);
        ((EditText) a.findViewById(R.id.aty_baoMing_IDCard)).setText(id);
        ((EditText) a.findViewById(R.id.aty_baoMing_phone)).setText(phone);
    }

    /** Taps commit, confirms and waits for the answer. */
    private static String commit(BaoMingActivity_ a) {
        // If the tap opens no new dialog, the form's own checks stopped it, and "" is returned
        // with nothing sent.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        a.findViewById(R.id.aty_baoMing_commit).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        if (confirm == before)
            return "";
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Either server answer ends the wait: success, or the ID card was already signed up.
        waitFor(() -> latestMessage().equals(getApplication().getString(R.string.java_baoming_baomingChenggong))
                || latestMessage().equals(getApplication().getString(R.string.java_baoming_yibaoming)));
        return latestMessage();
    }

    @Test
    public void schoolsListedRowOpensFormLogoOpensSchoolPage() throws Exception {
        ListView list = openSchools();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("安顺驾校", text(row, R.id.item_selectschool_name));
        assertEquals("TEL:010-80000001", text(row, R.id.item_selectschool_phone));

        // the logo (its id is the row's position) opens the school's page
        ((ViewGroup) row).getChildAt(0).performClick();
        // started only reads the intent; the test builds the SchoolInfo page from it by itself.
        Intent page = started(schools, SchoolInfo.class);
        assertEquals("安顺驾校", page.getStringExtra("title"));
        SchoolInfo info = Robolectric.buildActivity(SchoolInfo.class, page).setup().get();
        String url = shadowOf((WebView) info.findViewById(R.id.aty_schoolInfo_webview)).getLastLoadedUrl();
        // The WebView's URL is fetched directly, because the shadow WebView renders nothing.
        assertTrue(ServerInteracter_GET.getString(new URL(url)).contains("城东路 1 号"));

        BaoMingActivity_ form = openForm(list, 0);
        assertEquals("1", form.getIntent().getStringExtra("schoolID"));
    }

    @Test
    public void signUpSentProgressMovesOn() throws Exception {
        // a new student, registered with the ID card the form will carry, logged in at progress 11
        UserInfo user = new UserInfo("signup1", "小陈", "abc12345", "110101199202020017");
        // The account is created on the server with the same ID card the form will send, so the
        // sign-up can be tied to it.
        ServerInteracter_GET.simpleInfoToServer(user);
        // Home reads these preferences; progress 11 is the stage that shows the sign-up button.
        getApplication().getSharedPreferences("user", 0).edit().putBoolean("islogin", true)
                .putString("name", "signup1").putString("password", "abc12345").putInt("progress", 11).commit();

        // Row 1 is the school whose ID is "2", as the later check of the stored student shows.
        BaoMingActivity_ a = openForm(openSchools(), 1);
        fill(a, "陈晨", "110101199202020017", "13911110017");
        ((Spinner) a.findViewById(R.id.aty_baoMing_cartype)).setSelection(2);
        a.findViewById(R.id.aty_baoMing_rdbtn_woman).performClick();
        assertEquals(getApplication().getString(R.string.java_baoming_baomingChenggong), commit(a));

        String student = ServerInteracter_GET.getStudentInfo("signup1", "abc12345");
        assertEquals("2", JSONParser_PHP.getStudentInfo(student).getSchoolID());
        assertTrue(student.contains("\"Cartype\":\"B2\"") && student.contains("\"Sex\":\"女\""));

        // OK closes the form and the schools list
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The OK's finish calls are queued on the main looper, so it must run before isFinishing
        // is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing() && schools.isFinishing());

        // Home's pull to refresh logs in again: progress 12, choose a coach instead of sign up
        home.refresh();
        waitFor(() -> home.findViewById(R.id.aty_home_btn_chooseCoach).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.aty_home_btn_baoming).getVisibility());
        // The new login stores the server's progress, which has moved to PROGRESS_APPLY.
        assertEquals(JSONParser_PHP.PROGRESS_APPLY, home.getSharedPreferences("user", 0).getInt("progress", 0));
    }

    @Test
    public void formChecks() throws Exception {
        BaoMingActivity_ a = openForm(openSchools(), 0);
        Button commit = a.findViewById(R.id.aty_baoMing_commit);
        View idWrong = a.findViewById(R.id.aty_baoMing_IDCardIsWrong), phoneWrong = a.findViewById(R.id.aty_baoMing_phoneIsWrong);

        fill(a, "王五", "110101199202020025", "");
        // An empty phone keeps commit disabled; the button checks only that the fields are filled.
        assertFalse(commit.isEnabled());
        // The ID here ends in a wrong check digit, yet the button is enabled: the ID is checked
        // only on commit.
        fill(a, "王五", "110101199202020026", "13911110025");
        assertTrue(commit.isEnabled());

        // a wrong check digit, then a wrong phone: each shows its text and nothing is sent
        assertEquals("", commit(a));
        assertEquals(View.VISIBLE, idWrong.getVisibility());
        // The valid ID clears its warning, but a 7-digit phone is refused at commit.
        fill(a, "王五", "110101199202020025", "1391111");
        assertEquals("", commit(a));
        assertEquals(View.GONE, idWrong.getVisibility());
        assertEquals(View.VISIBLE, phoneWrong.getVisibility());

        // an ID card already signed up (stu12's)
        fill(a, "王五", "110101199001010023", "13911110025");
        assertEquals(getApplication().getString(R.string.java_baoming_yibaoming), commit(a));
        assertEquals(View.GONE, phoneWrong.getVisibility());
    }
}

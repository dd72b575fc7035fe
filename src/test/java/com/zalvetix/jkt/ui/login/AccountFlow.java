package com.zalvetix.jkt.ui.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.javaBean.personalCenter.UserInfo;
import com.zalvetix.jkt.javaBean.personalCenter.UserLongInfo;
import com.zalvetix.jkt.parser.JSONParser_PHP;
import com.zalvetix.jkt.sereverInteract.ServerInteracter_GET;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.ui.HomeActivity_;
import com.zalvetix.jkt.ui.personalCenter.UserInfoNavActivity_;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubs.server.ServerForTests;

import static android.os.Looper.getMainLooper;
import static com.zalvetix.jkt.UserSteps.next;
import static com.zalvetix.jkt.UserSteps.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** For the account jobs' tests: the app starts logged out; Home's user button and the screens it leads to; the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountFlow {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerForTests.start();
    }

    /** A new process starts logged out (an earlier test's statics are not the app's). */
    @Before
    public void loggedOut() {
        HomeActivity.isLogin = false;
        getApplication().getSharedPreferences("user", 0).edit().putBoolean("islogin", false).commit();
    }

    /** Home, as the launcher leaves it. */
    public static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity_.class).setup().get();
    }

    /** Home's user button: the login screen when logged out, the user centre when logged in. */
    public static <T extends Activity> T userButton(HomeActivity home, Class<T> expected) {
        click(home, R.id.aty_home_btn_userinfo);
        return next(home, expected);
    }

    /** Logs in on the login screen opened from Home; returns the user centre it opens. */
    public static UserInfoNavActivity_ login(String name, String password) {
        return login(userButton(home(), LoginActivity.class), name, password);
    }

    public static UserInfoNavActivity_ login(LoginActivity login, String name, String password) {
        type(login, R.id.login_xml_et_username, name);
        type(login, R.id.login_xml_et_password, password);
        click(login, R.id.login_xml_bt_lg);
        return waitNext(login, UserInfoNavActivity_.class);
    }

    /** An account of the test's own, for jobs that change it on the server. */
    public static void register(String name, String email) throws Exception {
        UserInfo u = new UserInfo(name, "", "abc12345", "");
        u.setEmail(email);
        u.setSex("男");
        assertEquals(JSONParser_PHP.STATUS_SUCCESS, JSONParser_PHP.getStatus(ServerInteracter_GET.simpleInfoToServer(u)));
    }

    /** The user as the server has it. */
    public static UserLongInfo stored(String name) throws Exception {
        return (UserLongInfo) JSONParser_PHP.JSONParserForUserInfo(ServerInteracter_GET.getUserLongInfo(name, "abc12345"));
    }

    public static <T extends Activity> T waitNext(Activity from, Class<T> expected) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, expected);
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    public static void waitToast(int res) {
        String text = getApplication().getString(res);
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks the view showing this text (the layouts' buttons with no id). */
    public static void clickText(Activity a, int res) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(res), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The latest dialog's OK. */
    public static void dialogOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    public static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    public static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

}

/*
 * Checks login, the two-step register and find-password, each starting from Home's user button.
 * AccountFlow runs the server and logs out before each test, so Home's button first opens the
 * login screen. The tests go through the UI helpers and then check the stored preferences, the
 * static login state on HomeActivity, or the account as the server stores it. Find-password reads
 * the emailed security code from the activity's field by reflection, so the test can type it back.
 */
package com.zalvetix.jkt.ui.login;

import android.content.SharedPreferences;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.javaBean.personalCenter.UserInfo;
import com.zalvetix.jkt.javaBean.personalCenter.UserLongInfo;
import com.zalvetix.jkt.parser.JSONParser_PHP;
import com.zalvetix.jkt.sereverInteract.ServerInteracter_GET;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.ui.personalCenter.UserInfoNavActivity_;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.zalvetix.jkt.UserSteps.next;
import static com.zalvetix.jkt.UserSteps.text;
import static com.zalvetix.jkt.UserSteps.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Login, register and find password, from Home's user button, against the stand-in server. */
public class LoginJobsTest extends AccountFlow {

    @Test
    public void rightPasswordLogsInStoresTheUserAndOpensTheUserCentre() {
        LoginActivity login = userButton(home(), LoginActivity.class);
        type(login, R.id.login_xml_et_username, "stu13");
        type(login, R.id.login_xml_et_password, "abc12345");
        // The autoLogin box also sets "remember", which is why both booleans end up true.
        click(login, R.id.autoLogin);   // ticks "remember" too
        click(login, R.id.login_xml_bt_lg);
        assertEquals("stu13", waitNext(login, UserInfoNavActivity_.class).getIntent().getStringExtra("name"));
        SharedPreferences user = login.getSharedPreferences("user", 0);   // stored, with the progress from the server
        // All five stored values are joined into one string, so one assertion shows them all.
        // Progress 13 comes from the server's record for stu13.
        assertEquals("stu13 abc12345 13 true true", user.getString("name", "") + " " + user.getString("password", "") + " "
                + user.getInt("progress", 0) + " " + user.getBoolean("islogin", false) + " " + user.getBoolean("auto", false));
        assertTrue(login.isFinishing() && HomeActivity.isLogin && HomeActivity.USER_NAME.equals("stu13"));
        // A new Home reads the static login state, so its button now opens the user centre.
        userButton(home(), UserInfoNavActivity_.class);   // logged in: Home's button opens the user centre
    }

    @Test
    public void loginRefusesAnEmptyFieldAWrongPasswordAndAnUnknownUser() {
        LoginActivity login = userButton(home(), LoginActivity.class);
        // Attempts and expected refusals pair by index. Each refusal toast differs from the one
        // before, so no stale toast can satisfy the wait.
        String[][] tries = {{"", ""}, {"stu11", ""}, {"stu11", "wrong999"}, {"nobody", "abc12345"}};
        int[] refusals = {R.string.java_login_inputName, R.string.java_login_psd, R.string.java_login_notMatch,
                R.string.java_login_noUser};
        for (int i = 0; i < tries.length; i++) {
            type(login, R.id.login_xml_et_username, tries[i][0]);
            type(login, R.id.login_xml_et_password, tries[i][1]);
            click(login, R.id.login_xml_bt_lg);
            waitToast(refusals[i]);
        }
        assertFalse(login.isFinishing() || HomeActivity.isLogin);
    }

    @Test
    public void registerInTwoStepsThenLogIn() throws Exception {
        LoginActivity login = userButton(home(), LoginActivity.class);
        click(login, R.id.login_xml_bt_rg);
        RegisteActivity step1 = next(login, RegisteActivity.class);
        type(step1, R.id.register_et_username, "acc8user");
        type(step1, R.id.register_et_password, "abc12345");
        type(step1, R.id.register_et_password2, "abc12345");
        type(step1, R.id.register_et_IDCard, "110101199003070011");
        click(step1, R.id.register_btn_next);
        RegisteActivity2 step2 = next(step1, RegisteActivity2.class);
        type(step2, R.id.register2_et_phone, "13800000088");
        click(step2, R.id.register2_rdbtn_woman);
        click(step2, R.id.register2_btn_commit);
        // Commit goes to the server, so the next screen has to be awaited rather than read at
        // once.
        LoginActivity again = waitNext(step2, LoginActivity.class);   // lands on login, filled in
        assertEquals(step2.getString(R.string.java_registor_success), ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing() && step1.isFinishing() && step2.isFinishing());
        assertEquals("acc8user", text(again, R.id.login_xml_et_username));
        // Logging in with nothing typed succeeds, so the password is pre-filled along with the
        // user name.
        click(again, R.id.login_xml_bt_lg);
        waitNext(again, UserInfoNavActivity_.class);
        // The server's record is read back to check the fields entered on step two.
        UserLongInfo stored = stored("acc8user");
        assertEquals("女 13800000088 110101199003070011", stored.getSex() + " " + stored.getPhone() + " " + stored.getIDCard());
    }

    @Test
    public void registerChecksTheNameThePasswordsTheIdCardAndATakenName() {
        LoginActivity login = userButton(home(), LoginActivity.class);
        click(login, R.id.login_xml_bt_rg);
        RegisteActivity step1 = next(login, RegisteActivity.class);
        for (String badName : new String[]{"ab1", "123456"}) {   // under 4, no letter
            type(step1, R.id.register_et_username, badName);
            assertTrue(shown(step1, R.id.aty_register_loginnameWrong));
        }
        // A taken name passes the local checks; the server refuses it only at commit.
        type(step1, R.id.register_et_username, "stu11");   // taken: only the server knows
        assertFalse(shown(step1, R.id.aty_register_loginnameWrong));
        type(step1, R.id.register_et_password, "abcdefgh");   // no digit
        assertTrue(shown(step1, R.id.aty_register_passwordWrong));
        type(step1, R.id.register_et_password, "abc12345");
        // With the confirmation still empty, Next stays disabled even though the password is
        // valid.
        assertFalse(shown(step1, R.id.aty_register_passwordWrong) || step1.findViewById(R.id.register_btn_next).isEnabled());
        type(step1, R.id.register_et_password2, "abc12346");
        click(step1, R.id.register_btn_next);
        // Mismatched passwords are refused with a toast, and the screen stays open.
        assertEquals(step1.getString(R.string.java_registor_notMatch), ShadowToast.getTextOfLatestToast());
        type(step1, R.id.register_et_password2, "abc12345");
        type(step1, R.id.register_et_IDCard, "110101199003070012");   // wrong check digit
        click(step1, R.id.register_btn_next);
        // The bad check digit shows its warning and nothing is started.
        assertTrue(shown(step1, R.id.aty_register_IDCardwrong));
        assertNull(shadowOf(step1).getNextStartedActivity());
        // An empty ID card is allowed through to step two.
        type(step1, R.id.register_et_IDCard, "");   // optional
        click(step1, R.id.register_btn_next);
        RegisteActivity2 step2 = next(step1, RegisteActivity2.class);
        // Commit with no phone reaches the server, which refuses the taken name, so step two stays
        // open.
        click(step2, R.id.register2_btn_commit);
        waitToast(R.string.java_registor_hasRegistor);
        assertFalse(step2.isFinishing());
    }

    @Test
    public void findPasswordChecksUserAndEmailComparesTheCodeAndSetsTheNewPassword() throws Exception {
        // An account of the test's own, since the password is changed on the server.
        register("acc9user", "acc9@example.com");
        LoginActivity login = userButton(home(), LoginActivity.class);
        click(login, R.id.login_xml_bt_fpw);
        FindPasswordActivity_ find = next(login, FindPasswordActivity_.class);
        type(find, R.id.aty_find_password_username, "acc9user");
        type(find, R.id.aty_find_password_email, "other@example.com");
        click(find, R.id.aty_find_password_yzbutton);
        waitFor(() -> "用户名与邮箱不匹配".equals(ShadowToast.getTextOfLatestToast()));   // the server's answer
        type(find, R.id.aty_find_password_email, "acc9@example.com");
        // After a send, the code button stays unclickable during its count-down, so the test
        // restores it directly.
        find.findViewById(R.id.aty_find_password_yzbutton).setClickable(true);   // skips the 60 s count-down
        click(find, R.id.aty_find_password_yzbutton);
        // securitycode is a private field set once the server has sent the mail; the test reads it
        // by reflection.
        waitFor(() -> ReflectionHelpers.getField(find, "securitycode") != null);
        String code = ReflectionHelpers.getField(find, "securitycode");   // as read in the mail

        // Appending a digit gives a wrong code, which is answered with the "failure" toast.
        type(find, R.id.aty_find_password_yanzhengma, code + "9");
        click(find, R.id.aty_find_password_sure);
        assertEquals("failure", ShadowToast.getTextOfLatestToast());
        type(find, R.id.aty_find_password_yanzhengma, code);
        click(find, R.id.aty_find_password_sure);
        assertTrue(shown(find, R.id.aty_find_password_newlayout));
        // Matching passwords are not enough: a password with no digit keeps submit disabled.
        type(find, R.id.aty_find_password_newpsd, "newpass");   // no digit: a matching confirmation leaves submit off
        type(find, R.id.aty_find_password_newpsd2, "newpass");
        assertFalse(find.findViewById(R.id.aty_find_password_tjbutton).isEnabled());
        type(find, R.id.aty_find_password_newpsd2, "new+1234");
        // Typing the password after its confirmation still enables submit, so either field's
        // change re-runs the check.
        type(find, R.id.aty_find_password_newpsd, "new+1234");   // typed after the confirmation
        assertTrue(find.findViewById(R.id.aty_find_password_tjbutton).isEnabled());
        click(find, R.id.aty_find_password_tjbutton);
        LoginActivity again = waitNext(find, LoginActivity.class);
        // The new password comes back pre-filled on the login screen.
        assertEquals("new+1234", text(again, R.id.login_xml_et_password));
        assertTrue(login.isFinishing() && find.isFinishing());
        // Home stays open underneath, while login and find-password close.
        assertFalse(HomeActivity.homeActivity.isFinishing());
        // The server accepts the new password, which proves the change was stored there and not
        // only on the screen.
        assertEquals(JSONParser_PHP.STATUS_SUCCESS, JSONParser_PHP.getStatus(ServerInteracter_GET.checkPass(new UserInfo("acc9user", "new+1234"))));
    }
}

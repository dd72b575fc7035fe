/*
 * Drives the user centre end to end. Each test logs a student in with inherited helpers, taps
 * views on the returned UserInfoNavActivity_, and follows the screens it opens with next. It then
 * checks both what those screens show and what the server holds, read back through
 * ServerInteracter_GET, UserInfoCacher or its own endpoints. Tests that edit an account register a
 * fresh name, so the seeded students stu11, stu12 and stu13 keep their state. The test that
 * changes stu13's coach puts coach 101 back in a finally block.
 */
package com.zalvetix.jkt.ui.personalCenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.cache.UserInfoCacher;
import com.zalvetix.jkt.javaBean.personalCenter.UserInfo;
import com.zalvetix.jkt.javaBean.personalCenter.UserLongInfo;
import com.zalvetix.jkt.parser.JSONParser_PHP;
import com.zalvetix.jkt.sereverInteract.ServerInteracter_GET;
import com.zalvetix.jkt.ui.login.AccountFlow;
import com.zalvetix.jkt.ui.login.LoginActivity;
import com.zalvetix.jkt.ui.selectTeacher.ChangeTeacherActivity;
import com.zalvetix.jkt.ui.selectTeacher.TeacherListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;

import javax.imageio.ImageIO;

import static com.zalvetix.jkt.UserSteps.next;
import static com.zalvetix.jkt.UserSteps.text;
import static com.zalvetix.jkt.UserSteps.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The user centre and the screens its menu opens, logged in from Home, against the stand-in server. */
public class UserCentreJobsTest extends AccountFlow {

    @Test
    public void theMenuOpensEachScreenAndLogoutReturnsToLogin() {
        // login hands back the user centre itself, so the menu can be clicked at once without
        // going through Home.
        UserInfoNavActivity_ nav = login("stu12", "abc12345");
        // Waiting for the nickname means the user's record has arrived before any button is
        // pressed, since some buttons depend on that record.
        waitFor(() -> "小周".equals(text(nav, R.id.aty_userinfo_nav_tvname)));   // the server's nickname
        // buttons and screens are parallel arrays: entry i of one must pair with entry i of the
        // other.
        int[] buttons = {R.id.aty_userInfo_Nav_btn_zhuceInfo, R.id.aty_userInfo_nav_btn_baomingInfo,
                R.id.aty_userInfo_nav_btn_manageCenter, R.id.aty_userInfo_nav_btn_studentCenter, R.id.aty_userInfo_nav_btn_secret};
        Class<?>[] screens = {UserInfoActivity_.class, StudentInfoActivity.class, ManageCenterActivity.class,
                StudentServiceCenterActivity.class, SecretActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(nav, buttons[i]);
            // getNextStartedActivity consumes the intent, so each pass sees only the start caused
            // by its own click; the started screens are not really opened, and nav stays in front
            // for the next click.
            assertEquals(screens[i].getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
        }
        click(nav, R.id.aty_userInfo_nav_zhuxiao);
        dialogOk();
        // Logging out opens the login screen with the string extra auto set to "false", and the
        // user centre then finishes.
        assertEquals("false", next(nav, LoginActivity.class).getIntent().getStringExtra("auto"));
        assertTrue(nav.isFinishing());
    }

    @Test
    public void theHeadImageUploadReachesTheServerAndShows() throws Exception {
        register("acc10user", "acc10@example.com");
        UserInfoNavActivity_ nav = login("acc10user", "abc12345");
        click(nav, R.id.aty_userinfo_nav_imageView1);
        // The head image opens a choice dialog; clicking item 1 makes the app ask for a picture
        // with ACTION_GET_CONTENT.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);   // from the gallery
        IntentForResult pick = shadowOf(nav).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Answering with a content Uri makes the app ask a cropper for the result next.
        shadowOf(nav).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        IntentForResult crop = shadowOf(nav).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // A 40 by 40 JPEG is written to the file the crop intent named in EXTRA_OUTPUT, so the app
        // has to read its picture back from that path.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();   // the cropper's picture, where the app asked
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(out.getPath()).toPath(), jpeg.toByteArray());
        // The crop result carries no data, so the upload can only use the file written above.
        shadowOf(nav).receiveResult(crop.intent, Activity.RESULT_OK, null);

        // The cached net path gains "headimg" only once the upload has finished and the cache has
        // been updated.
        waitFor(() -> UserInfoCacher.getFromLoacle().getHeadimg_netpath().contains("headimg"));
        // Downloading from that path and matching the bytes shows the server kept the uploaded
        // file unchanged.
        assertArrayEquals(jpeg.toByteArray(), new URL(UserInfoCacher.getFromLoacle().getHeadimg_netpath()).openStream().readAllBytes());
        ImageView head = nav.findViewById(R.id.aty_userinfo_nav_imageView1);
        // A width of 40 tells the uploaded bitmap apart from whatever the view showed before.
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 40);
    }

    @Test
    public void theProgressGatesTheSignUpScreensAndTheCoachChange() {
        UserInfoNavActivity_ nav = login("stu11", "abc12345");   // 11: not signed up
        // Student 11 has not signed up, so both buttons must show the toast and start nothing.
        for (int button : new int[]{R.id.aty_userInfo_nav_btn_baomingInfo, R.id.aty_userInfo_nav_btn_studentCenter}) {
            click(nav, button);
            waitToast(R.string.java_userInfoNav_noBaoMing);
            assertNull(shadowOf(nav).getNextStartedActivity());
        }
        click(nav, R.id.aty_userInfo_nav_zhuxiao);   // log out, log in again
        dialogOk();
        // The second login runs on the login screen that the logout opened.
        nav = login(next(nav, LoginActivity.class), "stu12", "abc12345");   // 12: signed up, no coach yet
        click(nav, R.id.aty_userInfo_nav_btn_studentCenter);
        StudentServiceCenterActivity service = next(nav, StudentServiceCenterActivity.class);
        clickText(service, R.string.aty_manageCenter_changeCoach);
        // Student 12 has no coach, so changing coach only gets a message, and confirming it opens
        // nothing.
        assertEquals(service.getString(R.string.java_studentServiceCenter_noCoach), dialogMessage());
        dialogOk();
        assertNull(shadowOf(service).getNextStartedActivity());
    }

    @Test
    public void profileShowsTheStoredUserAndAnEditIsSavedAndShown() throws Exception {
        register("acc11user", "acc11@example.com");
        UserInfoNavActivity_ nav = login("acc11user", "abc12345");
        click(nav, R.id.aty_userInfo_Nav_btn_zhuceInfo);
        // The profile is built from the started intent with its own controller, so its lifecycle
        // can be paused here and replayed later.
        ActivityController<UserInfoActivity_> shown = Robolectric.buildActivity(UserInfoActivity_.class,
                shadowOf(nav).getNextStartedActivity()).setup();
        UserInfoActivity_ profile = shown.get();
        waitFor(() -> "acc11@example.com".equals(text(profile, R.id.aty_user_info_email)));
        // A registered account shows its login name and the sex 男.
        assertEquals("acc11user 男", text(profile, R.id.aty_user_info_name) + " " + text(profile, R.id.aty_user_info_sex));

        clickText(profile, R.string.title_activity_edit_user_info);
        EditUserInfoActivity_ edit = next(profile, EditUserInfoActivity_.class);
        // Pausing and stopping the profile as the edit screen covers it lets restart and resume
        // below replay a real return to it.
        shown.pause().stop();
        type(edit, R.id.aty_edit_user_info_nickname, "阿十一");
        type(edit, R.id.aty_edit_user_info_phone, "13900001111");
        click(edit, R.id.aty_edit_user_info_sex);
        click(edit, R.id.aty_edit_user_info_woman);
        ((ViewGroup) edit.findViewById(R.id.aty_edit_user_info_topBar)).getChildAt(2).performClick();   // save
        dialogOk();
        waitFor(edit::isFinishing);
        // stored reads the account back, so the check sees what was saved and not what the screen
        // holds.
        UserLongInfo stored = stored("acc11user");
        assertEquals("阿十一 女 13900001111", stored.getNickName() + " " + stored.getSex() + " " + stored.getPhone());
        shown.restart().resume();   // back on the profile
        // The new nickname appears only if the profile reloads the user when it comes back.
        waitFor(() -> "阿十一".equals(text(profile, R.id.aty_user_info_nickname)));
        assertEquals("女", text(profile, R.id.aty_user_info_sex));
    }

    @Test
    public void studentInfoShowsTheSignUpRecordAndTheProgress() {
        UserInfoNavActivity_ nav = login("stu13", "abc12345");
        click(nav, R.id.aty_userInfo_nav_btn_baomingInfo);
        StudentInfoActivity info = next(nav, StudentInfoActivity.class);
        int blue = 0xff33b5e5;   // the subjects reached: Studyprogress 科目二 colours the first two
        // The second subject's label turns blue and the third's stays another colour.
        waitFor(() -> ((TextView) info.findViewById(R.id.aty_student_info_kemu_tv_2)).getCurrentTextColor() == blue);
        assertTrue(((TextView) info.findViewById(R.id.aty_student_info_kemu_tv_3)).getCurrentTextColor() != blue);
        ListView list = info.findViewById(R.id.aty_studentinfo_listview);
        // getView with no recycled view builds row 0 directly from the adapter, without depending
        // on the list's layout.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("姓名", ((TextView) row.findViewById(R.id.item_studentinfo_name)).getText().toString());
        assertEquals("吴磊", ((TextView) row.findViewById(R.id.item_studentinfo_content)).getText().toString());
        // Adapter items 8 and 10 hold the coach's name and the licence class.
        assertEquals("王建国 C1", list.getAdapter().getItem(8) + " " + list.getAdapter().getItem(10));
    }

    @Test
    public void changePasswordChecksTheInputAndSetsTheNewPassword() throws Exception {
        register("acc13user", "acc13@example.com");
        UserInfoNavActivity_ nav = login("acc13user", "abc12345");
        click(nav, R.id.aty_userInfo_nav_btn_secret);
        SecretActivity secret = next(nav, SecretActivity.class);
        click(secret, R.id.aty_secret_btn);
        ChangePasswordActivity_ change = next(secret, ChangePasswordActivity_.class);
        type(change, R.id.aty_change_password_et_newpsd, "abcdef");   // no digit
        // A new password with no digit shows the second error and disables the confirm button.
        assertTrue(shown(change, R.id.aty_change_psd_tv_error2) && !change.findViewById(R.id.aty_change_password_btn_sure).isEnabled());
        type(change, R.id.aty_change_password_et_newpsd_sure, "abcdef");   // a matching confirmation leaves it off
        assertFalse(change.findViewById(R.id.aty_change_password_btn_sure).isEnabled());
        // The old password is wrong, while the new password and its confirmation are valid and
        // match.
        type(change, R.id.aty_change_password_et_oldpsd, "abc99999");   // wrong old password
        type(change, R.id.aty_change_password_et_newpsd, "new+1234");
        type(change, R.id.aty_change_password_et_newpsd_sure, "new+1234");
        click(change, R.id.aty_change_password_btn_sure);
        waitToast(R.string.java_changePasswordActivity_oldPsdError);
        type(change, R.id.aty_change_password_et_oldpsd, "abc12345");
        click(change, R.id.aty_change_password_btn_sure);
        // After a change, the login screen opens already filled in with the user's name.
        assertEquals("acc13user", text(waitNext(change, LoginActivity.class), R.id.login_xml_et_username));
        // The secret screen and the user centre under it also finish, so the user has to log in
        // again.
        assertTrue(change.isFinishing() && secret.isFinishing() && nav.isFinishing());
        // The server accepts the new password.
        assertEquals(JSONParser_PHP.STATUS_SUCCESS, JSONParser_PHP.getStatus(ServerInteracter_GET.checkPass(new UserInfo("acc13user", "new+1234"))));
    }

    @Test
    public void judgingTheCoachStoresTheRatingAndTheText() throws Exception {
        // The booking is made straight on the server, 40 days after today so it is in the future
        // on any run day, with coach 101, which gives the judge screen something to judge.
        assertEquals(JSONParser_PHP.STATUS_SUCCESS, JSONParser_PHP.getStatus(ServerInteracter_GET.yueche("stu13", "110101199001010031", "科目二",
                LocalDate.now().plusDays(40).toString(), "06:00-07:00", "C1", "101", "")));   // a booking to judge
        UserInfoNavActivity_ nav = login("stu13", "abc12345");
        click(nav, R.id.aty_userInfo_nav_btn_manageCenter);
        ManageCenterActivity centre = next(nav, ManageCenterActivity.class);
        clickText(centre, R.string.aty_manageCenter_pingjia);
        JudgeCoachActivity_ judge = next(centre, JudgeCoachActivity_.class);
        // The commit button becomes enabled once the booking to judge has loaded.
        waitFor(() -> judge.findViewById(R.id.aty_judge_commit).isEnabled());
        assertEquals("王建国", text(judge, R.id.aty_judge_coachName));
        RatingBar rating = judge.findViewById(R.id.aty_judge_rating);
        rating.setRating(4);
        // setRating from code reports a change that is not from the user, so the listener is
        // called by hand with fromUser true.
        rating.getOnRatingBarChangeListener().onRatingChanged(rating, 4, true);   // as a touch reports it
        type(judge, R.id.aty_judge_content, "很耐心");
        click(judge, R.id.aty_judge_commit);
        waitFor(() -> judge.getString(R.string.common_operate_success).equals(dialogMessage()));
        dialogOk();
        assertTrue(judge.isFinishing());
        // The date view shows the booking's date and time slot separated by a space; both must
        // match the stored judgement.
        String[] booking = text(judge, R.id.aty_judge_date).split(" ");
        // The server's judgements list holds every stored judgement, and the rating appears there
        // as "4.0".
        String stored = ServerInteracter_GET.getString(new URL("http://" + System.getProperty("jkt.server") + "/judgements"));
        assertTrue(stored, stored.contains("\"Yuechedate\":\"" + booking[0] + "\",\"Shijianduan\":\"" + booking[1]
                + "\",\"Grade\":\"4.0\",\"Judgement\":\"很耐心\""));
    }

    @Test
    public void changeCoachListsTheSchoolsCoachesAndStoresTheChange() throws Exception {
        try {
            UserInfoNavActivity_ nav = login("stu13", "abc12345");
            click(nav, R.id.aty_userInfo_nav_btn_studentCenter);
            StudentServiceCenterActivity service = next(nav, StudentServiceCenterActivity.class);
            clickText(service, R.string.aty_manageCenter_changeCoach);
            assertEquals(service.getString(R.string.java_studentServiceCenter_changeCoach), dialogMessage());
            dialogOk();
            ChangeTeacherActivity change = next(service, ChangeTeacherActivity.class);
            // The activity's adapter is read by reflection because the screen does not expose it.
            TeacherListAdapter adapter = ReflectionHelpers.getField(change, "adapter");
            waitFor(() -> adapter.getCount() == 5);   // the first page of school 1
            int i = 0;
            // Finds the row of coach 103; the loop fails with an index error if that coach is not
            // on the page.
            while (!"103".equals(adapter.getData().get(i).getTeacherID()))
                i++;
            View row = adapter.getView(i, null, (ListView) ReflectionHelpers.getField(change, "actualTeachersList"));
            ((TextView) ReflectionHelpers.getField(row.getTag(), "clickable_commit")).performClick();
            dialogOk();
            waitFor(() -> change.getString(R.string.java_changeTeacherActivity_successInfo).equals(dialogMessage()));
            // Reading stu13's record from the server confirms that the change was stored.
            assertEquals("103", JSONParser_PHP.getStudentInfo(ServerInteracter_GET.getStudentInfo("stu13", "abc12345"))
                    .getCoachID());
        } finally {
            // Runs even after a failure, so the later tests find stu13 with coach 101 again.
            ServerInteracter_GET.changeTeacher("101", "stu13");   // the seed's coach of stu13, for the other tests
        }
    }
}

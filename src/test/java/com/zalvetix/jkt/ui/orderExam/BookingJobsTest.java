/*
 * Exercises the booking screen's practice-car and exam tabs against a local test server, using the
 * login, click and dialog helpers of TeacherJobsTest. Every test starts logged out, then logs a
 * seeded student in through homeLoggedIn and reaches the screen either through Home's book button
 * or by building OrderRecordActivity_ directly. pickDate sets the date dialog and returns the text
 * the screen then shows, and commitCar checks a time option and commits with a remark. Results are
 * read from dialogs, toasts, the last push the server recorded for coach and student, and the
 * Yuechelog rows of the common database, whose count for today the screen checks against a limit
 * of three per day.
 */
package com.zalvetix.jkt.ui.orderExam;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.lidroid.xutils.db.sqlite.Selector;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.db.DBmamager;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.Yuechelog;
import com.zalvetix.jkt.sereverInteract.ServerInteracter_GET;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.ui.personalCenter.JudgeCoachActivity_;
import com.zalvetix.jkt.utils.TimeHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import stubs.server.ServerForTests;

import static com.zalvetix.jkt.UserSteps.idle;
import static com.zalvetix.jkt.UserSteps.next;
import static com.zalvetix.jkt.UserSteps.text;
import static com.zalvetix.jkt.UserSteps.waitFor;
import static com.zalvetix.jkt.ui.selectTeacher.TeacherJobsTest.click;
import static com.zalvetix.jkt.ui.selectTeacher.TeacherJobsTest.dialogButton;
import static com.zalvetix.jkt.ui.selectTeacher.TeacherJobsTest.dialogMessage;
import static com.zalvetix.jkt.ui.selectTeacher.TeacherJobsTest.dialogText;
import static com.zalvetix.jkt.ui.selectTeacher.TeacherJobsTest.homeLoggedIn;
import static com.zalvetix.jkt.ui.selectTeacher.TeacherJobsTest.lastPush;
import static com.zalvetix.jkt.ui.selectTeacher.TeacherJobsTest.values;
import static com.zalvetix.jkt.ui.selectTeacher.TeacherJobsTest.waitDialog;
import static com.zalvetix.jkt.ui.selectTeacher.TeacherJobsTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** Practice-car booking, exam booking and its records list, and the booking's rules: from Home, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for all tests in the class.
        ServerForTests.start();
    }

    /** A new process starts logged out (an earlier test's statics are not the app's). */
    @Before
    public void loggedOut() {
        // The static flag and the stored preference are both reset, so Home starts logged out
        // whatever ran before; commit() writes synchronously.
        HomeActivity.isLogin = false;
        getApplication().getSharedPreferences("user", 0).edit().putBoolean("islogin", false).commit();
    }

    /** Home's book button (progress 13): the booking screen on its practice-car tab. */
    private static OrderRecordActivity_ bookingScreen(String name) {
        HomeActivity home = homeLoggedIn(name);
        click(home, R.id.aty_home_btn_applyCar);
        // next() returns the booking activity that the book button started.
        return next(home, OrderRecordActivity_.class);
    }

    /** The booking screen opened again by the logged-in user. */
    private static View bookingScreenAgain() {
        // A new instance that reads the already logged-in user, used after logs were saved or a
        // booking was sent.
        return Robolectric.buildActivity(OrderRecordActivity_.class).setup().get().getWindow().getDecorView();
    }

    /** Picks the day in this many days in the date dialog the button opens; the text it shows then. */
    private static String pickDate(View button, int days) {
        button.performClick();
        LocalDate d = LocalDate.now().plusDays(days);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, hence the minus one.
        picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Numbers are not padded, so the 5th of March shows as year-3-5, the same text the screen
        // shows.
        return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
    }

    /** Chooses the time and commits the car booking with a remark. */
    private static void commitCar(View root, int time, String remark) {
        ((RadioGroup) root.findViewById(R.id.aty_yueche_radiogroup)).check(time);
        root.findViewById(R.id.aty_Learn_btn_commit).performClick();
        // Enters the remark in the dialog that the commit opens.
        dialogText(remark);
    }

    private static void saveCarLog(String requestDate) throws Exception {
        Yuechelog log = new Yuechelog();
        log.setRequestDate(requestDate);
        DBmamager.commonDb.save(log);
    }

    private static long carLogsToday() throws Exception {
        // Matches rows whose request date contains today's date, so a row stamped with yesterday's
        // date is not counted.
        return DBmamager.commonDb.count(Selector.from(Yuechelog.class).where("requestDate", "like", "%" + TimeHelper.getDate() + "%"));
    }

    @Test
    public void aCarBookingIsSentPushedToTheCoachAndLogged() throws Exception {
        OrderRecordActivity_ screen = bookingScreen("stu15");
        View root = screen.getWindow().getDecorView();
        // Waits until the student's info has loaded into the form.
        waitFor(() -> "王强".equals(text(root, R.id.aty_yueche_tv_name)));
        assertEquals("王建国|科目二", text(root, R.id.aty_yueche_tv_coachname) + "|" + text(root, R.id.aty_yueche_tv_progress));
        String date = pickDate(root.findViewById(R.id.aty_yueche_date), 2);
        ((Spinner) root.findViewById(R.id.aty_yueche_spinner)).setSelection(1);   // C2
        // The quotes in the remark must reach the pushed extra unchanged.
        commitCar(root, R.id.aty_learn_rd_night, "周末练车，\"越早越好\"");
        waitDialog(R.string.java_yuecheActivity_yuyueSuccess);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        // Service 102 marks a practice-car booking; values() joins the named push fields with a
        // pipe.
        assertEquals("102|" + date + "|晚上|C2|科目二|周末练车，\"越早越好\"", values(lastPush("101", "stu15"), "service", "exerciseDate",
                "exerciseTime", "exerciseCarType", "exerciseSubject", "extra"));
        // The sent booking adds one log for today.
        assertEquals(1, carLogsToday());
    }

    @Test
    public void threeCarRequestsADayAreTheLimit() throws Exception {
        homeLoggedIn("stu15");
        // One row from yesterday and two from today count as two, which is under the limit, so
        // commit stays enabled.
        saveCarLog(LocalDate.now().minusDays(1) + "_10:00:00");
        saveCarLog(TimeHelper.getDateTime());
        saveCarLog(TimeHelper.getDateTime());
        View root = bookingScreenAgain();
        waitFor(() -> "王强".equals(text(root, R.id.aty_yueche_tv_name)));
        assertTrue(root.findViewById(R.id.aty_Learn_btn_commit).isEnabled());

        // A third row for today reaches the limit, so the next opening refuses.
        saveCarLog(TimeHelper.getDateTime());
        View refused = bookingScreenAgain();
        assertEquals("您今天已提交3次预约，每天最多三次，请明天再约", dialogMessage());
        assertFalse(refused.findViewById(R.id.aty_Learn_btn_commit).isEnabled());
        // After the refusal the student info is never shown.
        assertEquals("", text(refused, R.id.aty_yueche_tv_name));
    }

    @Test
    public void theServersAnswers_acceptedSameSlotAndAnUnjudgedPastBooking() throws Exception {
        View root = bookingScreen("stu16").getWindow().getDecorView();
        waitFor(() -> "冯雪".equals(text(root, R.id.aty_yueche_tv_name)));
        commitCar(root, R.id.aty_learn_rd_morning, "");
        waitDialog(R.string.java_yuecheActivity_yuyueSuccess);

        View again = bookingScreenAgain();
        waitFor(() -> "冯雪".equals(text(again, R.id.aty_yueche_tv_name)));
        // The server answers 400 for a slot already booked, and the screen shows the
        // already-agreed message.
        commitCar(again, R.id.aty_learn_rd_morning, "");   // 400: the same slot again
        waitDialog(R.string.java_yuecheActivity_hasAgree);
        // 301: a booking of yesterday not judged yet
        ServerInteracter_GET.yueche("stu16", "110101199001010082", "科目三", LocalDate.now().minusDays(1).toString(),
                "上午", "C1", "103", "");
        commitCar(again, R.id.aty_learn_rd_night, "");
        waitDialog(R.string.java_yuecheActivity_nojudge);
        // The negative button leads to the coach-judging screen.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);   // go to judge
        assertEquals(JudgeCoachActivity_.class.getName(), shadowOf(getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Only the first, accepted booking was logged.
        assertEquals(1, carLogsToday());
    }

    @Test
    public void theServersAnswers_notAtTheBookingStage() {
        // At progress 14 the screen warns about the stage, and the server refuses the commit,
        // which shows the count-fail toast.
        homeLoggedIn("stu14");   // progress 14: the coach has not accepted yet
        View root = bookingScreenAgain();
        waitFor(() -> "郑洁".equals(text(root, R.id.aty_yueche_tv_name)));
        assertEquals("您当前的进度是科目一，科目二、科目三才可预约练车", dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        commitCar(root, R.id.aty_learn_rd_morning, "");
        waitToast(R.string.java_yuecheActivity_countFail);
    }

    @Test
    public void withoutTheStudentsInfoBookingsAreRefusedAndTheScreenRecreatesWithoutDuplicates() {
        homeLoggedIn("stu11");   // not signed up: the student info does not load
        ActivityController<OrderRecordActivity_> c = Robolectric.buildActivity(OrderRecordActivity_.class).setup();
        View root = c.get().getWindow().getDecorView();
        // Committed before the info has loaded, so the check-info toast shows; then the failed
        // load shows the error dialog.
        root.findViewById(R.id.aty_Learn_btn_commit).performClick();   // while the info loads
        waitToast(R.string.java_yuecheActivity_checkInfo);
        waitDialog(R.string.java_yuecheActivity_checkError);
        // The car tab's error dialog is kept so the wait below can tell it apart from the exam
        // tab's own error, ignoring progress dialogs.
        AlertDialog carError = ShadowAlertDialog.getLatestAlertDialog();
        click(c.get(), R.id.aty_order_record_yuekao);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != carError && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(getApplication().getString(R.string.java_yuecheActivity_checkError), dialogMessage());
        View form = root.findViewById(R.id.frm_yue_kao_myLayout);
        String date = pickDate(form.findViewById(R.id.aty_yueche_date), 5);
        assertEquals(date, text(form, R.id.aty_yueche_date));
        form.findViewById(R.id.aty_Learn_btn_commit).performClick();
        waitToast(R.string.java_yuecheActivity_checkError);

        // Recreating the activity must leave the frame with exactly two fragments, one per tab.
        c.recreate();   // e.g. turned: the two tabs' fragments, once each
        assertEquals(2, ((ViewGroup) c.get().findViewById(R.id.aty_order_record_frameLayout)).getChildCount());
    }

    @Test
    public void anExamBookingIsBookedPushedShownAsTheRecordAndListedFromTheLog() throws Exception {
        OrderRecordActivity_ screen = bookingScreen("stu15");
        click(screen, R.id.aty_order_record_yuekao);
        View form = screen.findViewById(R.id.frm_yue_kao_myLayout);
        waitFor(() -> form.isShown() && "王强".equals(text(form, R.id.yue_kao_signature)));
        String date = pickDate(form.findViewById(R.id.aty_yueche_date), 5);
        assertEquals("本人申请于" + date + "参加科目二考试，并保证遵守考场纪律。", text(form, R.id.yue_kao_content));
        ((EditText) form.findViewById(R.id.yue_kao_remark)).setText("请安排上午");
        form.findViewById(R.id.aty_Learn_btn_commit).performClick();
        // Confirms the exam booking dialog; the success dialog follows.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitDialog(R.string.order_exam_success_feedback);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        // Service 103 marks an exam booking.
        assertEquals("103|" + date + "|科目二|C1|请安排上午", values(lastPush("101", "stu15"), "service", "examDate",
                "examSubject", "examCarType", "extra"));

        // Reopening shows the booking as an open record instead of the form.
        OrderRecordActivity_ reopened = Robolectric.buildActivity(OrderRecordActivity_.class).setup().get();
        click(reopened, R.id.aty_order_record_yuekao);
        View record = reopened.findViewById(R.id.aty_yueche_layout_undone);
        waitFor(record::isShown);
        assertEquals("科目二|考试日期：" + date + "|审核：等待回复|教练回复：暂无回复", text(record, R.id.layout_undone_kemu) + "|"
                + text(record, R.id.layout_undone_examDate) + "|" + text(record, R.id.layout_undone_coach) + "|"
                + text(record, R.id.layout_undone_reply));
        // the saved log, in the records list the hidden record button would open
        ListView records = Robolectric.buildActivity(OrderRecordListActivity_.class,
                new Intent(reopened, OrderRecordListActivity_.class)).setup().get().findViewById(R.id.aty_order_record_list_listview);
        assertEquals(1, records.getAdapter().getCount());
        View row = records.getChildAt(0);
        // The records list shows the saved log with its subject, date, remark and unresolved
        // state.
        assertEquals("科目：科目二|日期：" + date + "|备注：请安排上午|未解决", text(row, R.id.order_exam_subject) + "|"
                + text(row, R.id.order_exam_date) + "|" + text(row, R.id.order_exam_remark) + "|" + text(row, R.id.order_exam_state));
    }
}

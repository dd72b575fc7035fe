/*
 * Runs the screen where a student books a practice-car session. Each onResume reloads views and
 * checks how many booking records were saved locally today. With fewer than three, it creates a
 * UI-thread Handler and fetches the student profile on a worker thread. Worker threads report only
 * through numeric message codes, and handleMessage turns these into progress dialogs, error
 * dialogs, or filling of the profile views. Submitting sends the booking on another worker thread.
 * A server status of 100 then pushes a notice to the coach and saves a Yuechelog row, and that row
 * counts toward the daily limit. The student field is written by the fetch thread and read on the
 * UI thread after message 2.
 */
package com.zalvetix.jkt.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.api.common.resp.APIConnectionException;
import cn.jpush.api.common.resp.APIRequestException;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.db.DBmamager;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.Yuechelog;
import com.zalvetix.jkt.javaBean.personalCenter.Student;
import com.zalvetix.jkt.msgSend.TeacherMsgPusher;
import com.zalvetix.jkt.myView.CustomTopBar;
import com.zalvetix.jkt.parser.JSONParser_PHP;
import com.zalvetix.jkt.sereverInteract.ServerInteracter_GET;
import com.zalvetix.jkt.ui.personalCenter.JudgeCoachActivity_;
import com.zalvetix.jkt.utils.ActivityCollector;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;
import com.zalvetix.jkt.utils.TimeHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class YueCheActivity extends Activity {
	private Resources res;
	private TextView tv_schoolname;
	private TextView tv_name;
	private TextView tv_coachname;
	private TextView tv_progress;
	private RadioGroup group_time;
	private Spinner spinner_carType;
	private Button btn_commit;
	/**
	 * Keeps the last extra message typed, so the confirm dialog reopens with it.
	 */
	private String str_extra = "";
	private String str_time = "";
	private Button btn_date;
	private Student student;
	/**
	 * A single log bean is reused for the whole activity. fillInfo sets the student and coach
	 * fields, and saveReqLog adds the request-specific fields before saving.
	 */
	private Yuechelog yuecheLog = new Yuechelog();
	private ProgressDialog progressDialog;
	private myHandler handler;
	private Date date;
	private SimpleDateFormat dateFormat;
	/**
	 * Sets where the date picker opens. setDefaultDate replaces it with tomorrow, and an accepted
	 * pick moves it to the chosen day.
	 */
	private Calendar calendar = Calendar.getInstance();
	private AlertDialog dialog;
	private AlertDialog.Builder dialogBuilder;
	private static int date_year, date_month, date_dayofmonth;
	/**
	 * An empty subclass. handMSG creates the real anonymous one, and since that runs from
	 * onResume, its default constructor binds it to the main looper.
	 */
	private static class myHandler extends Handler {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yueche);
		ActivityCollector.addActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not just once, so views are looked up again and the student
		// profile is fetched again each time the screen returns to the front.
		initString();
		findView();
		init();
	}

	private void initString() {
		res = getResources();
		str_time = res.getString(R.string.java_yuecheActivity_str_time);
	}

	private void findView() {
		((CustomTopBar) findViewById(R.id.aty_yueche_topbar)).setActivity(this);
		tv_name = (TextView) findViewById(R.id.aty_yueche_tv_name);
		tv_schoolname = (TextView) findViewById(R.id.aty_yueche_tv_schoolname);
		tv_coachname = (TextView) findViewById(R.id.aty_yueche_tv_coachname);
		tv_progress = (TextView) findViewById(R.id.aty_yueche_tv_progress);
		group_time = (RadioGroup) findViewById(R.id.aty_yueche_radiogroup);
		btn_commit = (Button) findViewById(R.id.aty_Learn_btn_commit);
		spinner_carType = (Spinner) findViewById(R.id.aty_yueche_spinner);
		btn_date = (Button) findViewById(R.id.aty_yueche_date);
	}

	private void init() {
		// When the daily limit is reached, checkReqNum has already shown its dialog. Only the
		// commit button is disabled here: no handler is created and no fetch starts.
		if (checkReqNum()) {
			handMSG();
			setDefaultDate();
			getStudentInfo();
		} else {
			btn_commit.setEnabled(false);
		}

	}
	private void setDefaultDate() {
		// Sets the default to tomorrow. On the last day of a 31-day month, day 32 is passed to the
		// lenient Calendar, which rolls it to the first of the next month.
		calendar = Calendar.getInstance();
		date_year = calendar.get(Calendar.YEAR);
		date_month = calendar.get(Calendar.MONTH);
		date_dayofmonth = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(date_year, date_month, date_dayofmonth + 1);
		date = calendar.getTime();
		// This format zero-pads month and day, while click_datePick writes them unpadded, so the
		// submitted text differs depending on which one last set the button.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		btn_date.setText(dateFormat.format(date));
	}

	private String getInputDate() {
		// The button text, not the calendar, is the date that gets submitted and logged.
		return btn_date.getText().toString().trim();
	}

	private void checkProgress() {
		// Only the two literal progress values compared here pass silently. Any other stage shows
		// a warning with that stage placed between two strings, but commit stays enabled.
		String progress = student.getStudyprogress();
		if (!"科目二".equals(progress)&&!"科目三".equals(progress)) {
			AlertDialog.Builder dialogBuilder_error = new AlertDialog.Builder(
					this, AlertDialog.THEME_HOLO_LIGHT);
			dialogBuilder_error
					.setMessage(res.getString(R.string.java_yuecheActivity_progressMsg1)+progress+res.getString(R.string.java_yuecheActivity_progressMsg2))
					.setPositiveButton(res.getString(R.string.common_ok), null)
					.setCancelable(false).create().show();
		}
	}

	private String getTime() {
		// Returns -1 when no button is checked, which lands in the default branch and gives the
		// afternoon string.
		int radioButtonId = group_time.getCheckedRadioButtonId();
		switch (radioButtonId) {
		case R.id.aty_learn_rd_morning:
			str_time = res.getString(R.string.java_yuecheActivity_morning);
			break;
		case R.id.aty_learn_rd_noon:
			str_time = res.getString(R.string.java_yuecheActivity_afternoon);
			break;
		case R.id.aty_learn_rd_night:
			str_time = res.getString(R.string.java_yuecheActivity_night);
			break;
		case R.id.aty_learn_rd_wholeday:
			str_time = res.getString(R.string.java_yuecheActivity_wholeDay);
			break;
		default:
			str_time = res.getString(R.string.java_yuecheActivity_afternoon);
			break;
		}
		// Called from worker threads in commitApply, pushToCoach and saveReqLog. Each call reads
		// the current selection again and overwrites str_time.
		return str_time;
	}

	private String getCartype() {
		// The cast assumes the spinner's entries are Strings, and this returns null when nothing
		// is selected.
		return (String) spinner_carType.getSelectedItem();
	}

	private void handMSG() {
		handler = new myHandler() {
			@Override
			public void handleMessage(Message msg) {
				// Codes 0 and 16 open a progress dialog, and every other code first dismisses the
				// one last stored. Workers always send 0 or 16 before their result code on the
				// same queue, so a dialog exists before it is dismissed. Code -1, and any code not
				// listed, falls to default.
				switch (msg.what) {
				default:
					progressDialog.dismiss();
					Toast.makeText(YueCheActivity.this, res.getString(R.string.java_yuecheActivity_networkError), Toast.LENGTH_SHORT)
							.show();
					break;
				case 0:
					// The last argument, false, makes this dialog impossible to cancel, so it
					// stays until message 2 or 3 arrives.
					progressDialog = ProgressDialog.show(YueCheActivity.this, res.getString(R.string.common_wait),
							res.getString(R.string.java_yuecheActivity_checkInfo), true, false);
					break;
				case 1:
					progressDialog.dismiss();
					dialogBuilder = new AlertDialog.Builder(YueCheActivity.this);
					dialog = dialogBuilder.setIcon(android.R.drawable.stat_notify_error).setTitle(res.getString(R.string.java_yuecheActivity_pushMsgFail))
							.setCancelable(false).setMessage(res.getString(R.string.java_yuecheActivity_pushMsgFailInfo))
							.setPositiveButton(res.getString(R.string.common_ok), null).create();
					dialog.show();
					break;
				case 2:
					progressDialog.dismiss();
					fillInfo();
					checkProgress();
					break;
				case 3:
					progressDialog.dismiss();
					dialogBuilder = new AlertDialog.Builder(YueCheActivity.this, AlertDialog.THEME_HOLO_LIGHT);
					dialogBuilder.setMessage(res.getString(R.string.java_yuecheActivity_checkError))
							.setPositiveButton(res.getString(R.string.common_ok), null).setCancelable(false).create().show();
					// Without a profile there is nothing to submit, so booking is blocked until
					// the next resume fetches again.
					btn_commit.setEnabled(false);
					break;
				case 4:
					progressDialog.dismiss();
					dialogBuilder = new AlertDialog.Builder(YueCheActivity.this);
					dialog = dialogBuilder.setIcon(android.R.drawable.stat_notify_error).setTitle(res.getString(R.string.common_notify)).setCancelable(false).setMessage(res.getString(R.string.java_yuecheActivity_nojudge))
							.setPositiveButton(res.getString(R.string.common_ok), new OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// This finishes the activity and then plays the slide
									// transition for leaving the screen.
									YueCheActivity.this.finish();
									Anim_BetweenActivity.leftIn_rightOut(YueCheActivity.this);
								}
							}).setNegativeButton(res.getString(R.string.java_yuecheActivity_goToJudge), new OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(YueCheActivity.this, JudgeCoachActivity_.class);
									startActivity(intent);
									Anim_BetweenActivity.leftOut_rightIn(YueCheActivity.this);
								}
							}).create();
					dialog.show();
					break;
				case 5:
					progressDialog.dismiss();
					dialogBuilder = new AlertDialog.Builder(YueCheActivity.this);
					dialog = dialogBuilder.setIcon(android.R.drawable.stat_notify_error).setTitle(res.getString(R.string.common_operate_fail)).setCancelable(false).setMessage(res.getString(R.string.java_yuecheActivity_hasAgree))
							.setPositiveButton(res.getString(R.string.common_ok), null).create();
					dialog.show();
					break;
				case 16:
					progressDialog = ProgressDialog.show(YueCheActivity.this, res.getString(R.string.common_wait), res.getString(R.string.common_commiting),
							true, true);
					progressDialog.setCanceledOnTouchOutside(false);
					break;
				case 17:
					progressDialog.dismiss();
					dialogBuilder = new AlertDialog.Builder(YueCheActivity.this);
					dialog = dialogBuilder.setIcon(android.R.drawable.stat_notify_error).setTitle(res.getString(R.string.java_yuecheActivity_applyFail)).setCancelable(false).setMessage(res.getString(R.string.java_yuecheActivity_applyTooMore))
							.setPositiveButton(res.getString(R.string.common_ok), null).create();
					dialog.show();
					break;
				case 18:
					progressDialog.dismiss();
					dialogBuilder = new AlertDialog.Builder(YueCheActivity.this);
					dialog = dialogBuilder.setIcon(R.drawable.dialog_ic_ok).setTitle(res.getString(R.string.common_operate_success)).setCancelable(false).setMessage(res.getString(R.string.java_yuecheActivity_yuyueSuccess))
							.setPositiveButton(res.getString(R.string.common_ok), new OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									YueCheActivity.this.finish();
									Anim_BetweenActivity.leftIn_rightOut(YueCheActivity.this);
								}
							}).create();
					dialog.show();
					break;
				case 19:
					progressDialog.dismiss();
					Toast.makeText(YueCheActivity.this, res.getString(R.string.java_yuecheActivity_countFail), Toast.LENGTH_LONG)
							.show();
					break;
				case 20:
					progressDialog.dismiss();
					dialogBuilder = new AlertDialog.Builder(YueCheActivity.this);
					dialog = dialogBuilder.setIcon(android.R.drawable.stat_notify_error).setTitle(res.getString(R.string.java_yuecheActivity_applyFail)).setCancelable(false).setMessage(res.getString(R.string.java_yuecheActivity_subjectNotMatch))
							.setPositiveButton(res.getString(R.string.common_ok), null).create();
					dialog.show();
					break;
				}
				// Handler's own handleMessage does nothing, so this call does not change the
				// result of any branch.
				super.handleMessage(msg);
			}

		};
	}

	public void click_commit(View v) {
		// The count is checked again, because records may have been saved since onResume ran.
		if (!checkReqNum()) {
			btn_commit.setEnabled(false);
			return;
		}
		AlertDialog.Builder builder_msg = new AlertDialog.Builder(this);
		final EditText editText = new EditText(this);
		editText.setHint(res.getString(R.string.java_yuecheActivity_sendExtraMsg));
		editText.setText(str_extra);
		// Puts the cursor after any text that was filled in again from the last attempt.
		editText.setSelection(str_extra.length());
		editText.setMaxLines(3);
		builder_msg.setTitle(res.getString(R.string.java_yuecheActivity_sureApply))
				.setView(editText)
				.setPositiveButton(res.getString(R.string.common_ok), new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						str_extra = editText.getText().toString().trim();
						// commitApply only starts a thread, so this catch covers thread start-up.
						// Errors inside the thread are handled there.
						try {
							commitApply(str_extra);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton(res.getString(R.string.common_cancel), null)
				.setCancelable(false).create().show();
	}

	public void click_datePick(View v) {
		final TextView text = (TextView) v;
		DatePickerDialog dp = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear counts from 0, hence the +1. Any value from TimeHelper.compareDate
				// above 3 or below 0 shows a dialog and returns, leaving both the button text and
				// the calendar unchanged.
				int days = TimeHelper.compareDate(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
				if (days > 3 || days < 0) {
					new AlertDialog.Builder(YueCheActivity.this)
							.setMessage(res.getString(R.string.java_yuecheActivity_nomoreThan3))
							.create().show();
					return;
				}
				text.setText(year + "-" + (1 + monthOfYear) + "-" + dayOfMonth);

				// Storing the accepted pick makes the next picker open on it.
				calendar.set(year, monthOfYear, dayOfMonth);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dp.setTitle(res.getString(R.string.java_yuecheActivity_chooseDate));
		dp.setIcon(android.R.drawable.ic_menu_month);
		dp.show();

	}

	private void commitApply(final String extra){
			new Thread() {
				public void run() {
					super.run();
					// Sent before the network call, so the submitting dialog is queued ahead of
					// any result code that dismisses it.
					handler.sendEmptyMessage(16);
					String response = ServerInteracter_GET.yueche(
							HomeActivity.USER_NAME, student.getIDCard(),
							student.getStudyprogress(), getInputDate(), getTime(),
							getCartype(), student.getCoachID(),extra);
					Log.i("json","json="+response);
					int status = JSONParser_PHP.getStatus(response);
					switch (status) {
					// Status 100 means the server accepted the booking. The coach push and the log
					// save follow, and if either throws, message 1 reports a push failure even
					// though the booking was made.
					case 100:
						try {
							pushToCoach(extra);
							handler.sendEmptyMessage(18);
						} catch (Exception e) {
							handler.sendEmptyMessage(1);
							e.printStackTrace();
						}
						break;
						
					case 200:
						handler.sendEmptyMessage(19);
						break;
					case 201:
						handler.sendEmptyMessage(17);
						break;
					case 300:
						handler.sendEmptyMessage(20);
						break;
					case 301:
						handler.sendEmptyMessage(4);
						break;
					case 400:
						handler.sendEmptyMessage(5);
						break;

					// Any status not listed here produces the default network-error toast.
					default:
						handler.sendEmptyMessage(-1);
						break;
					}
				}

			}.start();
	
	}

	private void pushToCoach(String extra) throws APIConnectionException,
			APIRequestException, DbException {
		TeacherMsgPusher.pushToCoach_applyCar(student.getCoachID(),
				TeacherMsgPusher.APPLY_CAR, student, extra, getTime(),
				student.getStudyprogress(), getCartype(), getInputDate());
		// The log row is saved only after the push returns, so if the push throws, this booking is
		// missing from today's count.
		saveReqLog(extra);
	}
	
	private void saveReqLog(String extra) throws DbException{
		// getReqNum finds this row with a LIKE on TimeHelper.getDate(), so the limit only works if
		// the date-time string contains that date text.
		yuecheLog.setRequestDate(TimeHelper.getDateTime());
		yuecheLog.setExerciseCarType(getCartype());
		yuecheLog.setExerciseTime(getTime());
		yuecheLog.setExerciseDate(getInputDate());
		yuecheLog.setExtra(extra);
		DBmamager.commonDb.save(yuecheLog);
	}
	private void fillInfo() {
		if (student != null) {
			tv_name.setText(student.getStudentname());
			tv_schoolname.setText(student.getSchoolname());
			tv_coachname.setText(student.getCoachname());
			tv_progress.setText(student.getStudyprogress());
			yuecheLog.setSchool(student.getSchoolname());
			yuecheLog.setName(student.getStudentname());
			yuecheLog.setSex(student.getSex());
			yuecheLog.setPhone(student.getPhone());
			yuecheLog.setEmail(student.getEmail());
			yuecheLog.setQQ(student.getQQ());
			yuecheLog.setAge(student.getAge());
			yuecheLog.setLoginName(HomeActivity.USER_NAME);
			yuecheLog.setTeacher(student.getCoachname());
			yuecheLog.setTeacherID(student.getCoachID());
			yuecheLog.setExerciseSubject(student.getStudyprogress());
		} else {
			// A null student sends message 3 from the UI thread, after message 2 has already
			// dismissed the loading dialog.
			handler.sendEmptyMessage(3);
		}

	}

	private void getStudentInfo() {

		new Thread() {
			public void run() {
				super.run();
				// Sent first, so the loading dialog is shown before message 2 or 3 dismisses it.
				handler.sendEmptyMessage(0);
				String response = ServerInteracter_GET.getStudentInfo(
						HomeActivity.USER_NAME,HomeActivity.USER_PASSWORD);
				int status = JSONParser_PHP.getStatus(response);
				if (status == 100) {
					// The student is assigned before message 2 is sent, so handleMessage sees it
					// when it calls fillInfo.
					student = JSONParser_PHP.getStudentInfo(response);
					Log.i("student", "student=" + student);
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(3);
				}

			}
		}.start();
	}
	public long getReqNum(){
		long count = 0;
		 try {
			 String str_like = "%"+TimeHelper.getDate()+"%";
			// Counts saved rows whose requestDate contains today's date. On a DbException the
			// count stays 0, which lets the booking go ahead.
			count = DBmamager.commonDb.count(Selector.from(Yuechelog.class).where("requestDate","like",str_like));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}
	// at most 3 requests per day are allowed
	public boolean checkReqNum(){
		boolean canReq=false;
		long reqNum=getReqNum();
		// For example, two rows today gives true. Three gives a dialog that shows 3 between two
		// strings, and false.
		if(reqNum<3){
			canReq=true;
		}else{
			AlertDialog.Builder dialogBuilder_error = new AlertDialog.Builder(
					this, AlertDialog.THEME_HOLO_LIGHT);
			dialogBuilder_error
					.setMessage(res.getString(R.string.java_yuecheActivity_yuyue1)+reqNum+res.getString(R.string.java_yuecheActivity_yuyue2))
					.setPositiveButton(res.getString(R.string.common_ok), null)
					.setCancelable(false).create().show();
		}
		return canReq;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// finish() is added only while a progress dialog is showing. In every case the key
			// event still goes on to the default handling.
			if (progressDialog != null && progressDialog.isShowing()) {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate, so ActivityCollector stops tracking this instance.
		ActivityCollector.remove(this);
	}

}

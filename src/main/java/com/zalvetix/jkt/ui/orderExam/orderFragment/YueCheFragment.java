/*
 * Lets a student book a practice-car session and sends the booking to the server. On every resume
 * it counts today's locally saved requests, and below three it creates the message handler,
 * defaults the date to tomorrow and fetches the student's profile on a background thread.
 * Background threads report only by posting integer codes to the handler, which shows progress and
 * result dialogs and fills the labels on the UI thread. Submitting opens a confirmation dialog for
 * a remark, then sends date, period, car type and profile fields to the server. On success it
 * pushes a notice to the coach and saves a Yuechelog row, and those rows feed the daily count. The
 * handler must exist before any thread posts to it, and the student must be loaded before a
 * booking can be sent.
 */
package com.zalvetix.jkt.ui.orderExam.orderFragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zalvetix.jkt.parser.JSONParser_PHP;
import com.zalvetix.jkt.sereverInteract.ServerInteracter_GET;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.ui.personalCenter.JudgeCoachActivity_;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;
import com.zalvetix.jkt.utils.TimeHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class YueCheFragment extends Fragment {

	private TextView tv_name;
	private TextView tv_schoolname;
	private TextView tv_coachname;
	private TextView tv_progress;
	private RadioGroup group_time;
	private Spinner spinner_carType;
	private Button btn_date;
	private Button btn_commit;

	private AlertDialog.Builder dialogBuilder;
	private AlertDialog dialog;
	private ProgressDialog progressDialog;
	private myHandler handler;
	private SimpleDateFormat dateFormat;

	/**
	 * Null until getStudentInfo's background fetch succeeds; click_commit refuses to submit while
	 * it is null, and the request's identity and coach fields are read from it.
	 */
	private Student student;
	private Date date;
	private Resources res;

	/**
	 * Remark typed in the confirmation dialog, kept so that reopening the dialog shows the last
	 * text.
	 */
	private String str_extra = "";
	private String str_time = "";
	/**
	 * Filled in two stages: fillInfo copies the profile into it, and saveReqLog adds the request
	 * details and saves it, so fillInfo must have run first for a complete record.
	 */
	private Yuechelog yuecheLog = new Yuechelog();
	/**
	 * Static, so these are shared by all instances of this fragment; setDefaultDate sets them to
	 * today's date parts.
	 */
	private static int date_year;
	private static int date_month;
	private static int date_dayofmonth;
	/**
	 * Holds the date shown on btn_date; the picker opens on it and an accepted pick updates it.
	 */
	private Calendar calendar = Calendar.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_yue_che, container,
				false);
		findMyId(view);
		return view;
	}

	/**
	 * init runs on every resume, so coming back from another screen re-checks the daily limit,
	 * re-registers the listeners and fetches the student info again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		init();
	}

	private void init() {
		res = getResources();
		allClick();
		// When the limit is reached no handler is created and no fetch starts; the commit button
		// is just disabled.
		if (checkReqNum()) {
			handMSG();
			setDefaultDate();
			getStudentInfo();
		} else {
			btn_commit.setEnabled(false);
		}

	}

	private void findMyId(View view) {
		tv_name = (TextView) view.findViewById(R.id.aty_yueche_tv_name);
		tv_schoolname = (TextView) view
				.findViewById(R.id.aty_yueche_tv_schoolname);
		tv_coachname = (TextView) view.findViewById(R.id.aty_yueche_tv_coachname);
		tv_progress = (TextView) view.findViewById(R.id.aty_yueche_tv_progress);
		group_time = (RadioGroup) view
				.findViewById(R.id.aty_yueche_radiogroup);
		btn_commit = (Button) view.findViewById(R.id.aty_Learn_btn_commit);
		spinner_carType = (Spinner) view.findViewById(R.id.aty_yueche_spinner);
		btn_date = (Button) view.findViewById(R.id.aty_yueche_date);
	}

	private void setDefaultDate() {
		calendar = Calendar.getInstance();// 日历
		date_year = calendar.get(Calendar.YEAR);
		date_month = calendar.get(Calendar.MONTH);
		date_dayofmonth = calendar.get(Calendar.DAY_OF_MONTH);
		// Adding one to the day relies on Calendar rolling over: on the 31st of month 0, set(y, 0,
		// 32) normalises to the 1st of month 1, so the default is tomorrow.
		calendar.set(date_year, date_month, date_dayofmonth + 1);
		date = calendar.getTime();
		// The pattern gives zero-padded text, while a date chosen later in the picker is written
		// without padding, so the button text can take either shape.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
		btn_date.setText(dateFormat.format(date));
	}

	/**
	 * The booking date comes from the button text, not from calendar, so whatever setDefaultDate
	 * or the picker last wrote is what gets sent and saved.
	 */
	private String getInputDate() {
		return btn_date.getText().toString().trim();
	}

	private void checkProgress() {
		String subject = student.getStudyprogress();
		// Only the two progress values compared here pass without a notice. Any other value,
		// including null, shows a dialog with that value, but nothing is disabled.
		if (!"科目二".equals(subject) && !"科目三".equals(subject)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
					AlertDialog.THEME_HOLO_LIGHT);
			builder.setMessage(
					res.getString(R.string.java_yuecheActivity_progressMsg1)
							+ subject
							+ res.getString(R.string.java_yuecheActivity_progressMsg2))
					.setPositiveButton(res.getString(R.string.common_ok), null)
					.setCancelable(false).create().show();
		}
	}

	private String getTime() {
		// Maps the checked radio button to a period label; with no button checked (-1) or an id
		// not listed here, it falls back to the afternoon label. The result is also stored in
		// str_time.
		int id = group_time.getCheckedRadioButtonId();
		switch (id) {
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
		return str_time;
	}

	private String getCartype() {
		// The selected spinner item is cast to String, so the spinner's adapter must hold strings.
		return (String) spinner_carType.getSelectedItem();
	}

	private void handMSG() {
		// Every network thread here reports by posting a code, and this switch turns each code
		// into UI on the UI thread that runs init. Codes 0 and 16 open progressDialog and every
		// other code dismisses it, so each result code depends on one of those two being posted
		// first by the same thread.
		handler = new myHandler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:// 获取数据
					progressDialog = ProgressDialog.show(
							getActivity(),
							res.getString(R.string.common_wait),
							res.getString(R.string.java_yuecheActivity_checkInfo),
							true, true);
					progressDialog.setCanceledOnTouchOutside(false);
					break;
				// Posted when the server accepted the booking but the coach push or the local save
				// threw.
				case 1:// 推送失败
					progressDialog.dismiss();
					dialogBuilder = new AlertDialog.Builder(getActivity());
					dialog = dialogBuilder
							.setIcon(android.R.drawable.stat_notify_error)
							.setTitle(
									res.getString(R.string.java_yuecheActivity_pushMsgFail))
							.setCancelable(false)
							.setMessage(
									res.getString(R.string.java_yuecheActivity_pushMsgFailInfo))
							.setPositiveButton(
									res.getString(R.string.common_ok), null)
							.create();
					dialog.show();
					break;
				case 2:// 填充数据
					// fillInfo runs before checkProgress, and both read student, which
					// getStudentInfo assigned before posting code 2.
					progressDialog.dismiss();
					fillInfo();
					checkProgress();
					break;
				case 3:// 获取信息失败
					progressDialog.dismiss();
					dialogBuilder = new AlertDialog.Builder(getActivity(),
							AlertDialog.THEME_HOLO_LIGHT);
					dialogBuilder
							.setMessage(
									res.getString(R.string.java_yuecheActivity_checkError))
							.setPositiveButton(
									res.getString(R.string.common_ok), null)
							.setCancelable(false).create().show();
					btn_commit.setEnabled(false);
					break;
				// Offers two ways out: OK finishes the host activity, and the second button opens
				// JudgeCoachActivity_.
				case 4:// 无权预约
					progressDialog.dismiss();
					dialogBuilder = new AlertDialog.Builder(getActivity());
					dialog = dialogBuilder
							.setIcon(android.R.drawable.stat_notify_error)
							.setTitle(res.getString(R.string.common_notify))
							.setCancelable(false)
							.setMessage(
									res.getString(R.string.java_yuecheActivity_nojudge))
							.setPositiveButton(
									res.getString(R.string.common_ok),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											getActivity().finish();
											Anim_BetweenActivity
													.leftIn_rightOut(getActivity());
										}
									})
							.setNegativeButton(
									res.getString(R.string.java_yuecheActivity_goToJudge),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													getActivity(),
													JudgeCoachActivity_.class);
											getActivity().startActivity(intent);
											Anim_BetweenActivity
													.leftOut_rightIn(getActivity());
										}
									}).create();
					dialog.show();
					break;
				case 5:// 预约失败
					progressDialog.dismiss();
					dialogBuilder = new AlertDialog.Builder(getActivity());
					dialog = dialogBuilder
							.setIcon(android.R.drawable.stat_notify_error)
							.setTitle(
									res.getString(R.string.common_operate_fail))
							.setCancelable(false)
							.setMessage(
									res.getString(R.string.java_yuecheActivity_hasAgree))
							.setPositiveButton(res.getString(R.string.common_ok), null)
							.create();
					dialog.show();
					break;
				case 16:// 申请提交
					progressDialog = ProgressDialog.show(
							getActivity(),
							res.getString(R.string.common_wait),
							res.getString(R.string.common_commiting),
							true, true);
					progressDialog.setCanceledOnTouchOutside(false);
					break;
				case 17:
					progressDialog.dismiss();
					dialogBuilder = new AlertDialog.Builder(getActivity());
					dialog = dialogBuilder
							.setIcon(android.R.drawable.stat_notify_error)
							.setTitle(res.getString(R.string.java_yuecheActivity_applyFail))
							.setCancelable(false)
							.setMessage(
									res.getString(R.string.java_yuecheActivity_applyTooMore))
							.setPositiveButton(
									res.getString(R.string.common_ok), null)
							.create();
					dialog.show();
					break;
				case 18:// 申请成功
					progressDialog.dismiss();
					dialogBuilder = new AlertDialog.Builder(getActivity());
					dialog = dialogBuilder
							.setIcon(R.drawable.dialog_ic_ok)
							.setTitle(
									res.getString(R.string.common_operate_success))
							.setCancelable(false)
							.setMessage(
									res.getString(R.string.java_yuecheActivity_yuyueSuccess))
							.setPositiveButton(
									res.getString(R.string.common_ok),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											getActivity().finish();
											Anim_BetweenActivity
													.leftIn_rightOut(getActivity());
										}
									}).create();
					dialog.show();
					break;
				case 19:
					progressDialog.dismiss();
					Toast.makeText(
							getActivity(),
							res.getString(R.string.java_yuecheActivity_countFail),
							Toast.LENGTH_LONG).show();
					break;
				case 20:// 科目不符合
					progressDialog.dismiss();
					dialogBuilder = new AlertDialog.Builder(getActivity());
					dialog = dialogBuilder
							.setIcon(android.R.drawable.stat_notify_error)
							.setTitle(res.getString(R.string.java_yuecheActivity_applyFail))
							.setCancelable(false)
							.setMessage(
									res.getString(R.string.java_yuecheActivity_subjectNotMatch))
							.setPositiveButton(
									res.getString(R.string.common_ok), null)
							.create();
					dialog.show();
					break;

				// Code -1 from commitApply, and any other code not listed above, ends here with a
				// short network-error toast.
				default:
					progressDialog.dismiss();
					Toast.makeText(
							getActivity(),
							res.getString(R.string.java_yuecheActivity_networkError),
							Toast.LENGTH_SHORT).show();
					break;
				}
				super.handleMessage(msg);
			}

		};
	}

	/**
	 * 点击提交预约
	 */
	private void click_commit() {

		// The count is checked again at tap time because bookings saved since init may have
		// reached the limit.
		if (!checkReqNum()) {
			btn_commit.setEnabled(false);
		} else if (student == null) {// 学员信息尚未获取到
			Toast.makeText(getActivity(),
					res.getString(R.string.java_yuecheActivity_checkInfo),
					Toast.LENGTH_SHORT).show();
		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// The EditText is final so the OK listener can read it; it is seeded with the previous
			// remark, with the cursor placed at the end.
			final EditText text = new EditText(getActivity());
			text.setHint(res.getString(R.string.java_yuecheActivity_sendExtraMsg));
			text.setText(str_extra);
			text.setSelection(str_extra.length());
			text.setMaxLines(3);
			builder.setTitle(
					res.getString(R.string.java_yuecheActivity_sureApply))
					.setView(text)
					.setPositiveButton(res.getString(R.string.common_ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The trimmed remark is stored before submitting so it
									// reappears next time. commitApply only starts a thread, so
									// exceptions inside that thread never reach this catch.
									str_extra = text.getText().toString().trim();
									try {
										commitApply(str_extra);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							})
					.setNegativeButton(res.getString(R.string.common_cancel),
							null).setCancelable(false).create().show();

		}

	}

	/**
	 * 点击选择时间
	 * 
	 * @param v
	 */
	private void click_datePick(View v) {
		// v is btn_date, the only view whose listener calls this (see allClick).
		final TextView text = (TextView) v;
		DatePickerDialog dialog = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePicker months are zero-based, so one is added before the text is
						// built.
						monthOfYear += 1;
						int days = TimeHelper.compareDate(year + "-"
								+ monthOfYear + "-" + dayOfMonth);
						// The pick is accepted only when compareDate returns 0 to 3 inclusive;
						// otherwise the button and calendar keep their old value and a notice is
						// shown.
						if (days <= 3 && days >= 0) {
							text.setText(year + "-" + monthOfYear + "-"
									+ dayOfMonth);
							// The month is made zero-based again here so the next picker opens on
							// the chosen day.
							calendar.set(year, monthOfYear - 1, dayOfMonth);
						} else {
							new AlertDialog.Builder(getActivity())
									.setMessage(
											res.getString(R.string.java_yuecheActivity_nomoreThan3))
									.create().show();
						}

					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(res.getString(R.string.java_yuecheActivity_chooseDate));
		dialog.setIcon(android.R.drawable.ic_menu_month);
		dialog.show();
	}

	private void commitApply(final String extra) {

		new Thread() {
			public void run() {
				super.run();
				// Code 16 opens the progress dialog that each result code below dismisses.
				handler.sendEmptyMessage(16);
				String json = ServerInteracter_GET.yueche(
						HomeActivity.USER_NAME, student.getIDCard(),
						student.getStudyprogress(), getInputDate(), getTime(),
						getCartype(), student.getCoachID(), extra);
				Log.i("json", "json=" + json);
				int status = JSONParser_PHP.getStatus(json);
				// Server status maps to handler codes: 100 goes to the success path (18, or 1 if
				// the push or save throws), 200 to 19, 400 to 5, 201 to 17, 300 to 20, 301 to 4,
				// and anything else to -1.
				switch (status) {
				case 100:// 申请成功
					try {
						// pushToCoach also saves the local log after the push, so if the push
						// throws nothing is saved and the daily count does not rise.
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
				case 400:
					handler.sendEmptyMessage(5);
					break;
				case 201:
					handler.sendEmptyMessage(17);
					break;
				case 300:// 科目不同
					handler.sendEmptyMessage(20);
					break;
				case 301:
					handler.sendEmptyMessage(4);
					break;
				default:
					handler.sendEmptyMessage(-1);
					break;
				}

			};
		}.start();

	}

	/**
	 * @throws DbException
	 * @throws APIRequestException
	 * @throws APIConnectionException
	 * 
	 */
	private void pushToCoach(String extra) throws APIConnectionException,
			APIRequestException, DbException {
		// APPLY_CAR is the same service value getReqNum filters on.
		TeacherMsgPusher.pushToCoach_applyCar(student.getCoachID(),
				TeacherMsgPusher.APPLY_CAR, student, extra, getTime(),
				student.getStudyprogress(), getCartype(), getInputDate());

		// Reached only when the push call returns without throwing.
		saveReqLog(extra);
	}

	/**
	 * 保存预约记录
	 * 
	 * @throws DbException
	 */
	private void saveReqLog(String extra) throws DbException {
		// Adds the request time and current selections to the profile fields fillInfo copied in.
		// requestDate is the field getReqNum's LIKE pattern matches.
		yuecheLog.setRequestDate(TimeHelper.getDateTime());
		yuecheLog.setExerciseCarType(getCartype());
		yuecheLog.setExerciseTime(getTime());
		yuecheLog.setExerciseDate(getInputDate());
		yuecheLog.setExtra(extra);
		DBmamager.commonDb.save(yuecheLog);
	}

	/**
	 * 将student实例中的信息填充到控件中
	 */
	private void fillInfo() {
		// With no student it posts code 3, which dismisses the progress dialog, shows an error and
		// disables commit.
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
			handler.sendEmptyMessage(3);
		}
	}

	private void getStudentInfo() {
		// Posts 0 to show progress, then fetches with the stored login name and password. Status
		// 100 parses the student and posts 2; any other status posts 3.
		new Thread() {
			public void run() {
				super.run();
				handler.sendEmptyMessage(0);
				String json = ServerInteracter_GET.getStudentInfo(
						HomeActivity.USER_NAME, HomeActivity.USER_PASSWORD);
				if (JSONParser_PHP.getStatus(json) == 100) {
					// student is assigned on this thread before code 2 is posted, so fillInfo in
					// the handler sees it.
					student = JSONParser_PHP.getStudentInfo(json);
					Log.i("student", "student=" + student);
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(3);
				}
			};
		}.start();
	}

	/**
	 * 当天申请的条数
	 */
	public long getReqNum() {
		// Counts Yuechelog rows whose requestDate contains today's date text and whose service
		// equals APPLY_CAR. A DbException is printed and leaves the count at 0, which lets booking
		// go ahead.
		long num = 0;
		try {
			// The % on both sides makes LIKE a substring match, so any requestDate containing
			// today's date string is counted.
			String str_like = "%" + TimeHelper.getDate() + "%";
			num = DBmamager.commonDb
					.count(Selector
							.from(Yuechelog.class)
							.where("requestDate", "like",
									str_like)
							.and("service",
									"=",
									TeacherMsgPusher.APPLY_CAR));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return num;
	}

	/**
	 * 检查申请次数
	 * 
	 * @return 如果小于三 返回true
	 */
	public boolean checkReqNum() {
		// Three per day: counts 0, 1 and 2 return true. At 3 or more, a dialog that can't be
		// dismissed by back shows the count and false is returned.
		long num = getReqNum();
		if (num < 3) {
			return true;
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
					AlertDialog.THEME_HOLO_LIGHT);
			builder.setMessage(
					res.getString(R.string.java_yuecheActivity_yuyue1) + num
							+ res.getString(R.string.java_yuecheActivity_yuyue2))
					.setPositiveButton(res.getString(R.string.common_ok), null)
					.setCancelable(false).create().show();
			return false;
		}
	}

	private void allClick() {
		// Runs from init on every resume; setOnClickListener replaces the previous listener, so
		// clicks are not handled twice.
		btn_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click_commit();
			}
		});

		btn_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click_datePick(v);
			}
		});
	}

	/**
	 * Empty subclass: handMSG overrides handleMessage in an anonymous subclass, and the
	 * no-argument Handler constructor binds it to the looper of the thread that creates it.
	 */
	private static class myHandler extends Handler {
	};

}

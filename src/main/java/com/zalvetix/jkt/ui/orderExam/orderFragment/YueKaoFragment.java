/*
 * Lets a logged-in learner apply for an exam date, or shows the pending application instead when
 * the server already has one. Each onResume shows a progress dialog and starts two background
 * loads: the learner's details by GET and the exam record by POST. Their answers may arrive in
 * either order, so both paths call showOrderLayout, which fills the form only once student is set.
 * The record load picks the visible layout through initLayoutShow. Submitting goes click_commit,
 * getOrderExamToService, then on status 100 pushToCoach and saveReqLog, which stores the shared
 * yuekaolog and finishes the host activity.
 */
package com.zalvetix.jkt.ui.orderExam.orderFragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.DbException;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.db.DBmamager;
import com.zalvetix.jkt.javaBean.OrderExamRecord;
import com.zalvetix.jkt.javaBean.msgCenter_xutilsBean.Yuekaolog;
import com.zalvetix.jkt.javaBean.personalCenter.Student;
import com.zalvetix.jkt.msgSend.TeacherMsgPusher;
import com.zalvetix.jkt.parser.JSONParser_PHP;
import com.zalvetix.jkt.sereverInteract.ServerInteracter_GET;
import com.zalvetix.jkt.sereverInteract.ServerInteracter_POST;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;
import com.zalvetix.jkt.utils.TimeHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

/**
 * @annotation 学员约考页面
 * @annotation 规则：若学员之前有约考记录，则显示约考记录
 */
@EFragment
public class YueKaoFragment extends Fragment
{
	/**
	 * Static, so every instance of this fragment shares them; they are only written and read
	 * inside setDefaultDate.
	 */
	private static int date_year;// 当前记录年份
	private static int date_month;// 当前记录月份
	private static int date_dayofmonth;// 当前记录月份日
	/**
	 * Set to tomorrow by setDefaultDate, then moved to each accepted pick, so the date picker
	 * opens on the date the button shows.
	 */
	private Calendar calendar = Calendar.getInstance();
	private Date date;
	private SimpleDateFormat dateFormat;

	private Button btn_date, btn_commit;
	private TextView yue_kao_content, yue_kao_signature;// 约考协议
	private EditText yue_kao_remark;// 备注

	private LinearLayout aty_yueche_layout_undone;// 未完成订单布局
	private ViewGroup frm_yue_kao_myLayout;
	private TextView undone_coach, undone_examDate, undone_examPlace,
			undone_kemu, undone_reply;// 约考未完成布局各字段

	private Student student;// 学员信息
	private OrderExamRecord orderExamRecord;// 学员约考信息
	private Resources res;
	private ProgressDialog progressDialog;

	/**
	 * One log object per fragment: showOrderLayout fills the learner's personal fields and
	 * saveReqLog adds the request fields just before saving it.
	 */
	private Yuekaolog yuekaolog = new Yuekaolog();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// findMyId has to run before init, because setDefaultDate writes into btn_date; init also
		// sets res, which onResume and every dialog below read.
		View view = inflater.inflate(R.layout.fragment_yue_kao, container,
				false);
		findMyId(view);
		init();
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		/**** 每次resume都刷新学员基本信息 ****/
		progressDialog = ProgressDialog
				.show(getActivity(), res
						.getString(R.string.common_wait), res
						.getString(R.string.java_yuecheActivity_checkInfo), true,
						true);
		progressDialog.setCanceledOnTouchOutside(false);

		// The two loads run in parallel, and only getStudentInfo dismisses this dialog, on success
		// and on failure alike; the record load never closes it.
		getStudentInfo();
		
		getOrderExamRecord(HomeActivity.USER_NAME);
	}

	private void init()
	{
		res = getResources();

		setDefaultDate();

		allClick();
	}

	private void findMyId(View view)
	{
		btn_commit = (Button) view
				.findViewById(R.id.aty_Learn_btn_commit);
		btn_date = (Button) view
				.findViewById(R.id.aty_yueche_date);
		yue_kao_content = (TextView) view
				.findViewById(R.id.yue_kao_content);
		yue_kao_remark = (EditText) view
				.findViewById(R.id.yue_kao_remark);
		yue_kao_signature = (TextView) view
				.findViewById(R.id.yue_kao_signature);

		frm_yue_kao_myLayout = (ViewGroup) view
				.findViewById(R.id.frm_yue_kao_myLayout);
		aty_yueche_layout_undone = (LinearLayout) view
				.findViewById(R.id.aty_yueche_layout_undone);
		undone_coach = (TextView) view
				.findViewById(R.id.layout_undone_coach);
		undone_examDate = (TextView) view
				.findViewById(R.id.layout_undone_examDate);
		undone_examPlace = (TextView) view
				.findViewById(R.id.layout_undone_examPlace);
		undone_kemu = (TextView) view
				.findViewById(R.id.layout_undone_kemu);
		undone_reply = (TextView) view
				.findViewById(R.id.layout_undone_reply);
	}

	private void setDefaultDate()
	{
		// A fresh Calendar, so the default is measured from the moment the view is created.
		calendar = Calendar.getInstance();
		date_year = calendar.get(Calendar.YEAR);
		date_month = calendar.get(Calendar.MONTH);
		date_dayofmonth = calendar.get(Calendar.DAY_OF_MONTH);
		// Adding one to the day relies on the default lenient Calendar: on the last day of a month
		// the day overflows into day 1 of the next month, and past December into the next year.
		calendar.set(date_year, date_month, date_dayofmonth + 1);
		date = calendar.getTime();// 获取到明天的日期
		// Zero-padded month and day for the default, while dates picked later are written without
		// padding.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);// 实例化SimpleDateFormat的规则
		// 改变按钮上的时间
		btn_date.setText(dateFormat.format(date));
	}

	/**** 获取输入的约考时间 ****/
	private String getInputDate()
	{
		// The button text is the one source of the chosen exam date: the form text, the
		// submission, the push and the log all read it here.
		return btn_date.getText().toString().trim();
	}

	private void allClick()
	{
		btn_date.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				click_datePick(v);
			}
		});
		btn_commit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				click_commit();
			}
		});
	}

	/***
	 * @param v
	 * @Annotation 约考日期
	 * @Annotation 规则：不能约以前日期。
	 */
	private void click_datePick(View v)
	{
		// The clicked view is btn_date, and an accepted date is written straight onto it.
		final TextView text = (TextView) v;
		DatePickerDialog dialog = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener()
				{
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth)
					{
						// DatePicker months are zero-based, so month index 2 becomes 3 in the
						// text; nothing is zero-padded, so the fifth of that month is written as
						// year-3-5.
						int realMonth = monthOfYear + 1;
						int compare = TimeHelper.compareDate(year + "-"
								+ realMonth + "-" + dayOfMonth);
						// A negative compareDate result rejects the pick: only a toast is shown,
						// and the button and calendar keep their previous date.
						if (compare < 0)// 选择的日期不可用
							Toast.makeText(getActivity(),
									res.getString(R.string.order_exam_date_error),
									Toast.LENGTH_SHORT).show();
						else
						{
							text.setText(year + "-" + realMonth + "-"
									+ dayOfMonth);
							// Converts back to the zero-based month so the next dialog reopens on
							// this date.
							calendar.set(year, realMonth - 1, dayOfMonth);
							// getInputDate reads the button text, so this must come after the
							// setText above. Without the student yet, showOrderLayout fills it
							// once the student is there.
							if (student != null)
								yue_kao_content.setText(res
									.getString(R.string.order_exam_content1)
									+ getInputDate()
									+ res.getString(R.string.order_exam_content2)
									+ student.getStudyprogress()
									+ res.getString(R.string.order_exam_content3));
						}
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(res.getString(R.string.java_yuecheActivity_chooseDate));
		dialog.setIcon(android.R.drawable.ic_menu_month);
		dialog.show();
	}

	/**** 单击提交按钮 ****/
	private void click_commit()
	{
		// The submission reads ID card, progress and coach from student, so nothing is sent until
		// getStudentInfo has succeeded at least once.
		if (student == null)// 学员信息未获取到，不能提交
		{
			Toast.makeText(getActivity(),
					res.getString(R.string.java_yuecheActivity_checkError),
					Toast.LENGTH_SHORT).show();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		builder.setTitle(res.getString(R.string.java_yuecheActivity_sureApply))
				.setPositiveButton(res.getString(R.string.common_ok),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								showProgressDialog(0);
								// The remark text is what gets sent as toCoach and later stored as
								// the log's extra field.
								getOrderExamToService(yue_kao_remark.getText()
										.toString().trim());
							}
						})
				.setNegativeButton(res.getString(R.string.common_cancel), null)
				.setCancelable(false).create().show();
	}

	@UiThread
	public void showProgressDialog(int action)
	{
		// Action 0 shows the submitting dialog and 1 dismisses the current one; any other value
		// does nothing. The null and isShowing checks matter because the dialog is cancelable and
		// may already be gone.
		switch (action)
		{
		case 0:
			progressDialog = ProgressDialog
					.show(getActivity(), res
							.getString(R.string.common_wait), res
							.getString(R.string.common_commiting), true, true);
			progressDialog.setCanceledOnTouchOutside(false);
			break;
		case 1:
			if (progressDialog != null)
			{
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			}
			break;
		}
	}

	/*************** 与服务器进行交互的操作 ***************/
	/**** 学员申请约考 ****/
	@Background
	public void getOrderExamToService(String toCoach)
	{
		// Runs off the UI thread; the exam date is taken from the button text as it stands at this
		// moment.
		String result = ServerInteracter_POST
				.orderExam(student.getIDCard(),
						getInputDate(),
						student.getStudyprogress(), HomeActivity.USER_NAME,
						toCoach);
		int status = JSONParser_PHP.getStatus(result);
		// Only status 100 counts as accepted; any other status just closes the dialog with no
		// message to the learner.
		switch (status)
		{
		case 100:
			pushToCoach(toCoach);// 申请成功推送至教练
			break;
		}
		showProgressDialog(1);
	}

	/**** 申请成功后推送至用户教练 ****/
	public void pushToCoach(String toCoach)
	{
		// If the push throws, saveReqLog is skipped, so no log is stored and no success dialog
		// appears.
		try
		{
			TeacherMsgPusher.pushToCoach_applyExam(
					TeacherMsgPusher.APPLY_EXAM, student.getCoachID(),
					student, toCoach, HomeActivity.USER_NAME,
					student.getStudentname(), getInputDate(),
					student.getStudyprogress(), student.getCartype());
			saveReqLog(toCoach);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@UiThread
	public void saveReqLog(String toCoach)
	{
		try
		{
			// Request time, remark, date and subject are added here; the personal fields were set
			// earlier by showOrderLayout.
			yuekaolog.setRequestDate(TimeHelper.getDateTime());
			yuekaolog.setExtra(toCoach);
			yuekaolog.setExamDate(getInputDate());
			yuekaolog.setExamSubject(student.getStudyprogress());

			// If saving throws DbException, the catch below runs and the success dialog is never
			// shown.
			DBmamager.commonDb.save(yuekaolog);
			
			new AlertDialog.Builder(getActivity(),
					AlertDialog.THEME_HOLO_LIGHT)
					.setMessage(res.getString(R.string.order_exam_success_feedback))
					.setPositiveButton(res.getString(R.string.common_ok),
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									// Confirming ends the whole host activity, not just this
									// fragment, and then plays the exit animation.
									getActivity().finish();
									Anim_BetweenActivity.leftIn_rightOut(getActivity());
								}
							}).setCancelable(false).create().show();
		} catch (DbException e)
		{
			e.printStackTrace();
		} catch (Resources.NotFoundException e)
		{
			e.printStackTrace();
		}
	}

	// *********************获取学员信息********************
	@Background
	public void getStudentInfo()
	{
		String result = ServerInteracter_GET.getStudentInfo(
				HomeActivity.USER_NAME, HomeActivity.USER_PASSWORD);
		int status = JSONParser_PHP.getStatus(result);
		// On failure student keeps its earlier value, which is null on a first load and so blocks
		// submission.
		if (status == 100)// 加载学生信息成功
		{
			student = JSONParser_PHP.getStudentInfo(result);
			// Covers the case where the record load answered 200 first and found student still
			// null.
			showOrderLayout();// the record's answer may have come first
			progressDialog.dismiss();
		} else
		{
			progressDialog.dismiss();
			// a dialog is built and shown on the UI thread only
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					new AlertDialog.Builder(getActivity(),
							AlertDialog.THEME_HOLO_LIGHT)
							.setMessage(
									res.getString(R.string.java_yuecheActivity_checkError))
							.setPositiveButton(res.getString(R.string.common_ok), null)
							.setCancelable(false).create().show();
				}
			});
		}
	}

	/**** 显示约考申请布局 ****/
	@UiThread
	public void showOrderLayout()
	{
		// Called by both loads: it fills the form and the log once the student is there.
		if (student != null)
		{
			yue_kao_signature.setText(student.getStudentname());
			yue_kao_content.setText(res
					.getString(R.string.order_exam_content1)
					+ getInputDate()
					+ res.getString(R.string.order_exam_content2)
					+ student.getStudyprogress()
					+ res.getString(R.string.order_exam_content3));

			// Copied at load time, so the log holds the details from the latest successful student
			// load.
			yuekaolog.setName(student.getStudentname());
			yuekaolog.setSex(student.getSex());
			yuekaolog.setPhone(student.getPhone());
			yuekaolog.setEmail(student.getEmail());
			yuekaolog.setQQ(student.getQQ());
			yuekaolog.setAge(student.getAge());
			
			yuekaolog.setLoginName(HomeActivity.USER_NAME);
			
			yuekaolog.setExamSubject(student.getStudyprogress());
		}
	}

	/**** 显示未完成约考申请布局 ****/
	@UiThread
	public void showOrderedLayout()
	{
		if (orderExamRecord != null)
		{
			undone_examDate.setText(res.getString(R.string.order_exam_date)
					+ orderExamRecord.getYuekaodate());
			undone_coach.setText(res.getString(R.string.order_exam_commit)
					+ orderExamRecord.getAgree());

			// A null or empty reply shows the nothing-yet text after the reply label instead.
			if (TextUtils.isEmpty(orderExamRecord.getReply()))
				undone_reply
						.setText(res.getString(R.string.order_exam_reply)
								+ res.getString(R.string.order_exam_reply_nothing));
			else
				undone_reply
						.setText(res.getString(R.string.order_exam_reply)
								+ orderExamRecord.getReply());
			undone_kemu.setText(orderExamRecord.getYuekaoitem());
		}
	}
	/*********************** 获取学员约考信息  **********************/
	@Background
	public void getOrderExamRecord(String loginName)
	{
		String result = ServerInteracter_POST
				.orderExamRecord(loginName);
		int status = JSONParser_PHP.getStatus(result);
		// Status 100 means a record exists and 200 means none; any other status leaves both
		// layouts as the XML defines them.
		switch (status)
		{
		case 100:// 成功获取到约考信息
			// The new object is replaced at once by the parsed one, so the record is whatever
			// getOrderExamRecord returns.
			orderExamRecord = new OrderExamRecord();
			orderExamRecord = JSONParser_PHP.getOrderExamRecord(result);
			showOrderedLayout();
			initLayoutShow();
			break;
		case 200:// 未获取到约考信息
			initLayoutShow();
			showOrderLayout();
			break;
		}
	}
	/**** 根据是否有约考信息显示未完成约考布局或约考申请布局 ****/
	@UiThread
	public void initLayoutShow()
	{
		// Only a status-100 answer assigns orderExamRecord, so once a record is loaded, a later
		// 200 answer leaves it in place and the pending layout stays visible.
		if (orderExamRecord == null)
		{
			frm_yue_kao_myLayout.setVisibility(View.VISIBLE);
			aty_yueche_layout_undone.setVisibility(View.GONE);
		} else
		{
			frm_yue_kao_myLayout.setVisibility(View.GONE);
			aty_yueche_layout_undone.setVisibility(View.VISIBLE);
		}
	}
}

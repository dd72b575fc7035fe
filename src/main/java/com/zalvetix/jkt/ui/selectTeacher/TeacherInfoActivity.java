/*
 * Shows one teacher's details from the "teacher" Intent extra and stores the teacher in the chat
 * contacts table. When the JUST_COACH_ID flag is true, it also fetches the full record in the
 * background and, if the server reports success, fills the same TeacherBean and redraws.
 * getTeacherInfo copies the bean's fields into the string fields and show puts those strings on
 * screen, so show must follow getTeacherInfo; both are marked @UiThread so the background load can
 * call them.
 */
package com.zalvetix.jkt.ui.selectTeacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvetix.jkt.DrivingSchool;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.db.IMDB;
import com.zalvetix.jkt.javaBean.TeacherBean;
import com.zalvetix.jkt.javaBean.teacherInfo_gsonBean.TeacherDataGson;
import com.zalvetix.jkt.myView.CustomTopBar;
import com.zalvetix.jkt.parser.JSONParser_PHP;
import com.zalvetix.jkt.sereverInteract.ServerInteracter_POST;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.ui.msgCenter.ChatActivity_;
import com.zalvetix.jkt.utils.ActivityCollector;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

@EActivity
public class TeacherInfoActivity extends Activity {
	/**
	 * Key of a boolean extra; true means the passed teacher holds only an ID and brief info.
	 */
	public static final String JUST_COACH_ID = "just_ID"; // 意味着只有教练ID及简要信息
	
	private TextView edt_teacherName;
	private TextView edt_phoneNum;
	private TextView edt_QQ;
	private TextView edt_email;
	private TextView edt_grade;
	private TextView edt_description;
	private ImageView edt_teacherImage;

	/**
	 * Snapshot of the bean, filled by getTeacherInfo and read by show.
	 */
	String str_teacherName; // 从Intent中获取数据
	String str_phoneNum;
	String str_QQ;
	String str_email;
	String str_grade;
	String str_description;
	String str_imagePath;

	private TeacherBean teacher;
	private IMDB imDb = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_teacher_info);
		ActivityCollector.addActivity(this);
		findView();
		init();
		// Runs with whatever the Intent brought; the background load started in init may later
		// repeat it with fuller data.
		getTeacherInfo(); // 初始化
		show();
	}

	/**
	 * 初始化相关
	 */
	private void init() {
		imDb = new IMDB(this);
		Intent intent = getIntent();
		teacher = (TeacherBean) intent.getSerializableExtra("teacher"); // 获取数据
		// Defaults to false, so callers that pass a full teacher skip the server call.
		boolean isFromChat = intent.getBooleanExtra(JUST_COACH_ID, false);
		if (isFromChat) {
			// The field itself is passed, so the fields the load fills are the ones getTeacherInfo
			// reads.
			loadTeacherInfo(teacher);
		}
	}

	/**
	 * 当仅仅只从即时通讯传过信息过来（仅仅有ID等简要信息）需要从服务器获取更详细的信息
	 * 
	 * @param teacher
	 */
	@Background
	public void loadTeacherInfo(TeacherBean teacher) {
		Gson gson = new Gson();
		// The request carries the user name held in HomeActivity.USER_NAME and the teacher's ID.
		String teacherData = ServerInteracter_POST.getCoachInfo(HomeActivity.USER_NAME, teacher.getTeacherID());
		teacherData = JSONParser_PHP.getRealJSON(teacherData); // 得到真正的JSON数据
		TeacherDataGson data = gson.fromJson(teacherData,
				TeacherDataGson.class);
		// Only status 100 updates the page; any other status, or an empty reply (no network),
		// leaves the brief info on screen.
		if (data != null && data.getStatus() == JSONParser_PHP.STATUS_SUCCESS) {
			// Fills the same TeacherBean the screen uses, then queues a fresh copy and redraw on
			// the UI thread.
			teacher.parseFromTeacherInfoGson(data.getData());
			getTeacherInfo();
			show();
		}
	}

	/**
	 * 绑定控件
	 */
	private void findView() {
		edt_teacherName = (TextView) findViewById(R.id.teacher_info_xml_name);
		edt_phoneNum = (TextView) findViewById(R.id.teacher_info_xml_phoneNum);
		edt_QQ = (TextView) findViewById(R.id.teacher_info_xml_QQ);
		edt_email = (TextView) findViewById(R.id.teacher_info_xml_email);
		edt_grade = (TextView) findViewById(R.id.teacher_info_xml_grade);
		edt_description = (TextView) findViewById(R.id.teacher_info_xml_description);
		edt_teacherImage = (ImageView) findViewById(R.id.teacher_info_xml_image);
		CustomTopBar topBar = (CustomTopBar) findViewById(R.id.aty_teacheritem_topBar);
		topBar.setActivity(this);

	}

	/**
	 * 获取教练信息
	 */
	@UiThread
	public void getTeacherInfo() {
		// Runs on every copy, so the contacts table follows the latest data, including the server
		// refresh.
		imDb.updateTeacherInFriendDb(teacher); // 同时存储一份到即时通讯好友表中（以便之后发私信）
		str_teacherName = teacher.getTeacherName();
		str_phoneNum = teacher.getPhone();
		str_email = teacher.getEmail();
		str_QQ = teacher.getQQ();
		str_grade = teacher.getGrade();
		str_description = teacher.getDescription();
		str_imagePath = teacher.getImagepath();
	}

	/**
	 * 将获取到的数据展示到界面上
	 */
	@UiThread
	public void show() {
		edt_teacherName.setText(str_teacherName);
		edt_phoneNum.setText(str_phoneNum);
		edt_QQ.setText(str_QQ);
		edt_email.setText(str_email);
		edt_grade.setText(str_grade);
		edt_description.setText(str_description);
		/* 使用图片加载工具加载网络图片 */
		DrivingSchool.imgLoader.displayImage(str_imagePath, edt_teacherImage);
	}

	/**
	 * 发MSG按钮点击事件
	 * 
	 * @param view
	 */
	public void MsgButtonClick(View view) {
		Intent intent = new Intent(this, ChatActivity_.class);
		imDb.saveOrUpdateTeacherToFriendDb(teacher); // 将即时通讯的好友信息插入数据库
														// 此处即时通讯的好友信息忽略了其他可变信息，比如description,grade等
		intent.putExtra("ID", teacher.getTeacherID());
		TeacherInfoActivity.this.startActivity(intent);
		Anim_BetweenActivity.leftOut_rightIn(TeacherInfoActivity.this);
	}

	@Override
	protected void onDestroy() {
		// Undoes the addActivity call made in onCreate.
		ActivityCollector.remove(this);
		super.onDestroy();
	}

}

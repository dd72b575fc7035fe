/*
 * Handles the second registration step. It takes the UserInfo built by RegisteActivity, adds
 * phone, email, QQ and sex, and submits it on a background thread. That thread maps the server
 * status returned by JSONParser_PHP to MSG_* codes and posts them to a handler created on the main
 * thread. The handler shows or dismisses the progress dialog and toasts the outcome. On success it
 * opens LoginActivity with the username and password, closes the registration screens through
 * ActivityCollector_registor, and finishes itself.
 */
package com.zalvetix.jkt.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.javaBean.personalCenter.UserInfo;
import com.zalvetix.jkt.myView.CustomTopBar;
import com.zalvetix.jkt.parser.JSONParser_PHP;
import com.zalvetix.jkt.sereverInteract.ServerInteracter_GET;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.utils.ActivityCollector;
import com.zalvetix.jkt.utils.ActivityCollector_registor;

public class RegisteActivity2 extends Activity {
	
	//传给登录界面的数据的关键字
	public static final String NAME = "register_name";
	public static final String PASSWORD = "register_password";
	public static final String FLAG_KEY = "register_flag";
	public static final int FLAG_VALUE = 0x1000;
	//提交注册信息过程中发给handler的消息
	private static final int MSG_START=0;
	private static final int MSG_SUCCESS=1;
	private static final int MSG_REPEAT=2;
	private static final int MSG_ERROR_IN=3;
	private static final int MSG_SERVICE_ERROR=4;
	private static final int MSG_ERROR=-1;
	
	private CustomTopBar	topBar;
	private RadioGroup	radioGroup;
	private EditText	edt_phone,edt_email,edt_QQ;

	private UserInfo userInfo;
	private Resources res;

	/**
	 * The default equals the value getAllContent picks for the man button, and it is overwritten
	 * on each commit.
	 */
	private String str_phone,str_email,str_QQ,str_sex="\u7537";

	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register2);
		res=getResources();
		ActivityCollector.addActivity(this);
		findView();
		init();
	}
	
	private void findView(){
		topBar=(CustomTopBar)findViewById(R.id.id_register2_topBar);
		edt_phone=(EditText)findViewById(R.id.register2_et_phone);
		edt_email=(EditText)findViewById(R.id.register2_et_email);
		edt_QQ=(EditText)findViewById(R.id.register2_et_QQ);
		radioGroup=(RadioGroup)findViewById(R.id.register2_radiogroup);
	}
	
	private void getAllContent(){
		str_phone=edt_phone.getText().toString().trim();
		str_email=edt_email.getText().toString().trim();
		str_QQ=edt_QQ.getText().toString().trim();
		// Any checked id other than the man button, including -1 when nothing is checked, gives
		// the second value.
		str_sex=(radioGroup.getCheckedRadioButtonId()==R.id.register2_rdbtn_man)?"\u7537":"\u5973";
	}
	
	
	private void init() {
		topBar.setActivity(this);
		//取出注册第一页传来的用户信息
		userInfo=(UserInfo) getIntent().getSerializableExtra(RegisteActivity.INTENT_EXTRA);
		// Created in init on the main thread, so the no-argument Handler binds to the main looper.
		// That is why handleMessage can touch views and dialogs.
		handler=new myHandler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_ERROR:
					// progressDialog is set by MSG_START. Messages from one thread are handled in
					// the order sent, so MSG_START is always processed before any result message.
					progressDialog.dismiss();
					Toast.makeText(RegisteActivity2.this, res.getString(R.string.java_registor_serverConnError), Toast.LENGTH_LONG).show();
					break;
				case MSG_START:
					progressDialog=ProgressDialog.show(RegisteActivity2.this, res.getString(R.string.common_wait), res.getString(R.string.common_commiting), true, false);
					break;
				case MSG_SUCCESS:
					progressDialog.dismiss();
					Toast.makeText(RegisteActivity2.this, res.getString(R.string.java_registor_success), Toast.LENGTH_LONG).show();
					HomeActivity.USER_PROGRESS=0;
					Intent intent=new Intent(RegisteActivity2.this, LoginActivity.class);
					intent.putExtra(FLAG_KEY, FLAG_VALUE);
					intent.putExtra(NAME, userInfo.getUserName());
					intent.putExtra(PASSWORD, userInfo.getPassword());
					startActivity(intent);
					// Closes the earlier registration screens. This activity is finished
					// explicitly on the next line, because it never added itself to that
					// collector.
					ActivityCollector_registor.removeAll();
					finish();
					// Called right after finish so the exit animation replaces the default one.
					overridePendingTransition(R.anim.between_activity_left_in, R.anim.between_activity_right_out);
					break;
				case MSG_REPEAT:
					progressDialog.dismiss();
					Toast.makeText(RegisteActivity2.this, res.getString(R.string.java_registor_hasRegistor), Toast.LENGTH_LONG).show();
					break;
				case MSG_ERROR_IN:
					progressDialog.dismiss();
					Toast.makeText(RegisteActivity2.this, res.getString(R.string.java_registor_parseError), Toast.LENGTH_LONG).show();
					break;
				case MSG_SERVICE_ERROR:
					progressDialog.dismiss();
					Toast.makeText(RegisteActivity2.this, res.getString(R.string.java_registor_serverError), Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		};
	}

	public void click_commit(View v){
		getAllContent();
		// The setters mutate the object received from the intent, so a second commit overwrites
		// the previous values.
		userInfo.setPhone(str_phone);
		userInfo.setSex(str_sex);
		userInfo.setEmail(str_email);
		userInfo.setQQ(str_QQ);
		// The blocking server call runs here, off the main thread. All UI work is done through
		// handler messages.
		new Thread(){
			public void run() {
				super.run();
				try{
					// Sent before the server call so the dialog appears while the request blocks.
					RegisteActivity2.this.handler.sendEmptyMessage(MSG_START);
					// Each known status maps to one message. For example, STATUS_REGISTOR_FAIL
					// becomes MSG_REPEAT, which shows the java_registor_hasRegistor toast.
					int status = JSONParser_PHP.getStatus(ServerInteracter_GET.simpleInfoToServer(userInfo));
					Log.i("TAG", status+"");
					switch (status) {
					case JSONParser_PHP.STATUS_SUCCESS:
						RegisteActivity2.this.handler.sendEmptyMessage(MSG_SUCCESS);
						break;
					case JSONParser_PHP.STATUS_REGISTOR_FAIL:
						RegisteActivity2.this.handler.sendEmptyMessage(MSG_REPEAT);
						break;
					case JSONParser_PHP.STATUS_ERROR:
						RegisteActivity2.this.handler.sendEmptyMessage(MSG_SERVICE_ERROR);
						break;
					case JSONParser_PHP.STATUS_PARSER_FAIL_INNER:
						RegisteActivity2.this.handler.sendEmptyMessage(MSG_ERROR_IN);
						break;
					default:
						break;
					}
				}catch(Exception e){
					// Any exception from the request or parsing ends up here as MSG_ERROR.
					RegisteActivity2.this.handler.sendEmptyMessage(MSG_ERROR);
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	//点击别处输入法消失
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try{
			InputMethodManager inputManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}catch(Exception e){
			e.printStackTrace();
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onDestroy() {
		// Only the general collector is updated, matching the single add in onCreate.
		ActivityCollector.remove(this);
		
		super.onDestroy();
	}
	
	private myHandler handler;

	/**
	 * Static and empty; the anonymous subclass created in init supplies handleMessage.
	 */
	private static class myHandler extends Handler{};
}

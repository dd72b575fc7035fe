/*
 * Handles the first registration step: username, nickname, password (entered twice) and an
 * optional ID card number. While the user types, a shared TextWatcher re-runs checkMustInput so
 * the next button is enabled only when the required fields pass. When next is clicked, click_Next
 * re-reads every field and runs checkInput, which checks that the passwords match and that any ID
 * card number is valid. It then packs the data into a UserInfo and sends it to RegisteActivity2.
 * The activity is added to two collectors in onCreate and removed from both in onDestroy.
 */
package com.zalvetix.jkt.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.javaBean.personalCenter.UserInfo;
import com.zalvetix.jkt.myView.CustomTopBar;
import com.zalvetix.jkt.utils.ActivityCollector;
import com.zalvetix.jkt.utils.ActivityCollector_registor;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;
import com.zalvetix.jkt.utils.IDCardChecker;
import com.zalvetix.jkt.utils.StringChecker;

public class RegisteActivity extends Activity {

	//intent传递的数据的关键字
	public static final String INTENT_EXTRA = "info";
		
	private CustomTopBar	topBar;
	private TextView	edt_nickName,edt_userName,edt_password,edt_password2,edt_IDCard;
	private TextView tv_passwordWrong,tv_IDCardWrong,tv_loginnameWrong;
	private Button btn_next;

	private String str_nickName,str_userName,str_password,str_password2,str_IDCard;
	private Resources res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		res=getResources();
		// Added to the general collector here and removed again in onDestroy.
		ActivityCollector.addActivity(this);
		ActivityCollector_registor.add(this);//额外添加是想要在最终提交的时候，快速移除掉注册历程中的所有activity
		
		// findView must run first, since init and setListener both dereference the view fields it
		// fills.
		findView();
		init();
		setListener();
	}
	
	private void findView(){
		topBar=(CustomTopBar)findViewById(R.id.aty_studentservice_topBar);
		edt_nickName=(TextView)	findViewById(R.id.register_et_nickname);
		edt_userName=(TextView)	findViewById(R.id.register_et_username);
		edt_password=(TextView)	findViewById(R.id.register_et_password);
		edt_password2=(TextView)	findViewById(R.id.register_et_password2);
		edt_IDCard=(TextView)	findViewById(R.id.register_et_IDCard);
		tv_passwordWrong=(TextView)	findViewById(R.id.aty_register_passwordWrong);
		btn_next=(Button)	findViewById(R.id.register_btn_next);
		tv_IDCardWrong=(TextView)	findViewById(R.id.aty_register_IDCardwrong);
		tv_loginnameWrong=(TextView)	findViewById(R.id.aty_register_loginnameWrong);
	}
	/**
	 * 规范化获取字符串的方式，防止出现小错误
	 */
	private void getAllInput(){
		// Trimming means surrounding spaces count neither toward the length rule nor toward the
		// password equality check. The nickname is read only here, so it reaches UserInfo only
		// through click_Next.
		str_nickName=edt_nickName.getText().toString().trim();
		str_userName=edt_userName.getText().toString().trim();
		str_password=edt_password.getText().toString().trim();
		str_password2=edt_password2.getText().toString().trim();
		str_IDCard=edt_IDCard.getText().toString().trim();
	}
	private void init(){
		topBar.setActivity(this);
	}

	/**
	 * The nickname field gets no watcher because checkMustInput never looks at it.
	 */
	private void setListener(){
		//输入改动后均对“下一步”能否按下的状态进行更新
		edt_userName.addTextChangedListener(textWatcher);
		edt_password.addTextChangedListener(textWatcher);
		edt_password2.addTextChangedListener(textWatcher);
		edt_IDCard.addTextChangedListener(textWatcher);
	}
	/**
	 * One watcher is shared by four fields, so a keystroke in any of them recomputes the button
	 * state from all of them.
	 */
	private  TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The ID card warning is set only by checkInput on click, so any edit hides it because
			// it may describe an older value.
			tv_IDCardWrong.setVisibility(View.GONE);
			if(RegisteActivity.this.checkMustInput()){
				btn_next.setEnabled(true);
			}else{
				btn_next.setEnabled(false);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	/**
	 * 	当三个必须输入的数据输入完成且符合要求时，返回TRUE
	 */
	private boolean checkMustInput(){
		boolean ok=false;

		// Reads the fields directly instead of calling getAllInput, so the nickname string is not
		// refreshed while typing.
		str_userName=edt_userName.getText().toString().trim();
		str_password=edt_password.getText().toString().trim();
		str_password2=edt_password2.getText().toString().trim();
		str_IDCard=edt_IDCard.getText().toString().trim();

		if((str_userName.isEmpty()||"".equals(str_userName))){
			//当用户名为空时直接返回
			return ok;
		}
		//用户名不满足StringChecker.isContainChar或者长度小于4时都提示
		if(!StringChecker.isContainChar(str_userName) || str_userName.length()<4){
			// For example, a username "abc" (length 3) shows the warning and returns false. An
			// empty username returns earlier without showing any warning.
			tv_loginnameWrong.setVisibility(View.VISIBLE);
			return ok;
		}else{
			tv_loginnameWrong.setVisibility(View.GONE);
		}

		if(str_password.isEmpty()||"".equals(str_password)){
			//当密码为空时直接返回
			return ok;
		}
		if(!StringChecker.isSafe(str_password))	{
			//当密码不安全时，显示提醒
			tv_passwordWrong.setVisibility(View.VISIBLE);
			return ok;
		}else tv_passwordWrong.setVisibility(View.GONE);
		// The confirmation only has to be non-empty here. Matching is checked later in checkInput,
		// so the button can be enabled while the two passwords still differ.
		if(str_password2.isEmpty()||"".equals(str_password2))	return ok;//当确认密码为空时直接返回
		ok=true;
		return ok;
	}
	/**
	 * 点击“下一步”时，对输入项进行考察，通过后进入注册的第二页面
	 * @param v
	 */
	public void click_Next(View v){
		// Refreshes all five strings, including the nickname, before checkInput and getUser_2 read
		// them.
		getAllInput();
		if(checkInput()){
			UserInfo user_1 =getUser_2();
			Intent intent=new Intent(this,RegisteActivity2.class);
			// RegisteActivity2 reads this back with getSerializableExtra under the same key.
			intent.putExtra(INTENT_EXTRA, user_1);
			startActivity(intent);
			Anim_BetweenActivity.leftOut_rightIn(RegisteActivity.this);
		}
	}
	/**输入框全部完成拿取数据1
	 *	将用户输入的信息封装用户对象，为提交数据到服务器做准备
	 */
	private UserInfo getUser_2(){
		return new UserInfo(str_userName,str_nickName,str_password,str_IDCard);
	}
	/**
	 *@return true是否该跳到RegisterActivity2
	 */
	public boolean checkInput(){
		// Checks run in order. A password mismatch shows a toast and returns false without
		// checking the ID card. An empty ID card passes. A non-empty one must give isCorrect() ==
		// 0.
		boolean ok=false;
		//判断两次密码是否一致
		if(!str_password.equals(str_password2)){
			Toast.makeText(this.getApplicationContext(), res.getString(R.string.java_registor_notMatch), Toast.LENGTH_SHORT).show();
		}else if(!str_IDCard.isEmpty()&&!"".equals(str_IDCard)){
			//身份证输入框至少输入了东西
			checkIDCard=new IDCardChecker(str_IDCard);//内部封装了身份证是否有效
			// Zero means valid. Any other return value shows the warning and keeps ok false.
			if(checkIDCard.isCorrect()!=0){//如果身份证不正确，则显示身份证的错误提示
				tv_IDCardWrong.setVisibility(View.VISIBLE);
			}else{
				tv_IDCardWrong.setVisibility(View.GONE);
				ok=true;
			}
		}else ok=true;
		return ok;
	}
	//点击别处输入法消失
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try{
			InputMethodManager inputManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus can return null when no view has focus. The catch keeps that touch
			// from throwing out of the handler.
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}catch(Exception e){
			e.printStackTrace();
		}
		return super.onTouchEvent(event);
	}
	@Override
	protected void onDestroy() {
		// Mirrors the two registrations made in onCreate.
		ActivityCollector_registor.remove(this);
		ActivityCollector.remove(this);
		super.onDestroy();
	}

	/**
	 * Replaced with a new checker each time checkInput sees a non-empty ID card number.
	 */
	IDCardChecker checkIDCard;//检查身份证工具

}

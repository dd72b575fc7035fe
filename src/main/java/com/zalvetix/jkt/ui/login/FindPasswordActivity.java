/*
 * Runs a two-step password reset screen. yanzhengmaClick reads the fields, starts a 60-second
 * countdown on the code button and asks PasswordFinder to check the username and email.
 * codeCallBack then stores the returned code in securitycode. sureClick compares the typed code
 * with that stored value and, on a match, swaps the first layout for the new-password layout. The
 * two @TextChange listeners enable submit only while the new password passes StringChecker.isSafe
 * and equals its confirmation; commitClick sends it, and resetCallBack opens LoginActivity with
 * the credentials filled in.
 */
package com.zalvetix.jkt.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.myView.CleanableEditText;
import com.zalvetix.jkt.utils.ActivityCollector;
import com.zalvetix.jkt.sereverInteract.PasswordFinder;
import com.zalvetix.jkt.utils.StringChecker;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

@EActivity
public class FindPasswordActivity extends Activity {
    //布局文件中所有的空间
    @ViewById CleanableEditText aty_find_password_username; //用户名
    @ViewById CleanableEditText aty_find_password_email; //邮箱
    @ViewById TextView aty_find_password_yzbutton;   //验证按钮
    @ViewById LinearLayout aty_find_password_oldlayout;   //验证界面的布局控制
    @ViewById Button aty_find_password_sure;  //验证按钮
    @ViewById CleanableEditText aty_find_password_yanzhengma; //验证码
    @ViewById LinearLayout aty_find_password_newlayout;  //新密码界面的布局控制
    @ViewById CleanableEditText aty_find_password_newpsd; //新密码
    @ViewById TextView aty_find_password_newpad_error;  //错误提示
    @ViewById TextView aty_find_password_newpad_error2;  //错误提示2
    @ViewById CleanableEditText aty_find_password_newpsd2; //确认新密码
    @ViewById Button aty_find_password_tjbutton;  //提交按钮


    /**
     * Created once in onCreate, started on each code request and cancelled in onDestroy.
     */
    private TimeCount time;
    private PasswordFinder passwordFinder;
    /*一些变量*/
    private String email,username,newpsd,newpsd2,yanzhengma;
    private Resources res;
    /**
     * Stays null until codeCallBack receives a code, so sureClick rejects every input before then.
     */
    private String securitycode;//验证码

    PasswordFinder.CallBack callBack=new PasswordFinder.CallBack() {
        /*提交新密码回调*/
        @Override
        public void resetCallBack(int resultCode, String dataCallBack) {
            // A resultCode of 1 means the reset worked; any other value shows the message text
            // that came back.
            if(resultCode==1){
                //密码修改成功，跳回登录界面，并填好用户名和新密码
                ActivityCollector.removeExceptHome();
                Intent it=new Intent(FindPasswordActivity.this, LoginActivity.class);
                // With register_flag equal to RegisteActivity2.FLAG_VALUE, LoginActivity.fillUser
                // takes its intent branch and fills in register_name and register_password instead
                // of the saved preferences.
                it.putExtra("register_flag",RegisteActivity2.FLAG_VALUE);//标记让登录界面自动填写用户名和密码
                it.putExtra("register_name",username);
                it.putExtra("register_password",newpsd);
                startActivity(it);
                finish();
                toastShow("success");
            }else{
                //密码修改失败，给出提示
                toastShow(dataCallBack);
            }
        }

        @Override
        public void codeCallBack(String securityCode, String dataCallBack) {
            // A null code marks failure, and dataCallBack then carries the text to show.
            if(securityCode!=null){
                //验证码发送成功,保存验证码
                securitycode=securityCode;
            }else{
                //验证码发送失败,给出提示
                toastShow(dataCallBack);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        //获取默认资源类
        res=getResources();
        //实例化工具类
        passwordFinder=new PasswordFinder();
        //设置工具类回调
        passwordFinder.setCallBack(callBack);
        //初始话定时器时间为1分钟
        time=new TimeCount(60000, 1000);
    }

    /**
     * 获取填写的数据，并保存
     */
    private void getEditText(){
        // All five fields are re-read on every call, so each handler works on the current text;
        // newPsdListener2 relies on this to refresh newpsd and newpsd2.
        username=aty_find_password_username.getText().toString();
        email=aty_find_password_email.getText().toString();
        newpsd=aty_find_password_newpsd.getText().toString();
        newpsd2=aty_find_password_newpsd2.getText().toString();
        yanzhengma=aty_find_password_yanzhengma.getText().toString();
    }
    /*获取验证码*/
    public void yanzhengmaClick(View view){
        getEditText();
        // The timer starts before the request is made, so the button is locked for the full minute
        // whether or not a code arrives.
        time.start();
        passwordFinder.setLoginname(username);
        passwordFinder.setEmail(email);
        passwordFinder.checkEmailAndUser();
    }
    /*验证邮箱验证码有效性*/
    public void sureClick(View view){
        getEditText();
        //判断其有效性
        if(yanzhengma.equals(securitycode)){
            // Hiding the first layout leaves its fields in place, so commitClick can still read
            // the typed code through getEditText.
            aty_find_password_oldlayout.setVisibility(View.GONE);
            aty_find_password_newlayout.setVisibility(View.VISIBLE);
        }else{
            toastShow("failure");
        }
    }
    /*提交密码*/
    public void commitClick(View view){
        getEditText();
        passwordFinder.setPassword(newpsd);
        // The typed code is sent, not the stored securitycode.
        passwordFinder.setSecurityCode(yanzhengma);
        passwordFinder.resetPassword();
    }

    /**
     * 定时器，计算60秒
     */
    class TimeCount extends CountDownTimer{

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the label switches to the re-send text and the button
            // accepts clicks again.
            aty_find_password_yzbutton.setText(res.getString(R.string.java_findPassword_reCheck));
            aty_find_password_yzbutton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            aty_find_password_yzbutton.setClickable(false);
            // Integer division drops the remainder: 42500 ms left shows "done 42(s)".
            aty_find_password_yzbutton.setText("done "+millisUntilFinished/1000+"(s)");
        }
    }

    @TextChange(R.id.aty_find_password_newpsd)
    public void newPsdListener(CharSequence text){
        // Editing either password field can change whether the two match, so each listener
        // re-checks both conditions before setting the submit button.
        if(!StringChecker.isSafe(text.toString())){
            aty_find_password_newpad_error.setVisibility(View.VISIBLE);
            aty_find_password_tjbutton.setEnabled(false);
        } else{
            aty_find_password_newpad_error.setVisibility(View.GONE);
            // Example: "abc123" typed here with "abc12" in the confirmation keeps submit disabled
            // until the two are equal.
            aty_find_password_tjbutton.setEnabled(text.toString().equals(aty_find_password_newpsd2.getText().toString()));
        }
    }

    @TextChange(R.id.aty_find_password_newpsd2)
    public void newPsdListener2(CharSequence text){
        getEditText();
        if(!checkNewPasswordEqual()){
            aty_find_password_newpad_error2.setVisibility(View.VISIBLE);
            aty_find_password_tjbutton.setEnabled(false);
        } else{
            aty_find_password_newpad_error2.setVisibility(View.GONE);
            // Reached only when both fields match, so submit is enabled exactly when the shared
            // value also passes isSafe.
            aty_find_password_tjbutton.setEnabled(StringChecker.isSafe(newpsd));
        }
    }

    private boolean checkNewPasswordEqual(){
        return newpsd.equals(newpsd2);
    }

    private void toastShow(String string){
        Toast.makeText(this,string, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops further ticks from updating this screen's
        // button.
        time.cancel();
        super.onDestroy();
    }

}

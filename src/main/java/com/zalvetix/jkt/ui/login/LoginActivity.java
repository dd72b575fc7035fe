/*
 * Shows the login form, prefills saved credentials and checks them against the server on a worker
 * thread. onCreate binds the views and builds the handler. It then reads the "user" preferences,
 * from which fillUser prefills the fields; when both remember and auto-login are saved, it jumps
 * straight to the success path. A manual login runs MyLoginThread, which posts MSG_START, calls
 * ServerInteracter_GET.checkPass and maps the parsed status to a handler message. On the main
 * thread, the handler shows the progress dialog, shows toasts, or saves preferences and opens
 * UserInfoNavActivity_. NetworkReceiver callbacks toggle a network warning.
 */
package com.zalvetix.jkt.ui.login;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetix.jkt.BroadcastReceivers.NetworkReceiver;
import com.zalvetix.jkt.JPush.JPushHelper;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.javaBean.personalCenter.UserInfo;
import com.zalvetix.jkt.myView.CustomTopBar;
import com.zalvetix.jkt.parser.JSONParser_PHP;
import com.zalvetix.jkt.sereverInteract.ServerInteracter_GET;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.ui.baseInterface.NetWorkChange;
import com.zalvetix.jkt.ui.personalCenter.UserInfoNavActivity_;
import com.zalvetix.jkt.utils.ActivityCollector;
import com.zalvetix.jkt.utils.ActivityCollector_registor;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面
 */

public class LoginActivity extends Activity implements NetWorkChange {

    /**
     * 与服务器进行交互的线程
     */
    private MyLoginThread loginThread;
    private Resources res;
    //判断网络是否连接的对话框
    private AlertDialog openNetWorkDialog;

    //sharePreference存储时的名字
    public static final String SHAR_PRE_FILENAME_LOGINCONFIG="user";
    //checkBox记住用户名
    public static final String SHAR_PRE_PASSWORD="password";
    /**
     * Keys in the "user" preferences file: saveUser writes them, and fillUser and the MSG_SUCCESS
     * branch read them back.
     */
    public static final String SHAR_PRE_USERNAME="name";
    public static final String SHAR_PRE_PROGRESS="progress";
    /**
     * saveUser sets this to true; checkBox_getConfig sets it to false when the launching intent's
     * "auto" extra is "false".
     */
    public static final String SHAR_PRE_ISLOGIN="islogin";
    //checkBox记住密码
    public static final String SHAR_PRE_REMEMBER="remenber";
    /**
     * Honoured only together with SHAR_PRE_REMEMBER: fillUser checks it only inside the remember
     * branch, and saveUser forces it to false when remember is unchecked.
     */
    public static final String SHAR_PRE_AUTO="auto";

    /**
     * The login thread overwrites this from the server reply before posting its result, so
     * saveUser stores the reply's value; on the auto-login path it keeps this default.
     */
    private int int_progress=JSONParser_PHP.PROGRESS_NO_APPLY;//登陆时，获取的用户年级


    /**
     * autoPass sends to this handler during fillUser, so onCreate runs handMSG before
     * checkBox_getConfig.
     */
    private myHandler handler;
    private EditText edt_name;
    private EditText edt_password;
    private ProgressDialog progressDialog; //进度条
    private CheckBox checkBox_remUser;     //记住用户名，记住密码
    private CheckBox checkBox_autoLogin;   //自动登录，这个标记只对记住密码的时候有效
    private SharedPreferences sharedPreferences;  //偏好类
    private SharedPreferences.Editor editor;     // 偏好
    private String str_name;  //用户名
    private String str_password;   //密码
    /**
     * The launching intent, saved by checkBox_getConfig and read by fillUser for the registration
     * extras.
     */
    private Intent intent;
    private String str_auto;

    private TextView tv_netError;
    private ImageView img_logo;


    /**
     * MSG_START opens the progress dialog; MSG_ERROR, MSG_FAIL and MSG_NOUSER dismiss it;
     * MSG_SUCCESS leaves it for onDestroy.
     */
    private final int MSG_START=2;
    private final int MSG_SUCCESS=1;
    private static final int MSG_FAIL=0;
    private final int MSG_ERROR=-1;
    private final int MSG_NOUSER=3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        res=getResources();
        ActivityCollector.addActivity(this);
        NetworkReceiver.addNetWorkChange(this);
        // Views must be bound before checkBox_getConfig, which attaches the watcher and fills the
        // fields.
        findView();   //获得控件
        handMSG();   //处理异步时，线程发来的消息
        checkBox_getConfig();  //提前获取配置文件
        checkNetWork();  //判断网络
        initLogoAnim();  //logo的动画

    }



    // 一些配置的操作
    public void checkBox_getConfig(){
        getSharedPreferenceInstance(); //得到偏好对象
        intent=getIntent();
        str_auto=intent.getStringExtra("auto");
        // Only the exact string "false" clears the flags; a missing extra is null and leaves the
        // saved flags unchanged.
        if("false".equals(str_auto)){ //等于false，那么自动登录和登录状态都为false
            editor.putBoolean(SHAR_PRE_AUTO,false);
            editor.putBoolean(SHAR_PRE_ISLOGIN,false);
            editor.commit();
        }
        //不使用极光推送就注释
        JPushHelper.logOutJpush(this,null);  //退出登录，停止极光推送
        HomeActivity.updateHomeActivity();   //刷新主页
        // The watcher is attached before fillUser, so the setText calls there already pass through
        // it.
        edt_name.addTextChangedListener(textWatcher);
        fillUser();
    }

    private String lastName = "";
    private String lastPassword = "";
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Typing a name other than the prefilled one clears the password, and typing it back
            // restores it. Example: prefilled "alice" with a saved password; deleting to "alic"
            // empties the password, and retyping "e" refills it.
            if (!lastName.equals(s.toString().trim())) {
                edt_password.setText("");
            } else {
                edt_password.setText(lastPassword);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void fillUser(){
        getSharedPreferenceInstance();
        // A register_flag equal to FLAG_VALUE comes from registration or from the password reset
        // screen; the default 0 falls back to the saved preferences.
        if(intent.getIntExtra("register_flag",0)==RegisteActivity2.FLAG_VALUE){//表示是注册后跳转过来的，就自动帮他填了用户名和密码
            // lastName is set before setText, so the watcher sees a matching name; the password it
            // restores is replaced by the next lines.
            lastName = intent.getStringExtra("register_name");
            edt_name.setText(lastName);
            // Puts the cursor after the last character of the filled name.
            edt_name.setSelection(lastName.length());
            lastPassword = intent.getStringExtra("register_password");
            edt_password.setText(lastPassword);
        }else{
            lastName=sharedPreferences.getString(SHAR_PRE_USERNAME,"");
            edt_name.setText(lastName);  //用户名显示
            edt_name.setSelection(lastName.length());
            if(sharedPreferences.getBoolean(SHAR_PRE_REMEMBER,false)){ //如果这个为true,就直接把密码也填进去
                lastPassword=sharedPreferences.getString(SHAR_PRE_PASSWORD,"");
                edt_password.setText(lastPassword);  //设置密码
                checkBox_remUser.setChecked(true); //记住用户名打勾
                // Cleared first, then ticked only when auto-login was saved.
                checkBox_autoLogin.setChecked(false);
                if(sharedPreferences.getBoolean(SHAR_PRE_AUTO,false)){ //如果这个为true的话，自动登录也打勾，直接登录
                    checkBox_autoLogin.setChecked(true);
                    // Logs in without a server request, using the text just filled in.
                    autoPass();
                }
            }
        }
    }

    /**
     * Posts MSG_SUCCESS directly, with no network call and no progress dialog.
     */
    private void autoPass(){
        getAllText();
        handler.sendEmptyMessage(MSG_SUCCESS);
    }



    /**
     * Each valid click starts a new MyLoginThread and replaces loginThread, which the dialog's
     * cancel listener stops.
     */
    private void pass(){
        getAllText();
        boolean flag=checkInput();  //检查两个文本框里面的文本信息是否为空
        if(flag){
            UserInfo user=new UserInfo(str_name,str_password);
            loginThread=new MyLoginThread(user);
            loginThread.start();
        }
    }

    private void checkNetWork(){
        // HomeActivity.netIsWork is read once here; later changes arrive through netWorkError and
        // netWorkConn.
        if(!HomeActivity.netIsWork){
            netWorkError();
        }
    }

    private void handMSG(){
        handler=new myHandler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case MSG_START:
                        // Shown from the handler because the worker thread cannot create dialogs.
                        // Touching outside cancels it, and onCancel sets the thread's stop flag.
                        progressDialog = ProgressDialog.show(LoginActivity.this,
                                res.getString(R.string.common_wait),
                                res.getString(R.string.common_getDataing),
                                true, false);
                        progressDialog.setCanceledOnTouchOutside(true);
                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // The request itself keeps running; the flag only stops the thread
                                // from posting a result after the reply.
                                loginThread.setStop(true);
                            }
                        });
                        break;
                    case MSG_SUCCESS:
                        //保存用户数据
                        saveUser();
                        Intent intent = new Intent(LoginActivity.this,UserInfoNavActivity_.class);
                        // These extras reflect the preferences saveUser has just committed.
                        if(sharedPreferences.getBoolean(SHAR_PRE_REMEMBER,false)){
                            intent.putExtra("reUser",true);
                        }
                        if(sharedPreferences.getBoolean(SHAR_PRE_AUTO,false)){
                            intent.putExtra("autoLogin",true);
                        }
                        intent.putExtra("name",str_name);
                        intent.putExtra("password",str_password);
                        startActivity(intent);
                        HomeActivity.isLogin=true;
                        //不使用极光推送就注释下面一行
                        JPushHelper.loginJpush(LoginActivity.this,str_name,str_password,null,null,null);
                        HomeActivity.updateHomeActivity();
                        finish();
                        break;
                    case MSG_ERROR:
                        // These three messages come only from the thread, which always posts
                        // MSG_START first on the same handler, so the dialog exists by the time
                        // they are handled.
                        progressDialog.dismiss();
                        Toast.makeText(LoginActivity.this, res.getString(R.string.java_login_loginError),Toast.LENGTH_LONG).show();
                        break;
                    case MSG_FAIL:
                        progressDialog.dismiss();
                        Toast.makeText(LoginActivity.this,res.getString(R.string.java_login_notMatch),Toast.LENGTH_LONG).show();
                        break;
                    case MSG_NOUSER:
                        progressDialog.dismiss();
                        Toast.makeText(LoginActivity.this,res.getString(R.string.java_login_noUser),Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };
    }

    /**
     * 确定登录
     */
    public void clk_btn_login(View v){
        pass();
    }

    /**
     * 注册
     */
    public void clk_tvw_register(View v){
        Intent intent=new Intent(this, RegisteActivity.class);
        // Registers this screen with ActivityCollector_registor; onDestroy removes it again.
        ActivityCollector_registor.add(this);
        startActivity(intent);
        overridePendingTransition(R.anim.between_activity_right_in,R.anim.between_activity_left_out);
    }

    private void findView(){
        CustomTopBar topBar = (CustomTopBar)findViewById(R.id.id_login_topBar);
        topBar.setActivity(this);
        img_logo=(ImageView) findViewById(R.id.aty_login_logo);
        edt_name=(EditText) findViewById(R.id.login_xml_et_username);
        edt_password=(EditText) findViewById(R.id.login_xml_et_password);
        checkBox_autoLogin=(CheckBox)findViewById(R.id.autoLogin);
        checkBox_remUser=(CheckBox)findViewById(R.id.remenberName);
        tv_netError=(TextView)findViewById(R.id.aty_login_tv_netError);
    }


    private class MyLoginThread extends Thread{
        //标记是否停止接收
        private boolean isStop=false;
        private UserInfo user;

        public MyLoginThread(UserInfo user) {
            this.user = user;
        }

        public void setStop(boolean stop) {
            isStop = stop;
        }

        @Override
        public void run() {
            super.run();
            //访问服务器，登陆
            try{
                handler.sendEmptyMessage(MSG_START);
                // Blocking network call, which is why it runs on this worker thread.
                String json= ServerInteracter_GET.checkPass(user);
                Log.i("json","json="+json);
                int status=JSONParser_PHP.getStatus(json);
                // The progress is read before the status check, so it is replaced even when login
                // fails; only saveUser on success uses it.
                int_progress=JSONParser_PHP.getProgress(json);
                Log.i("json_status","status="+status);
                if(!isStop){
                    // Status values other than these four post no message, so the progress dialog
                    // stays up until it is touched outside.
                    switch (status){
                        case JSONParser_PHP.STATUS_SUCCESS: //登陆成功
                            handler.sendEmptyMessage(MSG_SUCCESS);
                            break;
                        case JSONParser_PHP.STATUS_REGISTOR_FAIL: //用户信息不匹配
                            handler.sendEmptyMessage(MSG_FAIL);
                            break;
                        case JSONParser_PHP.NOUSER_OR_ERROR: //用户不存在
                            handler.sendEmptyMessage(MSG_NOUSER);
                            break;
                        case JSONParser_PHP.STATUS_PARSER_FAIL_INNER: //登陆异常，与服务器交互失败
                            handler.sendEmptyMessage(MSG_ERROR);
                            break;
                    }
                }
            }catch (Exception e){
                // Any exception posts MSG_ERROR, whether or not the thread was stopped.
                handler.sendEmptyMessage(MSG_ERROR);
                e.printStackTrace();
            }
        }
    }




    /**
     * 初始化logo的缩放动画
     */
    private void initLogoAnim(){
        AnimatorSet Animset=new AnimatorSet();
        List<Animator> anis=new ArrayList<>();
        // Scales the logo from 0 to 1 on both axes together over 1000 ms.
        ObjectAnimator AnimObj1=ObjectAnimator.ofFloat(img_logo,View.SCALE_X,0,1);
        ObjectAnimator AnimObj2=ObjectAnimator.ofFloat(img_logo,View.SCALE_Y,0,1);
        anis.add(AnimObj1);
        anis.add(AnimObj2);
        Animset.playTogether(anis);
        Animset.setDuration(1000);
        Animset.start();
    }

    /**
     * 获取偏好类的对象，和编辑器对象
     */
    public void getSharedPreferenceInstance(){
        // Callers re-run this before each use, so sharedPreferences and editor are set even on
        // paths that reach them first.
        sharedPreferences=getSharedPreferences(SHAR_PRE_FILENAME_LOGINCONFIG,
                Activity.MODE_MULTI_PROCESS|Activity.MODE_PRIVATE);
        editor=sharedPreferences.edit();
    }

    /**
     * 保存所有的用户信息到偏好类中
     */
    private void saveUser(){
        getAllText();
        getSharedPreferenceInstance();
        editor.putString(SHAR_PRE_USERNAME,str_name);
        editor.putString(SHAR_PRE_PASSWORD,str_password);
        editor.putInt(SHAR_PRE_PROGRESS,int_progress);
        editor.putBoolean(SHAR_PRE_ISLOGIN,true);
        // Name and password are stored either way; the checkboxes only decide the remember and
        // auto flags. Unchecked remember forces auto off, keeping the rule that auto needs
        // remember.
        if(checkBox_remUser.isChecked()){
            //记住用户名为真
            editor.putBoolean(SHAR_PRE_REMEMBER,true);
            editor.putBoolean(SHAR_PRE_AUTO,false);
            if(checkBox_autoLogin.isChecked()){
                editor.putBoolean(SHAR_PRE_AUTO,true);
            }
            // commit writes synchronously, so the values are on disk before the next screen
            // starts.
            editor.commit();
        }else{
            editor.putBoolean(SHAR_PRE_REMEMBER,false);
            editor.putBoolean(SHAR_PRE_AUTO,false);
            editor.commit();
        }
    }


    /**
     * 记录自己的用户名密码
     */
    private void getAllText(){
        str_name=edt_name.getText().toString().trim();
        // Both values are trimmed, so a password typed as " pw " is sent and saved as "pw".
        str_password=edt_password.getText().toString().trim();
    }

    /**
     * 判断输入
     */
    private boolean checkInput(){
        boolean flag=false;// 用于判断标记是否符合规范
        // The name is checked first, so when both fields are empty only the name toast appears.
        if( str_name==null | "".equals(str_name)){ //判断用户填的用户名是否为空
            Toast.makeText(LoginActivity.this,res.getString(R.string.java_login_inputName),Toast.LENGTH_LONG).show();
        }else if(str_password==null | "".equals(str_password)){
            Toast.makeText(LoginActivity.this,res.getString(R.string.java_login_psd),Toast.LENGTH_LONG).show();
        }else {
            flag=true;
        }
        return flag;
    }

    public void auto_click(View v){
        // Ticking auto-login also ticks remember, since saved auto-login is only used together
        // with remember.
        if(checkBox_autoLogin.isChecked()){
            checkBox_remUser.setChecked(true);
        }
    }

    public void rem_click(View v){
        // Unticking remember also unticks auto-login, for the same reason.
        if(!checkBox_remUser.isChecked()){
            checkBox_autoLogin.setChecked(false);
        }
    }

    /**
     * 点击空白处，收起键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try{
            // 隐藏键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus can be null when no view has focus; the catch absorbs the resulting
            // exception.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    0);
        }catch (Exception e){
            e.printStackTrace();
        }
        return super.onTouchEvent(event);
    }

    /**
     * 处理异步时，线程发来的消息
     */

    private static class myHandler extends Handler{
    }

    @Override
    public void netWorkError() {
        if(tv_netError!=null){
            tv_netError.setVisibility(View.VISIBLE);
        }
        // Network errors may be reported repeatedly, so a new dialog is built only when none is
        // showing. The negative button opens settings; the positive one only closes the dialog.
        if(openNetWorkDialog == null || !openNetWorkDialog.isShowing()){//防止弹窗弹出多个
            openNetWorkDialog = new AlertDialog.Builder(this).setTitle(res.getString(R.string.java_login_networkError))
                    .setMessage(res.getString(R.string.java_login_set))
                    .setNegativeButton(res.getString(R.string.common_ok), new DialogclickListener())
                    .setPositiveButton(res.getString(R.string.common_cancel), null).setCancelable(false)
                    .show();
        }

    }

    @Override
    public void netWorkConn() {
        if(tv_netError!=null){
            tv_netError.setVisibility(View.GONE);
        }
        // Hides the warning and closes the dialog if it is still up.
        if(openNetWorkDialog!=null && openNetWorkDialog.isShowing()){
            openNetWorkDialog.dismiss();
        }
    }

    private class DialogclickListener implements DialogInterface.OnClickListener{

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                // Falls back to the general settings screen if starting the wireless settings
                // screen throws.
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        }
    }

    public void findPasswordClick(View view){
        Intent it=new Intent(this, FindPasswordActivity_.class);
        startActivity(it);
        Anim_BetweenActivity.leftOut_rightIn(this);
    }


    @Override
    protected void onDestroy() {
        // MSG_SUCCESS finishes the screen without dismissing the dialog, so it is closed here
        // before the window goes away.
        if( progressDialog!=null && progressDialog.isShowing() ){
            progressDialog.dismiss();
        }
        ActivityCollector.remove(this);
        // Undoes the registrations made in onCreate and clk_tvw_register, so the collectors and
        // receiver keep no reference to a destroyed screen.
        NetworkReceiver.removeNetWorkChange(this);
        ActivityCollector_registor.remove(this);
        super.onDestroy();
    }
}

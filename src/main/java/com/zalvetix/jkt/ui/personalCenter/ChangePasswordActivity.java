/*
 * Lets the signed-in user change their password. Two text watchers enable the submit button only
 * while the new password passes StringChecker.isSafe and the confirmation matches it. A tap
 * re-reads all three fields and validates them before anything is sent. A valid request runs off
 * the main thread with HomeActivity.USER_NAME, and its status is handed back to the UI thread. On
 * success the user is sent to LoginActivity with the name prefilled and an empty password, the
 * local database is cleared and the other collected activities are closed; on failure the button
 * is re-enabled.
 */
package com.zalvetix.jkt.ui.personalCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.db.DBmamager;
import com.zalvetix.jkt.myView.CustomTopBar;
import com.zalvetix.jkt.parser.JSONParser_PHP;
import com.zalvetix.jkt.sereverInteract.ServerInteracter_GET;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.ui.login.LoginActivity;
import com.zalvetix.jkt.ui.login.RegisteActivity2;
import com.zalvetix.jkt.utils.ActivityCollector;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;
import com.zalvetix.jkt.utils.StringChecker;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity
public class ChangePasswordActivity extends Activity {
    @ViewById
    EditText aty_change_password_et_oldpsd,aty_change_password_et_newpsd,aty_change_password_et_newpsd_sure;
    @ViewById
    Button aty_change_password_btn_sure;
    @ViewById
    TextView aty_change_psd_tv_error2,aty_change_psd_tv_error3;
    /**
     * Cached in onCreate and used for every toast and button label below.
     */
    private Resources res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password);
        res=getResources();
        ((CustomTopBar)findViewById(R.id.aty_change_psd_topBar)).setActivity(this);
    }

    /**
     * Runs on each edit of the new-password field but tests only isSafe, so a mismatch with the
     * confirmation field is caught again by checkChange on submit.
     */
    @TextChange(R.id.aty_change_password_et_newpsd)
    public void newChangeListener(CharSequence charSequence){

        if(!StringChecker.isSafe(charSequence.toString())){
            aty_change_psd_tv_error2.setVisibility(View.VISIBLE);
            aty_change_password_btn_sure.setEnabled(false);
        }else{
            aty_change_psd_tv_error2.setVisibility(View.GONE);
            aty_change_password_btn_sure.setEnabled(true);
        }
    }
    @TextChange(R.id.aty_change_password_et_newpsd_sure)
    public void newSureChangeListener(CharSequence charSequence){
        // The button is enabled only when both fields hold the same text. In that branch the
        // confirmation text equals the new password, so isSafe is in effect applied to the new
        // password.
        if(checkNewPasswordEqual()){

            aty_change_psd_tv_error3.setVisibility(View.GONE);
            aty_change_password_btn_sure.setEnabled(StringChecker.isSafe(charSequence.toString()));
        }else{
            aty_change_psd_tv_error3.setVisibility(View.VISIBLE);
            aty_change_password_btn_sure.setEnabled(false);
        }
    }
    /**
     * Trimmed copies filled by getAllInput. checkOldPasswordEqual and commitChange read them, so
     * getAllInput must run before checkChange.
     */
    String oldPsd,newPsd,newPsdSure;
    private void getAllInput(){
        oldPsd=aty_change_password_et_oldpsd.getText().toString().trim();
        newPsd=aty_change_password_et_newpsd.getText().toString().trim();
        newPsdSure=aty_change_password_et_newpsd_sure.getText().toString().trim();
    }
    private boolean checkPasswordYesOrNo(){
        // Compares the raw, untrimmed old-password text with the password held in
        // HomeActivity.USER_PASSWORD.
        return aty_change_password_et_oldpsd.getText().toString().equals(HomeActivity.USER_PASSWORD);
    }
    private boolean checkNewPasswordEqual(){
        return aty_change_password_et_newpsd_sure.getText().toString().equals(aty_change_password_et_newpsd.getText().toString());
    }
    private boolean checkOldPasswordEqual(){
        return newPsd.equals(oldPsd);
    }
    @Background
    public void commitChange(String oldPsd,String newPsd){
        String result=ServerInteracter_GET.changePassword(HomeActivity.USER_NAME, oldPsd, newPsd);
        int status=JSONParser_PHP.getStatus(result);
        if(status==JSONParser_PHP.STATUS_SUCCESS){
            updateLocalPsd(0, newPsd);
        }else{
            updateLocalPsd(-1, newPsd);
        }
    }
    @UiThread
    public void updateLocalPsd(int status,String newPsd){
        if(status==0){//修改成功
            // Progress is reset to 0 before the user is sent back to log in.
            HomeActivity.USER_PROGRESS = 0;
            Intent it = new Intent(this, LoginActivity.class);
            it.putExtra("register_flag", RegisteActivity2.FLAG_VALUE);
            it.putExtra("register_name", HomeActivity.USER_NAME);
            // The name is prefilled and the password left empty, with auto set to "false", so
            // LoginActivity gets no stored password for this user.
            it.putExtra("register_password", "");
            it.putExtra("auto", "false");
            startActivity(it);
            // The database is cleared only when commonDb has been opened.
            if (DBmamager.commonDb != null) {
                DBmamager.clearAllDB();
            }
            Toast.makeText(this, res.getString(R.string.common_operate_success), Toast.LENGTH_SHORT).show();
            // Other collected activities are closed before this one finishes with the slide-out
            // animation.
            ActivityCollector.removeExceptHome();
            finish();
            Anim_BetweenActivity.leftIn_rightOut(this);
        }else{
            Toast.makeText(this, res.getString(R.string.common_operate_fail), Toast.LENGTH_SHORT).show();
            // Restores the label and button that checkChange changed, so the user can retry.
            aty_change_password_btn_sure.setEnabled(true);
            aty_change_password_btn_sure.setText(res.getString(R.string.common_commit));
        }
    }
    public void checkChange(){
        // The checks run in this order, so a wrong old password hides any other error. Each
        // failure returns without disabling the button.
        if(!checkPasswordYesOrNo()){//检测旧密码
            Toast.makeText(this,res.getString(R.string.java_changePasswordActivity_oldPsdError),Toast.LENGTH_SHORT).show();
            return;
        }else if(checkOldPasswordEqual()){//检测新密码和旧密码一致
            Toast.makeText(this,res.getString(R.string.java_changePasswordActivity_newSameold),Toast.LENGTH_SHORT).show();
            return;
        }else if(!checkNewPasswordEqual()){//检测两次新密码不一致
            Toast.makeText(this,res.getString(R.string.java_changePasswordActivity_diffInput),Toast.LENGTH_SHORT).show();
            return;
        }else{//可以请求服务器了
            // Disabling the button and showing the committing label blocks repeat taps until
            // updateLocalPsd restores it or leaves the screen.
            aty_change_password_btn_sure.setEnabled(false);
            aty_change_password_btn_sure.setText(res.getString(R.string.common_commiting));
            commitChange(oldPsd, newPsd);
        }
    }
    public void click_aty_change_password_btn_sure(View view){
        getAllInput();//获取输入
        checkChange();//检测合理性
    }
}

/*
 * Shows the signed-in user's profile loaded from the local database, lets the user edit the fields
 * and pick a sex from two buttons, and saves only after confirmation. onCreate wires the top bar,
 * converts the stored User into a UserLongInfo kept in userInfo, then selects a sex button from
 * it. Confirming the top-bar dialog shows a progress dialog and runs updateUserInfo in the
 * background. That method copies the fields into userInfo and sends it with
 * ServerInteracter_GET.updateProfile. On success it writes the profile back through UserInfoCacher
 * and closes; a failure status or IOException dismisses the dialog and shows a toast.
 */
package com.zalvetix.jkt.ui.personalCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.cache.UserInfoCacher;
import com.zalvetix.jkt.db.DBmamager;
import com.zalvetix.jkt.javaBean.personalCenter.User;
import com.zalvetix.jkt.javaBean.personalCenter.UserLongInfo;
import com.zalvetix.jkt.myView.CustomTopBar;
import com.zalvetix.jkt.parser.JSONParser_PHP;
import com.zalvetix.jkt.sereverInteract.ServerInteracter_GET;
import com.zalvetix.jkt.tableColumns.Table_user;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;

import java.io.IOException;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity
public class EditUserInfoActivity extends Activity{
    @ViewById
    EditText aty_edit_user_info_email,aty_edit_user_info_nickname,aty_edit_user_info_phone,aty_edit_user_info_qq;
    @ViewById
    CustomTopBar aty_edit_user_info_topBar;
    @ViewById
    Button aty_edit_user_info_sex,aty_edit_user_info_man,aty_edit_user_info_woman;
    @ViewById
    LinearLayout aty_edit_user_info_layout_change;
    /**
     * Set by showUserInfo during onCreate and changed in place by updateUserInfo, so init and any
     * save depend on it being assigned first.
     */
    private UserLongInfo userInfo;
    /**
     * Created on the first showDialog call and reused afterwards.
     */
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);
        // The generated subclass binds the @ViewById fields when setContentView runs, so these
        // calls must come after it.
        topBarClick();
        // Loads the row for HomeActivity.USER_NAME and converts it before display. If the query
        // finds nothing or throws, getUsetInfoFromDb returns null and that null is passed on to
        // parseUserToUserLongInfo.
        showUserInfo(UserInfoCacher.parseUserToUserLongInfo(getUsetInfoFromDb()));
        init();
    }
    private void init() {
        // The literal is on the left, so a null sex does not throw. Any value other than this
        // literal, including null, selects the woman button.
        if("男".equals(userInfo.getSex())){
            setMan();
        }
        else{
            setWoman();
        }
    }
    private void topBarClick(){
        aty_edit_user_info_topBar.setCallBackListener(new CustomTopBar.callBackListener() {
            @Override
            public void rightClick(View v) {
                // Saving asks for confirmation first; leftClick does nothing here.
                new AlertDialog.Builder(EditUserInfoActivity.this)
                        .setTitle(getResources().getString(R.string.common_notify))
                        .setMessage(R.string.aty_edit_user_info_dialog_message)
                        .setNegativeButton(getResources().getString(R.string.common_cancel),null)
                        .setPositiveButton(getResources().getString(R.string.common_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // showDialog is posted to the UI thread while updateUserInfo runs
                                // on a background thread.
                                showDialog();
                                updateUserInfo();
                            }
                        })
                        .show();
            }

            @Override
            public void leftClick(View v) {

            }
        });
    }
    @Background
    public void updateUserInfo(){
        userInfo.setNickName(aty_edit_user_info_nickname.getText().toString());
        // The sex comes from the label, which setMan and setWoman keep in step with the selected
        // button.
        userInfo.setSex(aty_edit_user_info_sex.getText().toString());
        userInfo.setPhone(aty_edit_user_info_phone.getText().toString());
        userInfo.setQQ(aty_edit_user_info_qq.getText().toString());
        userInfo.setEmail(aty_edit_user_info_email.getText().toString());
        try {
            String json = ServerInteracter_GET.updateProfile(userInfo);
            if (JSONParser_PHP.getStatus(json)==JSONParser_PHP.STATUS_SUCCESS) {
                dissMissDialog();
                // The local copy is written only after the server reports success. On failure the
                // stored profile is unchanged, though userInfo still holds the edited values in
                // memory.
                UserInfoCacher.saveOrupdateUserInfo(UserInfoCacher.parseUserlonginfoToUser(userInfo));
                finish();
                Anim_BetweenActivity.leftIn_rightOut(this);
            }else{
                dissMissDialog();
                toastShow(getResources().getString(R.string.common_operate_fail));
            }
        } catch (IOException e) {
            e.printStackTrace();
            dissMissDialog();
            toastShow(getResources().getString(R.string.common_networkError));
        }
    }
    @UiThread
    public void toastShow(String str){
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
    @UiThread
    public void showDialog(){
        if (progressDialog==null){
            progressDialog=new ProgressDialog(this);
            progressDialog.setTitle(getResources().getString(R.string.common_notify));
            progressDialog.setMessage(getResources().getString(R.string.common_wait));
            // The back key can cancel the dialog, but a touch outside it cannot.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }
    @UiThread
    public void dissMissDialog(){
        // The guard lets every result path call this even when no dialog is showing.
        if (progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
    private void showUserInfo(UserLongInfo user) {
        aty_edit_user_info_email.setText(user.getEmail());
        aty_edit_user_info_sex.setText(user.getSex());
        aty_edit_user_info_nickname.setText(user.getNickName());
        aty_edit_user_info_phone.setText(user.getPhone());
        aty_edit_user_info_qq.setText(user.getQQ());
        userInfo=user;
    }
    private User getUsetInfoFromDb() {
        User user=null;
        try {
            // Returns the first User whose login name equals HomeActivity.USER_NAME, or null if
            // none matches or the query throws.
            user=DBmamager.commonDb.findFirst(Selector.from(User.class).where(Table_user.LOGINNAME, "=", HomeActivity.USER_NAME));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return user;
    }
    public void sexClick(View view){
        // Opens the sex picker and highlights the label; layoutChangeClick hides the picker and
        // resets the label color.
        aty_edit_user_info_layout_change.setVisibility(View.VISIBLE);
        aty_edit_user_info_sex.setTextColor(getResources().getColor(android.R.color.holo_blue_light));
    }
    public void layoutChangeClick(View view){
        aty_edit_user_info_layout_change.setVisibility(View.GONE);
        aty_edit_user_info_sex.setTextColor(getResources().getColor(android.R.color.black));
    }
    public void manClick(View view){
        setMan();
    }
    private void setMan(){
        // setMan and setWoman mirror each other: the chosen button gets white text on blue, the
        // other gets blue text on the drawable background, and the label copies the chosen
        // button's text.
        aty_edit_user_info_man.setTextColor(getResources().getColor(android.R.color.white));
        aty_edit_user_info_man.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
        aty_edit_user_info_woman.setTextColor(getResources().getColor(android.R.color.holo_blue_light));
        aty_edit_user_info_woman.setBackgroundResource(R.drawable.aty_edit_user_info_man);
        aty_edit_user_info_sex.setText(aty_edit_user_info_man.getText());
    }
    public void womanClick(View view){
        setWoman();
    }
    private void setWoman(){
        aty_edit_user_info_woman.setTextColor(getResources().getColor(android.R.color.white));
        aty_edit_user_info_woman.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
        aty_edit_user_info_man.setTextColor(getResources().getColor(android.R.color.holo_blue_light));
        aty_edit_user_info_man.setBackgroundResource(R.drawable.aty_edit_user_info_man);
        aty_edit_user_info_sex.setText(aty_edit_user_info_woman.getText());
    }
}

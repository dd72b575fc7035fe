/*
 * Profile screen for the logged-in user, built with AndroidAnnotations. The @EActivity processor
 * generates a subclass that binds the @ViewById buttons and runs @Background and @UiThread methods
 * on their threads. On each onStart, getUserInfoFromNet first shows the record cached in the
 * database for HomeActivity.USER_NAME. It then fetches fresh data and, on success, shows it and
 * writes it back to the cache. The click handlers open the avatar viewer or the edit screen, and
 * open StudentInfoActivity when the user has registered.
 */
package com.zalvetix.jkt.ui.personalCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.zalvetix.jkt.DrivingSchool;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.cache.UserInfoCacher;
import com.zalvetix.jkt.db.DBmamager;
import com.zalvetix.jkt.javaBean.personalCenter.User;
import com.zalvetix.jkt.javaBean.personalCenter.UserLongInfo;
import com.zalvetix.jkt.parser.JSONParser_PHP;
import com.zalvetix.jkt.sereverInteract.ServerInteracter_GET;
import com.zalvetix.jkt.tableColumns.Table_user;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.ui.common.ShowImage;
import com.zalvetix.jkt.utils.ActivityCollector;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;

import java.io.File;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 个人中心界面
 * 个人信息的显示与修改，学员进度查询
 */
@EActivity
public class UserInfoActivity extends Activity {
    /**
     * Filled in by the generated subclass, matched to view ids by field name, after the content
     * view is set.
     */
    @ViewById
    CircularImageView aty_user_info_img;
    @ViewById
    Button aty_user_info_name, aty_user_info_sex, aty_user_info_phone,
            aty_user_info_email, aty_user_info_idCard, aty_user_info_nickname, aty_user_info_qq;
    /**
     * The info shown most recently, from cache or server; it is written on the background thread
     * and read by clk_headImg, which allows for null.
     */
    UserLongInfo longInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_info);
        ActivityCollector.addActivity(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible, so coming back from another screen reloads
        // the data.
        getUserInfoFromNet();
    }

    /**
     * 从服务器上获取本次登录用户的信息
     */
    @Background
    public void getUserInfoFromNet() {
        // 在程序开启的时候就获取了的，所以首先显示再数据库中的信息
        try {
            // showUserInfo is called twice, once with cached values and once with server values;
            // being @UiThread, each call is posted to the main thread. Any exception, including a
            // parsing one, ends the method and leaves whatever was already shown.
            longInfo = UserInfoCacher.parseUserToUserLongInfo(getUsetInfoFromDb());
            if (longInfo != null) showUserInfo(longInfo);
            // 之后显示从服务器上获取的信息
            String resultStr = ServerInteracter_GET.getUserLongInfo(HomeActivity.USER_NAME, HomeActivity.USER_PASSWORD);
            int status = JSONParser_PHP.getStatus(resultStr);
            // On any status other than success, neither the display nor the cache changes.
            if (status == JSONParser_PHP.STATUS_SUCCESS) {
                longInfo = (UserLongInfo) JSONParser_PHP.JSONParserForUserInfo(resultStr);
                showUserInfo(longInfo);
                UserInfoCacher.saveOrupdateUserInfo(UserInfoCacher.parseUserlonginfoToUser(longInfo));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clk_headImg(View v) {
        Intent intent = new Intent(this, ShowImage.class);
        // With no info yet, the viewer receives an empty path and a null thumbnail path.
        intent.putExtra("path", longInfo==null?"":longInfo.getRealHeadimage());
        intent.putExtra("thum_path", longInfo==null?null:getImageLoaderPath(longInfo.getHeadimage()));
        startActivity(intent);
        Anim_BetweenActivity.scaleIn(this);
    }

    /**
     * 获得用户头像再磁盘的缓存路径
     */
    private String getImageLoaderPath(String path) {
        // Looks up the image loader's disk cache with the same string passed to displayImage; the
        // result is null when that image was never cached.
        File file = DrivingSchool.imgLoader.getDiskCache().get(path);
        return file != null ? file.getAbsolutePath() : null;
    }

    /**
     * 从数据库中获取用户信息，用于显示
     */
    private User getUsetInfoFromDb() {
        // Returns null when no row matches or the query throws.
        User user = null;
        try {
            user = DBmamager.commonDb.findFirst(Selector.from(User.class)
                    .where(Table_user.LOGINNAME, "=", HomeActivity.USER_NAME));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return user;
    }

    @UiThread
    public void showUserInfo(UserLongInfo info) {
        // Expects non-null info.
        aty_user_info_email.setText(info.getEmail());
        aty_user_info_name.setText(info.getLoginname());
        aty_user_info_nickname.setText(info.getNickName());
        aty_user_info_phone.setText(info.getPhone());
        aty_user_info_qq.setText(info.getQQ());
        aty_user_info_sex.setText(info.getSex());
        DrivingSchool.imgLoader.displayImage(info.getHeadimage(), aty_user_info_img);
        // The ID number itself is never shown: a non-empty one sets the button to the
        // aty_userinfo_idCard_isBind string, and an empty one leaves the button's current text.
        if (!TextUtils.isEmpty(info.getIDCard())) {
            aty_user_info_idCard.setText(getResources().getString(R.string.aty_userinfo_idCard_isBind));
        }
    }

    /**
     * 编辑用户个人信息
     */
    public void editInfoClick(View view) {
        Intent intent = new Intent();
        // Targets the generated EditUserInfoActivity_ subclass, which must be started for that
        // screen's annotations to take effect.
        intent.setClass(this, EditUserInfoActivity_.class);
        startActivity(intent);
        Anim_BetweenActivity.leftOut_rightIn(this);
    }

    /**
     * 学员进度查询
     */
    public void jinchenClick(View view) {
        // Progress at or below PROGRESS_NO_APPLY means the user has not registered, so only a
        // toast is shown.
        if (HomeActivity.USER_PROGRESS <= JSONParser_PHP.PROGRESS_NO_APPLY) {
            Toast.makeText(this, getResources().getString(R.string.java_userInfoNav_noBaoMing), Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(this, StudentInfoActivity.class));
            Anim_BetweenActivity.leftOut_rightIn(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from ActivityCollector, pairing with the addActivity call in onCreate.
        ActivityCollector.remove(this);
        super.onDestroy();
    }
}

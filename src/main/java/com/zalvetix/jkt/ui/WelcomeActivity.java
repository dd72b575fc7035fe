/*
 * Splash screen that plays an entrance animation and then opens either the guide screen or the
 * home screen. onCreate starts a one-second logo animation set. When that set ends, the one-second
 * slogan fade starts and initApp loads the preferences and starts a thread that sets up the chat
 * SDK. When the slogan fade ends, initIntent reads those preferences to choose the next screen, so
 * initApp must already have run. onDestroy detaches and cancels both animations, so leaving the
 * screen early triggers no navigation.
 */
package com.zalvetix.jkt.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.zalvetix.jkt.JPush.JPushHelper;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.utils.MyApplication;

public class WelcomeActivity extends Activity {
    private ImageView logo ;
    private TextView txt_biaoyu;
    /**
     * Logo fade, slide and rotation played together; its end listener starts ani_txt and then
     * calls initApp.
     */
    private AnimatorSet aniset;
    private ObjectAnimator ani_txt;
    /**
     * Stays null until initApp runs from the logo animation's end listener; initIntent and the
     * check methods rely on it being set by then.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        logo = (ImageView) findViewById(R.id.aty_welcome_logo);
        txt_biaoyu = (TextView) findViewById(R.id.aty_welcome_biaoyu);
        initAnim();
    }
    private void initIntent() {

        // The guide screen is shown on the very first launch ("is_first_open" defaults to true
        // when absent) or when the major version differs from the stored one.
        if(checkFirstOpen() || checkVersion())
        {
            Intent intent = new Intent();
            intent.setClass(this,GuideActivity.class);
            // The flag and current version are stored before leaving, so the next launch goes
            // straight home unless the major version changes again.
            updateSharePrefer();
            this.startActivity(intent);
            finish();
            // Called right after startActivity and finish so the slide-in/slide-out pair applies
            // to this transition.
            overridePendingTransition(R.anim.between_activity_right_in,R.anim.between_activity_left_out);
        }
        else {
            Intent intent = new Intent();
            intent.setClass(this,HomeActivity_.class);
            this.startActivity(intent);
            finish();
            overridePendingTransition(R.anim.between_activity_right_in,R.anim.between_activity_left_out);
        }

    }

    private void updateSharePrefer() {
        String newVersion = MyApplication.getVersionName(this);
        editor.putBoolean("is_first_open",false);
        editor.putString("version_name", newVersion);
        editor.commit();
    }
    private boolean checkFirstOpen(){
        return  preferences.getBoolean("is_first_open", true);

    }
    /**
     * Only the part before the first dot is compared. For example, current "2.3.1" against stored
     * "2.0" gives "2" vs "2", which returns false; "3.0" against the default "0.0" gives "3" vs
     * "0", which returns true.
     */
    private boolean checkVersion() {
        String newVersion = MyApplication.getVersionName(this);
        String oldVersion = preferences.getString("version_name", "0.0");
        String [] newStr = newVersion.split("\\.");
        newVersion = newStr[0];
        String [] oldStr = oldVersion.split("\\.");
        oldVersion = oldStr[0];
        return !newVersion.equals(oldVersion);
    }


    private void initAnim() {
        // The logo fades from 0 to 1, slides from this offset up to 0 and turns from -100 to 0
        // degrees about the Y axis, all over 1000 ms.
        float tranlation_y = getResources().getDimension(R.dimen.aty_welcome_translation_y);
        aniset = new AnimatorSet();

        // logo动画
        ObjectAnimator ani_logo = ObjectAnimator.ofFloat(logo, View.ALPHA, 0, 1);
        ObjectAnimator ani_logo2 = ObjectAnimator.ofFloat(logo, View.TRANSLATION_Y, tranlation_y, 0);
        ObjectAnimator ani_logo3 = ObjectAnimator.ofFloat(logo, View.ROTATION_Y, -100, 0);

        // 标语动画
        ani_txt = ObjectAnimator.ofFloat(txt_biaoyu, View.ALPHA, 0, 1);
        ani_txt.setDuration(1000);
        // Ending the slogan fade is what moves the app off the splash screen.
        ani_txt.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                initIntent();
            }
        });

        aniset.playTogether(ani_logo, ani_logo2, ani_logo3);
        aniset.setDuration(1000);
        aniset.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ani_txt.start();
                // Runs right after starting the slogan fade, so the preferences are loaded about
                // 1000 ms before initIntent needs them.
                initApp();
            }
        });
        aniset.start();

    }
    private void initApp() {

        preferences = getSharedPreferences("aty_guide", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // The SDK init runs before the network check on the same thread, so any login only happens
        // after JMessageClient is initialised.
        new Thread(){
            @Override
            public void run() {
                initJMessage();
                checkNetWork();
                super.run();
            }
        }.start();

    }
    private void initJMessage() {
        JMessageClient.init(getApplicationContext());// 初始化SDK。
        JMessageClient.setNotificationMode(1);// 设置通知模式
    }

    private void checkNetWork() {
        // 检测网络连接,若连接上了网络，登录聊天服务器
        ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that case is treated as
        // offline.
        if (networkInfo == null || !networkInfo.isAvailable()) {
             // Only clears the shared flag; this method never sets it back to true.
             HomeActivity.netIsWork = false;//网络不可用
        } else {
            // Login happens only when a network is available and HomeActivity already marks the
            // user as logged in.
            if(HomeActivity.isLogin)
                JMessageLogin();
        }
    }
    private void JMessageLogin() {
        JPushHelper.loginJpush(this,
                HomeActivity.USER_NAME,
                HomeActivity.USER_PASSWORD,
                null,//进度对话框消失
                null,//错误进度消失
                null);
    }
    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // 离开闪屏后动画不再跳转
        aniset.removeAllListeners();
        aniset.cancel();
        ani_txt.removeAllListeners();
        ani_txt.cancel();
        super.onDestroy();
    }
}

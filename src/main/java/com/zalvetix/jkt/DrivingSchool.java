/*
 * Application subclass that sets up process-wide state once, before any activity runs. onCreate
 * calls init, which in order applies the saved language, sets the serif font, starts a silent
 * Baidu update check, restores login state into HomeActivity statics and the "user" preferences,
 * creates the database tables, builds the shared image loader and starts JPush.
 */
package com.zalvetix.jkt;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalvetix.jkt.db.DBoperater;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.ui.setting.SettingSharedPreference;
import com.zalvetix.jkt.utils.FontsSetting;

import java.util.Locale;

public class DrivingSchool extends Application {

    /**
     * Assigned only in initImageLoader, so it stays null until onCreate has run.
     */
    public static ImageLoader imgLoader;

    private SharedPreferences shared_pre;
    private SharedPreferences.Editor shared_editor;
    private boolean isAutoLogin;
    private SettingSharedPreference settingSharedPreference;
    private static final String TAG = "JPush";

    @Override
    public void onCreate() {

        Log.d(TAG, "[ExampleApplication] onCreate");

        super.onCreate();

        init();

    }

    private void init() {

        configLanguage();
        getTypeFace();
        BaiDuSilenUpdate();
        checkIsLogin();
        initImageLoader();
        initJPush();
    }

    private void configLanguage() {
        //SharedPreference初始化
        settingSharedPreference = new SettingSharedPreference(this);
        // ZANG_YU switches to the "in" locale, YI_YU leaves the configuration untouched, and any
        // other value resets to the device default.
        switch (settingSharedPreference.getLanguage()){
            case ZANG_YU:
                //藏语
                switchLanguage(new Locale("in"));
                break;
            case YI_YU:
                //彝语
                break;
            default:
                switchLanguage(Locale.getDefault());
                break;
        }
    }

    //动态切换语言包代码
    private void switchLanguage(Locale locale){
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        // Changes the app's Resources configuration so that resources looked up afterwards resolve
        // against this locale.
        conf.locale = locale;
        DisplayMetrics dm = res.getDisplayMetrics();
        res.updateConfiguration(conf, dm);
    }

    private void BaiDuSilenUpdate() {
        BDAutoUpdateSDK.silenceUpdateAction(this);
    }

    private void initImageLoader() {

        // 创建DisplayImageOptions对象 配置UIL图片加载选项
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true).cacheOnDisk(true)
                .build();

        // 创建ImageLoaderConfiguration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .threadPoolSize(3)
                .defaultDisplayImageOptions(options)
                .diskCacheFileCount(30)
                .memoryCacheSize(30 * 1024 * 1024) // 30M
                .build();

        // UIL's singleton must be initialised before images are displayed; requests that pass no
        // options use RGB_565 with memory and disk caching, within a 31,457,280-byte (30 × 1024 ×
        // 1024) memory cache.
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);
    }

    private void initJPush() {

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    private void checkIsLogin() {
        // MODE_MULTI_PROCESS reloads the file when it is fetched, so values written by another
        // process are seen here.
        shared_pre = getSharedPreferences("user", MODE_MULTI_PROCESS);

        isAutoLogin = shared_pre.getBoolean("auto", false);
        shared_editor = shared_pre.edit();

        // Either an already set static flag or the saved "auto" preference counts as logged in;
        // the saved name and password are then copied into HomeActivity, defaulting to empty
        // strings.
        if (HomeActivity.isLogin || isAutoLogin) {

            // 修改登陆状态为ok
            HomeActivity.isLogin = true;

            shared_editor.putBoolean("islogin", true);
            // commit writes synchronously, so "islogin" is stored before the method continues.
            shared_editor.commit();

            // 初始化查询个人信息
            HomeActivity.USER_NAME = shared_pre.getString("name", "");
            HomeActivity.USER_PASSWORD = shared_pre.getString("password", "");

        } else {
            shared_editor.putBoolean("islogin", false);
            shared_editor.commit();
        }

        // 创建DB表
        DBoperater.DBFirstCreat(getApplicationContext(), null);
    }

    private void getTypeFace() {
        FontsSetting.setDefaultFont(this, "SERIF", "Fonts/zang_yu.ttf");
    }
}

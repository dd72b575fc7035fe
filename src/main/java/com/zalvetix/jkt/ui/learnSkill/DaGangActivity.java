/*
 * Opens a bundled HTML page from the app's assets in a WebView under a custom top bar. While
 * alive, the screen stays registered with ActivityCollector.
 */
package com.zalvetix.jkt.ui.learnSkill;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.myView.CustomTopBar;
import com.zalvetix.jkt.utils.ActivityCollector;

public class DaGangActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dagang);

        ActivityCollector.addActivity(this);

        //初始化顶部标题栏
        CustomTopBar topBar = (CustomTopBar)findViewById(R.id.aty_dagang_topBar);
        topBar.setActivity(this);

        webView = (WebView)findViewById(R.id.aty_dagang_wv);
        webView.loadUrl("file:///android_asset/dagang.html");
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so ActivityCollector no longer holds this finishing
        // screen.
        ActivityCollector.remove(this);
        super.onDestroy();
    }
}

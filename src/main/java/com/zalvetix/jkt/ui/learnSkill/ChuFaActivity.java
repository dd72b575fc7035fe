/*
 * Registers with ActivityCollector when created and unregisters when destroyed, so the collector
 * tracks it for its whole life. In between it shows a fixed layout whose custom top bar is given
 * this activity.
 */
package com.zalvetix.jkt.ui.learnSkill;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.myView.CustomTopBar;
import com.zalvetix.jkt.utils.ActivityCollector;

/**
 * Shows the penalties for cheating in the exams under the custom top bar.
 */
public class ChuFaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chufa);

        ActivityCollector.addActivity(this);

        //初始化顶部标题栏
        CustomTopBar topBar = (CustomTopBar)findViewById(R.id.aty_chufa_topBar);
        topBar.setActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.remove(this);
        super.onDestroy();
    }
}

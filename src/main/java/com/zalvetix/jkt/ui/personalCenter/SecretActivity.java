/*
 * Security settings screen whose only action opens the generated ChangePasswordActivity_ with a
 * slide animation. It is tracked by ActivityCollector from create until destroy.
 */
package com.zalvetix.jkt.ui.personalCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.myView.CustomTopBar;
import com.zalvetix.jkt.utils.ActivityCollector;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;

public class SecretActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_secret);
        ActivityCollector.addActivity(this);
        findMyId();
    }
    private void findMyId(){
        ((CustomTopBar)findViewById(R.id.aty_secret_topbar)).setActivity(this);
    }
    public void click_secret_secret(View view){
        // The generated subclass is needed so the annotated views, text listeners and background
        // call are wired.
        startActivity(new Intent(this, ChangePasswordActivity_.class));
        Anim_BetweenActivity.leftOut_rightIn(this);
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.remove(this);
        super.onDestroy();
    }
}

/*
 * Management menu with two actions. The complaint entry asks for confirmation, then opens the
 * dialer for a fixed number through a chooser. The judge entry opens JudgeCoachActivity_ with a
 * slide animation. The activity is registered with ActivityCollector on create and removed on
 * destroy.
 */
package com.zalvetix.jkt.ui.personalCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.myView.CustomTopBar;
import com.zalvetix.jkt.utils.ActivityCollector;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;

public class ManageCenterActivity extends Activity{
    private Resources res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_manage_center);
        ActivityCollector.addActivity(this);
        res=getResources();
        findView();
    }
    private void findView() {
        ((CustomTopBar)findViewById(R.id.aty_manage_topBar)).setActivity(this);
    }
    public void clk_complaint(View v){
        AlertDialog.Builder bdialog=new AlertDialog.Builder(this);
        bdialog.setTitle(res.getString(R.string.java_manageCenter_tousu))
                .setMessage(res.getString(R.string.java_manageCenter_callTouSu))
                .setPositiveButton(res.getString(R.string.common_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri= Uri.parse("tel:12315");
                                Intent it=new Intent(Intent.ACTION_DIAL, uri);
                                // The dial intent carries FLAG_ACTIVITY_NEW_TASK and is wrapped in
                                // a chooser titled with the complaint string.
                                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(Intent.createChooser(it,
                                        res.getString(R.string.java_manageCenter_tousu)));
                            }
                        })
                .setNegativeButton(res.getString(R.string.common_cancel), null)
                .create()
                .show();
    }
    public void clk_judge(View v){
        // The generated subclass is started because it is the one that binds the annotated views
        // and background methods.
        Intent it=new Intent(this,JudgeCoachActivity_.class);
        startActivity(it);
        Anim_BetweenActivity.leftOut_rightIn(this);
    }
    @Override
    protected void onDestroy() {
        ActivityCollector.remove(this);
        super.onDestroy();
    }
}

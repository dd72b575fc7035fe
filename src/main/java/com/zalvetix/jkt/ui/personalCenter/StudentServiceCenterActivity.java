/*
 * Service-center screen whose change-coach action depends on the user's progress.
 * clk_changeTeacher compares HomeActivity.USER_PROGRESS with PROGRESS_SELECT_COACH and passes
 * showDialog a code: 0 when no coach has been chosen yet, 1 otherwise. showDialog builds a warning
 * dialog whose OK button switches on that code, either closing the dialog or opening
 * ChangeTeacherActivity with a slide transition.
 */
package com.zalvetix.jkt.ui.personalCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.myView.CustomTopBar;
import com.zalvetix.jkt.parser.JSONParser_PHP;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.ui.selectTeacher.ChangeTeacherActivity;
import com.zalvetix.jkt.utils.ActivityCollector;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;

public class StudentServiceCenterActivity extends Activity {

    private Resources res ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_studentservice_center);
        ActivityCollector.addActivity(this);
        res = getResources();


        findView();
    }

    private void findView(){

        CustomTopBar customTopBar = (CustomTopBar) findViewById(R.id.aty_studentservice_topBar);
        customTopBar.setActivity(this);
    }

    /**
     * Public and taking a View, the form Android requires for a layout onClick handler.
     */
    public void clk_changeTeacher(View v){

        if(HomeActivity.USER_PROGRESS<JSONParser_PHP.PROGRESS_SELECT_COACH){
            showDialog(res.getString(R.string.common_notify),
                    res.getString(R.string.java_studentServiceCenter_noCoach),
                    android.R.drawable.stat_sys_warning,0);
        }else{
            showDialog(res.getString(R.string.common_notify),
                    res.getString(R.string.java_studentServiceCenter_changeCoach),
                    android.R.drawable.stat_sys_warning,1);
        }
    }

    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    /**
     * code is final so the anonymous listener can capture it. Each call builds a new dialog and
     * overwrites the dialog field, and Cancel has no listener, so it only closes the dialog.
     */
    private void showDialog(String title, String msg, int iconRes, final int code){

        builder = new AlertDialog.Builder(this);
        dialog = builder.setTitle(title).setIcon(iconRes)
                .setMessage(msg)
                .setPositiveButton(res.getString(R.string.common_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (code){
                            case 1:
                                jumpToChangeTeacher();
                                break;
                            case 0:
                                dismissDialog();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setNegativeButton(res.getString(R.string.common_cancel), null).create();
        dialog.show();
    }

    private void dismissDialog(){

        // Skips a dialog that was never created or is already closed.
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    private void jumpToChangeTeacher(){

        Intent intent = new Intent(this, ChangeTeacherActivity.class);
        startActivity(intent);
        // Called right after startActivity so the transition applies to this switch.
        Anim_BetweenActivity.leftOut_rightIn(this);
    }

    @Override
    protected void onDestroy() {
        // Balances the addActivity call in onCreate.
        ActivityCollector.remove(this);
        super.onDestroy();
    }
}

/*
 * Lets the user rate and review the coach of their booking record. On start it fetches the record
 * for HomeActivity.USER_NAME in the background, parses it with Gson into notes, and shows the
 * coach name, car type and date. The background methods report to the UI only through handmsg,
 * keyed by integer codes. Codes 0 and 16 show progress dialogs for loading and committing, 2 and 3
 * end a load with data or with a closing notice, and 18 and 19 end a commit. Any other code, such
 * as -1 from an exception, reports a network error. The activity registers with NetworkReceiver so
 * a reconnect reloads the record, and unregisters in onDestroy.
 */
package com.zalvetix.jkt.ui.personalCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvetix.jkt.BroadcastReceivers.NetworkReceiver;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.javaBean.personalCenter_gsonBean.YuecheNote;
import com.zalvetix.jkt.javaBean.personalCenter_gsonBean.YuecheNotes;
import com.zalvetix.jkt.myView.CustomTopBar;
import com.zalvetix.jkt.parser.JSONParser_PHP;
import com.zalvetix.jkt.sereverInteract.ServerInteracter_GET;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.ui.baseInterface.NetWorkChange;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity
public class JudgeCoachActivity extends Activity implements NetWorkChange {
    @ViewById(R.id.aty_judge_coachName)
    TextView tv_teachername;
    @ViewById(R.id.aty_judge_cartype)
    TextView tv_cartype;
    @ViewById(R.id.aty_judge_date)
    TextView tv_date;
    @ViewById(R.id.aty_judge_content)
    EditText edt_content;
    @ViewById(R.id.aty_judge_commit)
    Button btn_commit;
    @ViewById(R.id.aty_judge_rating)
    RatingBar ratingBar;
    @ViewById(R.id.aty_judge_netError)
    TextView tv_netError;
    /**
     * Defaults to 5 until the user moves the bar, and is sent as text, so the default goes out as
     * "5.0".
     */
    float ratingNum=5;
    /**
     * Set from the trimmed content field when commit is tapped.
     */
    String str_judgeContent="";
    /**
     * Holds whichever dialog handmsg showed last. The cases that dismiss it expect it to be the
     * progress dialog opened by code 0 or 16.
     */
    private AlertDialog dialog;
    /**
     * notes is filled by getHistory. note is set from it in fillViewContent, and commitJudge reads
     * the date, time slot and coach id from it.
     */
    private YuecheNotes notes;
    private YuecheNote note;
    private Resources res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        res=getResources();
        setContentView(R.layout.activity_judge_coach);
        init();
    }
    private void init() {
        ((CustomTopBar)findViewById(R.id.aty_judgecoach_topBar)).setActivity(this);
        // Registration is removed in onDestroy.
        NetworkReceiver.addNetWorkChange(this);
        ratingBar.setOnRatingBarChangeListener(new myRatingBarChangeLis());
        getHistory();
    }
    @Override
    public void netWorkConn() {
        tv_netError.setVisibility(View.GONE);
        // A load or commit still showing its dialog is not started again.
        if(dialog==null || !dialog.isShowing())
            getHistory();
    }

    @Override
    public void netWorkError() {
        tv_netError.setVisibility(View.VISIBLE);
    }
    @Background
    void getHistory(){
        try{
            // The progress dialog is posted before the request so it covers the whole load.
            handmsg(0);
            String json = ServerInteracter_GET.getYuecheNote(HomeActivity.USER_NAME,
                    HomeActivity.USER_PASSWORD);
            Log.i("json","json="+json);
            // The raw reply passes through getRealJSON before Gson parses it.
            json=JSONParser_PHP.getRealJSON(json);
            Gson gson=new Gson();
            this.notes=gson.fromJson(json,YuecheNotes.class);
            // A status of "100" leads to code 2 and any other status to code 3. A null notes or
            // null status throws here and ends in the catch as code -1.
            if(notes.getStatus().equals("100")) {
                handmsg(2);
            }else {
                handmsg(3);
            }
        }catch (Exception e) {
            e.printStackTrace();
            handmsg(-1);
        }
    }
    @Background
    void commitJudge(){
        handmsg(16);
        try{
            // Relies on note from a successful load; the rating goes out as text and the content
            // as typed, even if it is empty.
            String json = ServerInteracter_GET.judgeCoach(HomeActivity.USER_NAME, note.getYuechedate(),
                    note.getShijianduan(), ratingNum + "", str_judgeContent, note.getCoachID());
            Log.i("json","json="+json);
            if(JSONParser_PHP.getStatus(json)==JSONParser_PHP.STATUS_SUCCESS) {
                handmsg(18);
            }else {
                handmsg(19);
            }
        }catch (Exception e) {
            e.printStackTrace();
            handmsg(-1);
        }
    }
    @UiThread
    void handmsg(int code){
        switch (code) {
            case 0:
                // The dialog is shown before its content view is replaced, because an AlertDialog
                // installs its own layout when it is first shown and would overwrite a view set
                // earlier.
                AlertDialog.Builder bd = new AlertDialog.Builder(this);
                dialog = bd.setCancelable(true).create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                dialog.setContentView(R.layout.view_dialog_blackprogress);
                break;
            case 2:
                // Once data is shown, commit is enabled and the error banner is hidden.
                dialog.dismiss();
                fillViewContent();
                btn_commit.setEnabled(true);
                tv_netError.setVisibility(View.GONE);
                break;
            case 3:
                dialog.dismiss();
                // The notice cannot be cancelled, so the user can leave only through OK, which
                // closes the activity.
                AlertDialog.Builder bd3 = new AlertDialog.Builder(this);
                dialog = bd3.setTitle(res.getString(R.string.common_notify))
                    .setMessage(res.getString(R.string.java_judgeCoach_noData))
                    .setCancelable(false)
                    .setIcon(android.R.drawable.stat_sys_warning)
                    .setPositiveButton(res.getString(R.string.common_ok),
                            new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                    JudgeCoachActivity.this.finish();
                                    Anim_BetweenActivity.leftIn_rightOut(JudgeCoachActivity.this);
                               }
                            }).create();
            dialog.show();
                break;
            case 16:
                AlertDialog.Builder bd2 = new AlertDialog.Builder(this);
                dialog = bd2.setCancelable(true).create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                dialog.setContentView(R.layout.view_dialog_blackprogress2);
                break;
            case 19:
                // The activity stays open after a failed commit, so the user can tap commit again.
                dialog.dismiss();
                Toast.makeText(this, res.getString(R.string.common_operate_fail), Toast.LENGTH_SHORT).show();
                break;
            case 18:
                dialog.dismiss();
                // On success a non-cancellable dialog is shown whose OK closes the activity.
                AlertDialog.Builder bd4 = new AlertDialog.Builder(this);
                dialog = bd4.setTitle(res.getString(R.string.common_notify))
                    .setMessage(res.getString(R.string.common_operate_success))
                    .setIcon(R.drawable.dialog_ic_ok)
                    .setCancelable(false)
                    .setPositiveButton(res.getString(R.string.common_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    JudgeCoachActivity.this.finish();
                                    Anim_BetweenActivity.leftIn_rightOut(JudgeCoachActivity.this);
                                }
                            }).create();
                dialog.show();
                break;
            default:
                // Handles -1 and any unknown code by disabling commit until a later load succeeds.
                dialog.dismiss();
                Toast.makeText(this, res.getString(R.string.common_networkError), Toast.LENGTH_SHORT).show();
                btn_commit.setEnabled(false);
                tv_netError.setVisibility(View.VISIBLE);
                break;
        }
    }
    private void fillViewContent(){
        // Fields stay unchanged when notes or its data is null, which leaves note null.
        if(notes!=null){
            tv_teachername.setText(notes.getCoachname());
            note=notes.getData();
            if(note!=null){
                tv_cartype.setText(note.getCartype());
                tv_date.setText(note.getYuechedate()+" "+note.getShijianduan());
            }
        }
    }
    public void clk_commit(View v){
        str_judgeContent=edt_content.getText().toString().trim();
        commitJudge();
    }
    private class myRatingBarChangeLis implements RatingBar.OnRatingBarChangeListener{
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            if(fromUser){
                // Only user changes are handled. Ratings below 1 snap to 1, so 0.5 becomes 1.
                // setRating fires the listener again with fromUser false, so it does not loop.
                ratingNum=rating<1?1:rating;
                ratingBar.setRating(ratingNum);
            }
        }
    }
    @Override
    protected void onDestroy() {
        NetworkReceiver.removeNetWorkChange(this);
        super.onDestroy();
    }

}

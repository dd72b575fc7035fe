/*
 * Shows a student's registration details and an animated five-step progress strip. onCreate binds
 * the views, builds the main-thread handler and attaches the scroll listener, then calls init.
 * init fills the list from the locally cached student and starts a background request. That thread
 * posts message 0 to show a blocking dialog, then posts 2 after it parses and caches a fresh
 * student, or 3 on failure. The handler dismisses the dialog and calls updateProgress, which picks
 * currentProgress, highlights tiles and runs startAnimation; the last tile's animation listener
 * then enlarges the current tile.
 */
package com.zalvetix.jkt.ui.personalCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.cache.StudentInfoCacher;
import com.zalvetix.jkt.javaBean.personalCenter.Student;
import com.zalvetix.jkt.myView.CustomTopBar;
import com.zalvetix.jkt.parser.JSONParser_PHP;
import com.zalvetix.jkt.sereverInteract.ServerInteracter_GET;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.utils.ActivityCollector;

public class StudentInfoActivity extends Activity {

    private ListView list_studentinfo;
    private StudentInfoAdapter adapter;
    private myHandler handler ;
    private StudentInfoCacher infoCacher;

    private Student student;
    /**
     * 用于显示报名进度
     */
    private LinearLayout[] progress = new LinearLayout[5];
    /**
     * 显示报名进度中文字的TextView
     */
    private TextView[] progressTile = new TextView[5];
    /**
     * 报名进度的父布局
     */
    private LinearLayout progressParent ;
    /**
     * Loaded first in findView and replaced on every pass of startAnimation, so after a run it
     * refers to the fifth tile's animation.
     */
    private Animation anim ;
    private Resources res ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_student_info);
        ActivityCollector.addActivity(this);
        res = getResources();


        // Order matters: findView must bind views before anything uses them, and handMSG must
        // create the handler before init starts the thread that posts to it.
        findView();
        handMSG();
        setListViewLis();
        init();
    }

    /**
     * 初始化各个控件
     */
    private void findView() {

        CustomTopBar cb = (CustomTopBar) findViewById(R.id.aty_studentinfo_topbar);
        cb.setActivity(this);

        list_studentinfo = (ListView) findViewById(R.id.aty_studentinfo_listview);
        progressParent = (LinearLayout) findViewById(R.id.aty_studentinfo_progress);

        progress[0] = (LinearLayout) findViewById(R.id.aty_student_info_kemu_1);
        progress[1] = (LinearLayout) findViewById(R.id.aty_student_info_kemu_2);
        progress[2] = (LinearLayout) findViewById(R.id.aty_student_info_kemu_3);
        progress[3] = (LinearLayout) findViewById(R.id.aty_student_info_kemu_4);
        progress[4] = (LinearLayout) findViewById(R.id.aty_student_info_kemu_5);

        progressTile[0] = (TextView) findViewById(R.id.aty_student_info_kemu_tv_1);
        progressTile[1] = (TextView) findViewById(R.id.aty_student_info_kemu_tv_2);
        progressTile[2] = (TextView) findViewById(R.id.aty_student_info_kemu_tv_3);
        progressTile[3] = (TextView) findViewById(R.id.aty_student_info_kemu_tv_4);
        progressTile[4] = (TextView) findViewById(R.id.aty_student_info_kemu_tv_5);

        anim = AnimationUtils.loadAnimation(this,R.anim.anim_student_info_subject_start);
    }

    /**
     * 为ListView添加监听器
     */
    private void setListViewLis(){
        list_studentinfo.setOnScrollListener(new AbsListView.OnScrollListener() {
            // padding comes from getDimension in pixels; when the first row's top equals it the
            // strip is drawn at full size, and y starts at -1 so nothing is scaled until a first
            // child exists.
            float padding =getResources().getDimension(R.dimen.aty_student_info_listPadding);
            float y = -1 ;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // With no visible child, y keeps its previous value and the last scale stays.
                if(view.getChildAt(0)!=null){
                    y = view.getChildAt(0).getY();
                }

                // Scale is the first row's top divided by padding: with padding 40 px and a top at
                // 20 px the strip is drawn at half size. A negative top leaves the last scale
                // untouched, and a top beyond padding enlarges the strip past full size.
                if(y>=0){
                    progressParent.setScaleX(y/padding);
                    progressParent.setScaleY(y/padding);
                }

            }
        });
    }

    /**
     * 记录当前的报名进度
     */
    private int currentProgress=0 ;

    /**
     * 展开报名进度的动画
     */
    private void startAnimation(){

        // Each of the five views gets its own Animation, so each keeps its duration: 130*(i+1) ms,
        // 650 ms for the fifth. Only the last one carries anim_lis.
        anim.setAnimationListener(null);
        // Before the loop the listener is cleared from whatever Animation the field held, either
        // the one from findView or the fifth one from an earlier run, so a stale animation cannot
        // fire anim_lis.
        for(int i=0;i<progress.length;i++){
            anim = AnimationUtils.loadAnimation(this,R.anim.anim_student_info_subject_start);
            anim.setDuration(130*(i+1));
            if(i==progress.length-1){
                anim.setAnimationListener(anim_lis);
            }
            // Each tile is made visible just as its own animation starts.
            progress[i].setVisibility(View.VISIBLE);
            progress[i].startAnimation(anim);
        }
    }

    /**
     * 紧挨着startAnimation()这个方法之后，设置了以下的监听器，动画结束时放大报名进度
     */
    private Animation.AnimationListener anim_lis = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Runs when the fifth and longest animation ends, about 650 ms after startAnimation;
            // fill-after keeps the tile at the end animation's final state instead of snapping
            // back.
            Animation anim = AnimationUtils.loadAnimation(StudentInfoActivity.this,R.anim.anim_student_info_subject_end);
            anim.setFillEnabled(true);
            anim.setFillAfter(true);
            // currentProgress is read at this moment, so it reflects the most recent
            // updateProgress call.
            progress[currentProgress].startAnimation(anim);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * 设置当前的报名进度并开启执行动画
     * @param progressString 报名进度状态码
     */
    private void updateProgress(String progressString){

        // Null maps to the first step. Higher steps are tested first, so a string containing both
        // 2 and 4 resolves to index 3, and one containing 三 gives 2. The fifth tile is never
        // chosen here.
        if(progressString==null){
            this.currentProgress = 0 ;
        }else{
            if(progressString.contains("四")||progressString.contains("4")){
                this.currentProgress = 3 ;
            }else if(progressString.contains("三")||progressString.contains("3")){
                this.currentProgress = 2 ;
            }else if(progressString.contains("二")||progressString.contains("2")){
                this.currentProgress = 1 ;
            }else{
                this.currentProgress = 0 ;
            }
        }
        // Tiles 0 to currentProgress inclusive get the highlight colour, so index 2 colours the
        // first three; colours are only added here, never reset.
        for(int i=0 ; i<=currentProgress ; i++){
            progressTile[i].setTextColor(Color.parseColor("#ff33b5e5"));
        }
        startAnimation();
    }

    /**
     * 初始化数据
     */
    private void init() {
        // The cached student is shown first so the list has content while the request runs; a null
        // student leaves the adapter's current contents as they are.
        infoCacher = new StudentInfoCacher();
        student = infoCacher.getStudentFromDb();
        adapter = new StudentInfoAdapter(student,this);
        list_studentinfo.setAdapter(adapter);
        getStudentInfo();
    }

    /**
     * Created by message 0 and dismissed by messages 2 and 3 and in onDestroy.
     */
    protected AlertDialog dialog;
    /**
     * 初始化handler
     */
    private void handMSG(){

        // Created on the main thread in onCreate, so it runs on the main looper in the order
        // messages are sent. The worker sends 0 before 2 or 3, so dialog is already set when those
        // cases dismiss it.
        handler = new myHandler(){

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what){

                    case 0:
                        AlertDialog.Builder builder = new AlertDialog.Builder(StudentInfoActivity.this);
                        dialog = builder.setCancelable(false).create();
                        dialog.show();
                        // The content is replaced after show() so the dialog displays only the
                        // progress layout; setCancelable(false) stops back presses from closing
                        // it.
                        dialog.setContentView(R.layout.view_dialog_blackprogress);
                        break;
                    case 2:
                        dialog.dismiss();
                        // student here is the freshly parsed one the worker thread stored before
                        // sending message 2.
                        adapter.setData(student);
                        adapter.notifyDataSetChanged();
                        updateProgress(student.getStudyprogress());
                        break;
                    // No break: after the toast, control falls into default, which still runs
                    // updateProgress from the cached student, or at step 0 when none was cached.
                    case 3:
                        dialog.dismiss();
                        Toast.makeText(StudentInfoActivity.this, res.getString(R.string.common_getDataFail),
                                Toast.LENGTH_LONG).show();
                    default:
                        updateProgress(student==null?null:student.getStudyprogress());
                        break;
                }

            }
        };
    }

    /**
     * 从服务器获取学员信息
     */
    private void getStudentInfo(){

        // Network I/O runs off the main thread; all UI work is routed back through handler.
        new Thread(){

            @Override
            public void run() {
                super.run();

                handler.sendEmptyMessage(0);

                String resultStr = ServerInteracter_GET.getStudentInfo(HomeActivity.USER_NAME,HomeActivity.USER_PASSWORD);
                int status = JSONParser_PHP.getStatus(resultStr);
                if(status== JSONParser_PHP.STATUS_SUCCESS){

                    // The parsed student is saved to the local cache before message 2, so the next
                    // init starts from it.
                    student = JSONParser_PHP.getStudentInfo(resultStr);
                    infoCacher.saveOrUpdateStudent(student);
                    handler.sendEmptyMessage(2);
                }else{

                    handler.sendEmptyMessage(3);
                }
            }
        }.start();
    }

    /**
     * Empty static subclass; handMSG supplies the message handling through an anonymous subclass
     * of it.
     */
    private static class myHandler extends Handler{ }

    @Override
    protected void onDestroy() {
        ActivityCollector.remove(this);
        // Closes a dialog still showing when the activity is destroyed before the request
        // finishes.
        if(dialog!=null) dialog.dismiss();
        super.onDestroy();
    }
}

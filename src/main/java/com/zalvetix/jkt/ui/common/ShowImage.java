/*
 * Shows one picture full screen with pinch and double-tap zoom, first from a local thumbnail file
 * (or a default drawable), then from the full image. The full image comes from a file cache or,
 * failing that, from an HTTP download. onCreate must run the steps in order: find the views, read
 * the two intent extras, configure zoom, then display. displayImage and the download callback
 * share cacheFile, so the callback renames its finished download to the same file later checked as
 * the cache. The progress bar stays visible until the full image is set or the download fails.
 */
package com.zalvetix.jkt.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.cache.FileCacheHelper;
import com.zalvetix.jkt.myView.CircleProgressBar;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;

import java.io.File;

public class ShowImage extends Activity {
    /**
     * Timeout given in milliseconds, so 5*1000 is 5 seconds.
     */
    private HttpUtils httpUtils = new HttpUtils(5*1000);
    private SubsamplingScaleImageView scaleImageView;
    /**
     * Set in displayImage before any download starts, so the callback's rename target is always
     * known when it runs.
     */
    private File cacheFile;
    /**
     * Stays null when the full image is already cached, which is why onDestroy checks it before
     * cancelling.
     */
    private HttpHandler<File> handler;
    /**
     * Intent extra keys a caller uses to pass the full image URL (PATH) and a local thumbnail file
     * path (THUM_PATH).
     */
    public static final String PATH = "path";
    public static final String THUM_PATH = "thum_path";
    private String path = "";
    private String thum_path = "";
    private CircleProgressBar circleProgressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        viewFind();
        getIntentData();
        configScaleImage();
        // displayImage needs both the views from viewFind and the paths from getIntentData, so it
        // must come last.
        displayImage();
    }

    private void viewFind() {
        scaleImageView = (SubsamplingScaleImageView)findViewById(R.id.aty_showImage_scaleImg);
        circleProgressBar = (CircleProgressBar)findViewById(R.id.aty_show_image_progressBar);
        circleProgressBar.setVisibility(View.VISIBLE);
    }

    private void configScaleImage(){
        scaleImageView.setPanLimit(SubsamplingScaleImageView.PAN_LIMIT_CENTER);
        scaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
        // A 160 dpi minimum caps how far the image can be zoomed in, and the double-tap zoom uses
        // the same density.
        scaleImageView.setMinimumDpi(160);
        scaleImageView.setDoubleTapZoomDpi(160);
        scaleImageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
    }
    private void getIntentData(){
        Intent intent = getIntent();
        path = intent.getStringExtra(PATH);
        thum_path = intent.getStringExtra(THUM_PATH);
    }
    private void displayImage(){
        //先显示缩略图
        File preFile = null;
        // A null or empty extra leaves preFile null, which sends the view to the default drawable
        // below.
        if(!TextUtils.isEmpty(thum_path)) {
            preFile = new File(thum_path);
        }
        if(preFile != null && !preFile.isDirectory() && preFile.exists()){
            scaleImageView.setImage(ImageSource.uri(preFile.getPath()));
            Log.i("lcj", "缓存存在：" + preFile.getPath());
        }else{
            //头像没有就显示默认
            scaleImageView.setImage(ImageSource.resource(R.drawable.aty_teacher_default_photo));
        }

        //检查缓存中是否存在原图
        String filename = getFileNameFromPath(path);
        cacheFile = new File(FileCacheHelper.getAutoDeleteImageCacheDir(this)+"/"+filename);
        if(cacheFile.isDirectory() || !cacheFile.exists()){
            // The download writes next to cacheFile, and the callback renames it to cacheFile and loads
            // that path, so an unfinished download is never taken for the cached image.
            handler = httpUtils.download(path,cacheFile.getPath()+".tmp",callback);
        }else{
            Log.i("lcj","存在");
            // Frees the thumbnail's tiles before the full image replaces it.
            scaleImageView.recycle();
            scaleImageView.setImage(ImageSource.uri(cacheFile.getPath()));
            circleProgressBar.setVisibility(View.GONE);
        }
    }



    private RequestCallBack<File> callback = new RequestCallBack<File>(){

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            // The ".tmp" download becomes cacheFile, so the next open of the same URL takes the
            // cached branch in displayImage.
            responseInfo.result.renameTo(cacheFile);
            scaleImageView.setImage(ImageSource.uri(cacheFile.getPath()));
            Log.i("lcj","成功");
            circleProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            circleProgressBar.setVisibility(View.GONE);
            // The thumbnail or default image stays on screen after a failed download; only the bar
            // is hidden and a toast shown.
            Toast.makeText(ShowImage.this,R.string.java_userInfo_img_downError, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Re-shown on each progress tick and fed current/total bytes.
            circleProgressBar.setVisibility(View.VISIBLE);
            circleProgressBar.setProgress(current,total);
        }

    };

    private String getFileNameFromPath(String path){
        // Keeps the last slash in the result, e.g. "x/y/z.png" yields "/z.png".
        return (!TextUtils.isEmpty(path) && path.lastIndexOf("/")!=-1)?path.substring(path.lastIndexOf("/"),path.length()):"";
    }
    /**
     * Click handler on the zoom view; the exit animation is applied after finish, and the view's
     * memory is freed.
     */
    public void clk_scaleImg(View view){
        this.finish();
        Anim_BetweenActivity.scaleOut(this);
        scaleImageView.recycle();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // A download still running is stopped, and its callback is not called on this closed viewer.
        if(handler!=null) handler.cancel();
        scaleImageView.recycle();
    }
}

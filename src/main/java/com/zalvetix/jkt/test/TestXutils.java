/*
 * Builds a multipart POST with an ID, a password field and an image file from the head-image cache
 * directory, and sends it through the xUtils HttpUtils client. Each callback only writes a log
 * line. The callbacks run after send returns, because the request runs in the background.
 */
package com.zalvetix.jkt.test;

import android.test.AndroidTestCase;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalvetix.jkt.cache.FileCacheHelper;

import java.io.File;

public class TestXutils extends AndroidTestCase {
	public void upload() throws Exception
    {
        Log.i("flag","----start---");
        @SuppressWarnings("deprecation")
        RequestParams params = new RequestParams();
        // The file lives in a subfolder of the context's head-image cache directory, and that
        // subfolder has the same name as the ID parameter sent below.
        File f = new File(FileCacheHelper.getHeadimgCacheDir(getContext())+"/456/admin1.jpg");

        params.addBodyParameter("ID","456");
        params.addBodyParameter("PSD","YOUR_PASSWORD");
        // Passing a File rather than a String as a body parameter makes xUtils send the body as
        // multipart form data.
        params.addBodyParameter("Headimage",f);
        // 60*1000 gives a timeout of 60000 milliseconds, passed to the HttpUtils constructor.
        HttpUtils httpUtils=new HttpUtils(60*1000);
        httpUtils.send(HttpRequest.HttpMethod.POST,"http://203.0.113.10/jiaxiao2/admin.php/Appstudent/uploadimgs", params, new RequestCallBack<String>() {
            @Override
            public Object getUserTag() {
            	Log.i("info","arg1");
                return super.getUserTag();
            }
            @Override
            public void onCancelled() {
            	Log.i("info","arg1");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            	Log.i("info","arg1");
                super.onLoading(total, current, isUploading);
            }
            @Override
            public void onStart() {
            	Log.i("info","arg1");
                super.onStart();
            }
            @Override
            public void setUserTag(Object userTag) {
            	Log.i("info","arg1");
            }

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("info","arg1"+msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("info","arg0="+responseInfo.result);
			}
        });

        // This is logged as soon as send has queued the request, so it normally appears before
        // onStart, onLoading, onSuccess or onFailure.
        Log.i("flag","----end---");
    }
}

package com.zalvetix.jkt.ui.baoMing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.myView.CustomTopBar;

/**
 * Shows a school's web page under the custom top bar. SelectSchoolActivity passes the school name
 * as "title" and the page address as "url".
 */
public class SchoolInfo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_school_info);

		Intent intent = getIntent();
		((CustomTopBar) findViewById(R.id.aty_schoolInfo_topBar)).setActivity(this)
				.setTitle(intent.getStringExtra("title"));
		((WebView) findViewById(R.id.aty_schoolInfo_webview)).loadUrl(intent.getStringExtra("url"));
	}
}

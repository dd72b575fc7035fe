/*
 * Shows a screen without a title bar whose text view displays the app's version name, after a line
 * break. The activity registers with ActivityCollector in onCreate and removes itself in
 * onDestroy.
 */
package com.zalvetix.jkt.ui.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.myView.CustomTopBar;
import com.zalvetix.jkt.utils.ActivityCollector;
import com.zalvetix.jkt.utils.MyApplication;

public class AboutUsActivity extends Activity {

	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_about_us);
		ActivityCollector.addActivity(this);

		findView();
		init();
	}

	private void findView() {
		((CustomTopBar) findViewById(R.id.aty_aboutus_topBar)).setActivity(this);
		tv_version = (TextView) findViewById(R.id.aty_aboutus_version);
	}

	private void init() {
		tv_version.setText("\nVersion:" + MyApplication.getVersionName(this));
	}

	@Override
	protected void onDestroy() {
		// Pairs with addActivity in onCreate, so the collector drops this activity as it is
		// destroyed.
		ActivityCollector.remove(this);
		super.onDestroy();
	}

}

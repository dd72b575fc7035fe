/*
 * Runs the auto-update SDK's interactive update check as soon as the screen opens. It shows a
 * checking message first, and a checked message once the SDK calls back. The activity registers
 * with ActivityCollector on create and removes itself on destroy.
 */
package com.zalvetix.jkt.ui.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.myView.CustomTopBar;
import com.zalvetix.jkt.utils.ActivityCollector;

public class CheckUpdateActivity extends Activity {

	private TextView tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_check_update);
		ActivityCollector.addActivity(this);

		findView();
		// findView must come first, because updateCheck writes to tv_content.
		updateCheck();
	}

	private void updateCheck() {
		tv_content.setText(getResources().getString(R.string.aty_checkupdate_checking));
		BDAutoUpdateSDK.uiUpdateAction(this, new MyUICheckUpdateCallback());
	}

	private void findView() {
		((CustomTopBar) findViewById(R.id.aty_chechupdate_topBar)).setActivity(this);
		tv_content = (TextView) findViewById(R.id.aty_checkupdate_content);
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.remove(this);
		super.onDestroy();
	}

	/**
	 * Only onCheckComplete is handled, and it sets the checked text without reading any result
	 * from the SDK.
	 */
	private class MyUICheckUpdateCallback implements UICheckUpdateCallback {
		@Override
		public void onCheckComplete() {
			tv_content.setText(getResources().getString(R.string.aty_checkupdate_checked));
		}

	}
}

package com.zalvetix.jkt.ui.msgCenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zalvetix.jkt.R;

/**
 * Dialog-styled notice that JMService opens when the IM server logs this user out because the
 * account signed in elsewhere. The button only closes it.
 */
public class OfflineDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The manifest entry has no theme of its own, so the dialog look is set here, before the
		// window is made.
		setTheme(android.R.style.Theme_Holo_Light_Dialog);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_offline_dialog);
		setFinishOnTouchOutside(false);
	}

	public void clk_sure(View v) {
		finish();
	}
}

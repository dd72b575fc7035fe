/*
 * Collects a feedback message and optional contact text, and posts them to the server with the
 * value from PhoneEnvironment.getIMEI and the app version. AndroidAnnotations generates a
 * FeedbackActivity_ subclass, which is the class other screens start. In that subclass,
 * commitFeedBack runs on a background thread and each handMsg call is posted to the UI thread.
 * handMsg moves the screen through submitting, success and failure states: the inputs and the
 * submit button are locked while the request runs and unlocked when it ends. On success, a
 * dialog's OK button closes the screen.
 */
package com.zalvetix.jkt.ui.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.myView.CustomTopBar;
import com.zalvetix.jkt.parser.JSONParser_PHP;
import com.zalvetix.jkt.sereverInteract.ServerInteracter_POST;
import com.zalvetix.jkt.utils.ActivityCollector;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;
import com.zalvetix.jkt.utils.MyApplication;
import com.zalvetix.jkt.utils.PhoneEnvironment;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

@EActivity
public class FeedbackActivity extends Activity {

	private Resources res;
	private EditText edt_input, edt_contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_feedback);
		ActivityCollector.addActivity(this);

		res = getResources();

		findView();
	}

	private void findView() {
		((CustomTopBar) findViewById(R.id.aty_banbeninsuctor_topBar)).setActivity(this);
		edt_input = (EditText) findViewById(R.id.aty_feedback_input);
		edt_contact = (EditText) findViewById(R.id.aty_feedback_contact);
	}

	/**
	 * The trimmed content must be non-empty, otherwise a notice dialog is shown and nothing is
	 * sent; an empty contact is allowed. v is passed on so handMsg can relabel and lock the
	 * button.
	 */
	public void clk_feedback(View v) {
		String str_content = edt_input.getText().toString().trim();
		String str_contact = edt_contact.getText().toString().trim();

		if (str_content.isEmpty()) {
			new AlertDialog.Builder(this).setTitle(res.getString(R.string.common_notify))
					.setMessage(res.getString(R.string.java_feedbackActivity_noinput))
					.setPositiveButton(res.getString(R.string.common_ok), null).setCancelable(false).show();
		} else {
			commitFeedBack(v, str_content, str_contact);
		}
	}

	@Background
	void commitFeedBack(View v, String content, String contact) {
		// Locks the form before the network call, so a second tap on the disabled button cannot
		// start another submission.
		handMsg(1, v);
		try {
			String json = ServerInteracter_POST.feedBack(PhoneEnvironment.getIMEI(this), content, contact,
					MyApplication.getVersionName(this));
			// Any status other than STATUS_SUCCESS counts as failure, as does any exception from
			// the request or the parsing.
			int status = JSONParser_PHP.getStatus(json);
			if (status == JSONParser_PHP.STATUS_SUCCESS) {
				handMsg(2, v);
			} else {
				handMsg(3, v);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handMsg(3, v);
		}
	}

	/**
	 * state: 1 is submitting, 2 is success and 3 is failure. v must be the submit
	 * Button.
	 */
	@UiThread
	void handMsg(int state, View v) {
		// A state outside 1 to 3 changes nothing.
		switch (state) {
		case 1:
			edt_input.setEnabled(false);
			edt_contact.setEnabled(false);
			((Button) v).setText(res.getString(R.string.common_commiting));
			v.setEnabled(false);
			break;
		case 2:
			showSuccessDialog();
			edt_input.setEnabled(true);
			edt_contact.setEnabled(true);
			((Button) v).setText(res.getString(R.string.common_commit));
			v.setEnabled(true);
			break;
		case 3:
			Toast.makeText(this, res.getString(R.string.java_feedbackActivity_commitError), Toast.LENGTH_SHORT).show();
			edt_input.setEnabled(true);
			edt_contact.setEnabled(true);
			((Button) v).setText(res.getString(R.string.common_commit));
			v.setEnabled(true);
			break;
		}
	}

	private void showSuccessDialog() {
		new AlertDialog.Builder(this).setTitle(res.getString(R.string.java_feedbackActivity_feedbackSuccess))
				.setMessage(res.getString(R.string.java_feedbackActivity_thanks))
				.setPositiveButton(res.getString(R.string.common_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs only from OK, and the dialog is not cancelable, so the screen stays
						// open until OK is pressed; it then closes with a slide animation.
						FeedbackActivity.this.finish();
						Anim_BetweenActivity.leftIn_rightOut(FeedbackActivity.this);
					}
				}).setCancelable(false).show();
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.remove(this);
		super.onDestroy();
	}

}

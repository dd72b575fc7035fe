/*
 * Links a RadioGroup to two fragments declared in the layout. Each check change shows one fragment
 * and hides the other in a single transaction, and onCreate applies the initial check once.
 * Deleting asks for confirmation, then clears the checked tab's data in order: database rows
 * first, then Common's cached list and the fragment's static list. Finally it asks the fragment's
 * static handler to redraw.
 */
package com.zalvetix.jkt.questionBank.tiku;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lidroid.xutils.exception.DbException;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.questionBank.Bean.My_error;
import com.zalvetix.jkt.questionBank.Bean.My_mark;
import com.zalvetix.jkt.questionBank.Common.Common;
import com.zalvetix.jkt.questionBank.DBmanager.DBmamager;

/**
 * 我的题集: the wrong answers (FindGroupFragment) and the marked questions (FindUserFragment),
 * one tab each. Only the chosen tab's fragment is shown, so a long-press menu reaches only the
 * visible list. The delete button empties the shown list after a confirmation.
 */
public class Ti_Ji extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
	private Fragment groupFragment, userFragment;
	private RadioGroup tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tiku_find_fragment_activity);

		FragmentManager fm = getSupportFragmentManager();
		groupFragment = fm.findFragmentById(R.id.fragment_FindGroup);
		userFragment = fm.findFragmentById(R.id.fragment_FindUser);
		tabs = (RadioGroup) findViewById(R.id.main_radio_btn1);
		tabs.setOnCheckedChangeListener(this);
		// Applies the layout's initial check, since the listener only fires on later changes; with
		// no button checked the id is -1, so the marked list is shown.
		onCheckedChanged(tabs, tabs.getCheckedRadioButtonId());

		findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteAllAlert();
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		boolean errors = checkedId == R.id.find_group_but;
		getSupportFragmentManager().beginTransaction()
				.show(errors ? groupFragment : userFragment)
				.hide(errors ? userFragment : groupFragment).commit();
	}

	private void deleteAllAlert() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.java_questionBack_tiku_Ti_Ji_dialogHint)
				.setMessage(R.string.java_questionBack_tiku_Ti_Ji_dialogMessage)
				.setPositiveButton(R.string.java_questionBack_tiku_Ti_Ji_sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The tab is read when the confirm button is pressed, not when the dialog
						// opened.
						deleteAll(tabs.getCheckedRadioButtonId() == R.id.find_group_but);
					}
				})
				.setNegativeButton(R.string.java_questionBack_tiku_Ti_Ji_cancel, null).create().show();
	}

	/** Empties the shown list: its table, its Common list and the fragment's rows. */
	private void deleteAll(boolean errors) {
		try {
			if (errors) {
				// The table is cleared first; if that throws, the in-memory lists are left as they
				// were, so the screen still matches the database.
				DBmamager.db.deleteAll(My_error.class);
				if (Common.my_error_list != null) Common.my_error_list.clear();
				FindGroupFragment.data.clear();
				// The fragment's data list is static, so the view is refreshed through its handler
				// instead of through a fragment reference.
				FindGroupFragment.myHandler.sendEmptyMessage(FindGroupFragment.REFRESH_DATA_FINISH);
			} else {
				DBmamager.db.deleteAll(My_mark.class);
				if (Common.my_mark_list != null) Common.my_mark_list.clear();
				FindUserFragment.data.clear();
				FindUserFragment.myHandler.sendEmptyMessage(FindUserFragment.REFRESH_DATA_FINISH);
			}
		} catch (DbException e) {
			e.printStackTrace();
			// The toast text depends on which list failed to clear.
			Toast.makeText(this, errors ? R.string.java_questionBack_tiku_Ti_Ji_deleteError
					: R.string.java_questionBack_tiku_Ti_Ji_deletCollect, Toast.LENGTH_SHORT).show();
		}
	}
}

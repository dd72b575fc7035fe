/*
 * Lists every driving school fetched from the server and routes taps: a row opens BaoMingActivity_
 * for that school, and a logo opens SchoolInfo with the school's page. init wires the adapter, its
 * logo callback, an empty-view placeholder and scroll pausing, then calls getSchools. getSchools
 * loads the data on a background thread and hands it to the adapter on the UI thread. The schools
 * field and the adapter hold the same list, so a position or view id from the list indexes schools
 * directly.
 */
package com.zalvetix.jkt.ui.baoMing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.zalvetix.jkt.DrivingSchool;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.javaBean.baoMing_gsonBean.School;
import com.zalvetix.jkt.myView.CustomTopBar;
import com.zalvetix.jkt.parser.JSONParser_baoMing;
import com.zalvetix.jkt.sereverInteract.ServerInteracter_GET;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

@EActivity
public class SelectSchoolActivity extends Activity {
	/**
	 * Static reference that BaoMingActivity uses to finish this screen after a successful
	 * registration. It is set in init and cleared in onDestroy.
	 */
	public static SelectSchoolActivity selectSchoolActivity;
	private ListView lsv_schoolList;
	/**
	 * Stays null until getSchools assigns it; the adapter treats null as zero rows, so row and
	 * logo clicks cannot reach it before data arrives.
	 */
	private List<School> schools = null;
	private AllSchoolAdapter schoolAdapter;
	private AlertDialog dialog;
	private final int START = 1;
	private final int SUCCESS = 2;
	private final int FAIL = 3;
	private JSONParser_baoMing jsonParser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_school);
		findView();
		init();
	}

	private void findView() {
		((CustomTopBar) findViewById(R.id.aty_selectSchool_topbar))
				.setActivity(this);
		lsv_schoolList = (ListView) findViewById(R.id.aty_selectSchool_list);
		lsv_schoolList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 通过intent传递schoolID和schoolName，进入报名页面
				String schoolID = schools.get(position).getSchoolID();
				String schoolName = schools.get(position).getSchoolname();
				Intent intent = new Intent(SelectSchoolActivity.this,
						BaoMingActivity_.class);
				intent.putExtra("schoolID", schoolID);
				intent.putExtra("schoolName", schoolName);
				startActivity(intent);
				Anim_BetweenActivity.leftOut_rightIn(SelectSchoolActivity.this);
			}

		});
	}

	private void init() {
		// Set first so BaoMingActivity can finish this screen after a successful registration.
		selectSchoolActivity = this;
		jsonParser = new JSONParser_baoMing();
		schoolAdapter = new AllSchoolAdapter(this, schools);
		lsv_schoolList.setAdapter(schoolAdapter);
		setAdapterCallBackLis();
		// this for empty view
		TextView emptyView = new TextView(this);
		emptyView.setText("---no data--");
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		((ViewGroup) lsv_schoolList.getParent()).addView(emptyView);
		lsv_schoolList.setEmptyView(emptyView);
		// Image loading pauses while the list scrolls and while it flings.
		lsv_schoolList.setOnScrollListener(new PauseOnScrollListener(
				DrivingSchool.imgLoader, true, true));

		getSchools();
	}

	private void setAdapterCallBackLis() {
		schoolAdapter
				.setOnImgClickListener(new AllSchoolAdapter.OnImgClickListener() {

					@Override
					public void onImgClick(View v, int id) {
						// id is the tapped row's position as set by AllSchoolAdapter; for example,
						// the logo of row 2 opens schools.get(2).
						Intent intent = new Intent(SelectSchoolActivity.this,
								SchoolInfo.class);
						intent.putExtra("title", schools.get(id)
								.getSchoolname());
						intent.putExtra(
								"url",
								"http://" + System.getProperty("jkt.server", "203.0.113.10") + "/jiaxiao2/?n="
										+ schools.get(id).getSchoolID());
						startActivity(intent);
						Anim_BetweenActivity
								.leftOut_rightIn(SelectSchoolActivity.this);
					}
				});
	}

	@Background
	void getSchools() {
		progress(START);
		String json = ServerInteracter_GET.getAllSchool();
		try {
			// If parsing throws, schools keeps its previous value (null on the first load), so the
			// list shows the empty view.
			schools = jsonParser.parseToSchools(json).data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateListView(schools, schoolAdapter);
		// This is posted after updateListView, so the spinner closes once the list has its data;
		// this path always reports SUCCESS.
		progress(SUCCESS);
	}

	@UiThread
	void progress(int progress) {
		switch (progress) {
		case START:
			dialog = new AlertDialog.Builder(this).setCancelable(true).create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			dialog.setContentView(R.layout.view_dialog_blackprogress);
			break;
		case SUCCESS:
			dismissDialog();
			break;
		case FAIL:
			dismissDialog();
			break;
		default:
			dismissDialog();
			break;
		}
	}

	/**
	 * 更新驾校列表 (内部代码在UI线程中被执行）
	 */
	@UiThread
	void updateListView(List<School> schools, AllSchoolAdapter adapter) {
		if (adapter != null) {
			adapter.setData(schools);
			adapter.notifyDataSetChanged();
		}
	}

	private void dismissDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The reference is cleared only if it still points to this instance, so a newer instance's
		// reference is left in place.
		if (selectSchoolActivity == this)
			selectSchoolActivity = null;
		// Stops the shared loader that AllSchoolAdapter also uses.
		DrivingSchool.imgLoader.stop();
	}
}

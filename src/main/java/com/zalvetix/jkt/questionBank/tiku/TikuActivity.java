/*
 * Shows the question-bank home screen and makes sure the local question database is open before
 * any practice mode starts. On creation it tries to open tiku.db through openTikuDb; if that
 * returns -1 it asks the user to download the bank, which downloadTiKu fetches as a zip, unpacks
 * and then reopens. The open handle lives in the static DBmamager.db, and each query path behind
 * the buttons checks it for null first. Query results are passed to the next screen through static
 * fields of Common, and Common.category chooses which questions are read.
 */
package com.zalvetix.jkt.questionBank.tiku;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.cache.FileCacheHelper;
import com.zalvetix.jkt.questionBank.Bean.My_error;
import com.zalvetix.jkt.questionBank.Bean.My_mark;
import com.zalvetix.jkt.questionBank.Bean.Tiku;
import com.zalvetix.jkt.questionBank.Common.Common;
import com.zalvetix.jkt.questionBank.DBmanager.DBmamager;
import com.zalvetix.jkt.utils.ActivityCollector;
import com.zalvetix.jkt.questionBank.tools.LogUtil;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;
import com.zalvetix.jkt.utils.UNZip;

import java.io.File;

import org.androidannotations.annotations.EActivity;

/**
 * 题库主界面
 */
@EActivity
public class TikuActivity extends Activity implements View.OnClickListener {
	/**
	 * Kept so the anonymous listeners and log tags can reach the activity without writing
	 * TikuActivity.this.
	 */
	private Context context = this;
	private ImageView back, more;
	/**
	 * Static, so it can be reached without a reference to this instance; findView assigns it and
	 * setTitle sets its text.
	 */
	public static TextView title;
	public static TextView aty_tiku_array;
	private LinearLayout l_order, l_unoder, l_choose, l_test, l_error;
	private AddPopWindow addPopWindow;
	
	public static TikuActivity tikuActivity;
	
	//放置题库的数据库
	private String tikuDbFile_Name = "tiku.db";
	
	// 获取题库的地址 以及 文件保存地址
	String TIKU_URL = "http://" + System.getProperty("jkt.server", "203.0.113.10:8080") + "/TiKu/tiku.zip";
	/**
	 * The zip is saved here and deleted after a successful unzip; its folder is also the unzip
	 * destination.
	 */
	String TIKU_TARGET = Environment.getExternalStorageDirectory() + "/eLuTong/TiKu/tiku.zip";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉Activity的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tiku_main);
		ActivityCollector.addActivity(this);

		// 数据库不存在时提示下载题库
		if(openTikuDb()==-1){
			downloadTikuAlert();
			openTikuDb();
		}
		findView();
		
		// 设置标题栏分类
		setTitle();
	}

	/**
	 * Category 0 gets the all-questions label, 1 its own label, and any other value falls through
	 * to the third label.
	 */
	private void setTitle(){
		if(Common.category==0){
			title.setText(getResources().getString(R.string.java_questionBack_tiku_AddPopWindow_total));
		}else if(Common.category==1){
			title.setText(getResources().getString(R.string.java_questionBack_tiku_AddPopWindow_kemuyi));
		}else{
			title.setText(getResources().getString(R.string.java_questionBack_tiku_AddPopWindow_kemusi));
		}
	}
	private void findView() {
		title = (TextView) findViewById(R.id.textView1);
		back = (ImageView) findViewById(R.id.back);
		more = (ImageView) findViewById(R.id.more);
		l_order = (LinearLayout) findViewById(R.id.l_oder);
		l_unoder = (LinearLayout) findViewById(R.id.l_unoder);
		l_choose = (LinearLayout) findViewById(R.id.l_choose);
		l_test = (LinearLayout) findViewById(R.id.l_test);
		l_error = (LinearLayout) findViewById(R.id.l_error);
		addPopWindow = new AddPopWindow(this);

		back.setOnClickListener(this);
		more.setOnClickListener(this);
		l_order.setOnClickListener(this);
		l_unoder.setOnClickListener(this);
		l_choose.setOnClickListener(this);
		l_test.setOnClickListener(this);

		// Loads both the error list and the marked list into Common before opening Ti_Ji; on a
		// query error it logs and stays on this screen.
		l_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 先查询数据库然后传递数据库
				if (DBmamager.db == null) // 题库未下载或打不开
					return;
				try {
					Common.my_error_list = DBmamager.db.findAll(Selector.from(
							My_error.class).orderBy("id"));
					Common.my_mark_list = DBmamager.db.findAll(Selector.from(
							My_mark.class).orderBy("id"));

				} catch (DbException e) {
					LogUtil.e(context + "findview()", getResources().getString(R.string.java_questionBack_tiku_TikuActivity_queryError));
					e.printStackTrace();
					return;
				}
				// Both lists must be non-null; an empty list still opens Ti_Ji.
				if (Common.my_error_list != null && Common.my_mark_list != null) {

					Intent intent = new Intent();
					intent.setClass(context, Ti_Ji.class);
					startActivity(intent);
					Anim_BetweenActivity.leftOut_rightIn(TikuActivity.this);
				}

			}
		});
	}

	private void downloadTikuAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Not cancelable, so the user must pick download or cancel, and cancel leaves this screen.
		builder.setTitle(getResources().getString(R.string.java_questionBack_tiku_TikuActivity_tikuMsg))
				.setIcon(R.drawable.ic_launcher).setCancelable(false)
				.setMessage(getResources().getString(R.string.java_questionBack_tiku_TikuActivity_loadTiku));
		builder.setPositiveButton(getResources().getString(R.string.java_questionBack_tiku_TikuActivity_load),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadTiKu();

					}
				});
		builder.setNegativeButton(getResources().getString(R.string.java_questionBack_tiku_TikuActivity_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						ActivityCollector.remove(TikuActivity.this);
						Anim_BetweenActivity
						.leftIn_rightOut(TikuActivity.this);
					}
				});
		builder.show();
	}

	/**
	 * The download runs asynchronously, writing the zip to TIKU_TARGET, and the result arrives in
	 * one of the two callbacks below.
	 */
	public void downloadTiKu() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(TIKU_URL, TIKU_TARGET,
				new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// 下载完成后自动调用解压文件; 先关闭打开着的题库, 解压会覆盖 tiku.db
						DBmamager.clearBD();
						// Extracts into the TiKu folder beside the zip; openTikuDb then looks for
						// tiku.db in the directory FileCacheHelper.getTiKuDBDir returns.
						UNZip.unZip(TIKU_TARGET, Environment
								.getExternalStorageDirectory()
								+ "/eLuTong/TiKu");
						openTikuDb();
						Toast.makeText(TikuActivity.this, getResources().getString(R.string.java_questionBack_tiku_TikuActivity_loadYES),
								Toast.LENGTH_SHORT).show();
						// Removing the zip after extraction leaves only the unpacked files on
						// storage.
						File file = new File(TIKU_TARGET);
						file.delete();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(TikuActivity.this, getResources().getString(R.string.java_questionBack_tiku_TikuActivity_loadNO),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Returns 0 when tiku.db exists and opens with the My_mark and My_error tables ensured, and -1
	 * when the file is missing or any step throws. Example: with no file the block is skipped and
	 * -1 comes back without assigning DBmamager.db.
	 */
	public int openTikuDb() {
		// 生成数据库对象 并 建表

		try {
			String path = FileCacheHelper.getTiKuDBDir(this);
			File dbFile = new File(path+"/"+tikuDbFile_Name);
			if(dbFile.exists()){
				DBmamager.db = DbUtils.create(context, path, tikuDbFile_Name);
				// Creates the user-data tables when the downloaded database lacks them and leaves
				// existing tables as they are.
				DBmamager.db.createTableIfNotExist(My_mark.class);
				DBmamager.db.createTableIfNotExist(My_error.class);
				
				return 0;
			}
		} catch (Exception e) {
			// A failed open also calls DBmamager.clearBD before returning -1.
			DBmamager.clearBD();
			LogUtil.e(context + " openTikuDb()", getResources().getString(R.string.java_questionBack_tiku_TikuActivity_netError));
			return -1;
		}
		return -1;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			LogUtil.e(context + "\tback", "back");
			ActivityCollector.remove(this);
			Anim_BetweenActivity.leftIn_rightOut(TikuActivity.this);

			break;
		case R.id.more:

			addPopWindow.showPopupWindow(more);

			break;
		case R.id.l_oder:

			orderClick();

			break;
		case R.id.l_unoder:

			unorderClick();

			break;
		}

	}

	private void orderClick() {
			if (DBmamager.db == null) // 题库未下载或打不开
				return;
			try {
				// Category 0 means no filter, giving every Tiku row in id order; otherwise only
				// rows whose category column equals Common.category are read.
				if(Common.category==0){
					Common.list = DBmamager.db.findAll(Selector.from(Tiku.class).
							orderBy("id"));
				}else{
				Common.list = DBmamager.db.findAll(Selector.from(Tiku.class)
						.where("category", "=", Common.category).orderBy("id"));
				}
				// An empty or null result keeps the user on this screen instead of opening Page_.
				if (Common.list == null || Common.list.isEmpty()) {
					return;
				}
				LogUtil.e(context + "\tl_oder " , "intent");
				Intent intent = new Intent();
				// Only the title goes into the Intent; the question list is left in Common.list.
				intent.putExtra("title", getResources().getString(R.string.oder)+"  ");
				intent.setClass(context, Page_.class);
				startActivity(intent);
				Anim_BetweenActivity.leftOut_rightIn(this);

			} catch (DbException e) {
				LogUtil.e("" + context, "db search error");
				e.printStackTrace();
			}
	}

	private void unorderClick() {

			if (DBmamager.db == null) // 题库未下载或打不开
				return;
			try {
				if(Common.category==0){
					// RANDOM() is evaluated by SQLite for each row, so each query returns the rows
					// in a fresh shuffled order.
					Common.list = DBmamager.db.findAll(Selector.from(Tiku.class)
							.orderBy("RANDOM()"));
				}else{
				Common.list = DBmamager.db.findAll(Selector.from(Tiku.class)
						.where("category", "=", Common.category)
						.orderBy("RANDOM()"));
				}
				if (Common.list == null || Common.list.isEmpty()) {
					return;
				}
				LogUtil.e(context + "\tl_unoder ", "intent");
				Intent intent = new Intent();
				intent.putExtra("title", getResources().getString(R.string.unoder)+"  ");
				intent.setClass(context, Page_.class);
				startActivity(intent);
				Anim_BetweenActivity.leftOut_rightIn(this);

			} catch (DbException e) {
				LogUtil.e("" + context, "db search error");
				e.printStackTrace();
			}
		
	}
	/**
	 * Takes a View so it can act as a layout onClick handler; it starts the asynchronous download
	 * and then calls openTikuDb.
	 */
	public void updateClick(View view){
		downloadTiKu();
		openTikuDb();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	
	}
	
	

}

/*
 * Shows a pageable list of driving-school coaches for one school, chosen from a spinner in a
 * right-side sliding menu, and remembers the last school in shared preferences. onCreate builds
 * the menu and binds views, then init wires the list, restores the saved school and starts the
 * first load. Pull-down, pull-up and a spinner change all call getTeachers, which fetches one page
 * on a background thread and hands the rows to the UI thread, where teachers and the adapter's
 * data are replaced together. Row taps open the detail screen, and the adapter's per-row buttons
 * call back into smsClick, msgClick and commitClick through listItemClickAdapter.
 */
package com.zalvetix.jkt.ui.selectTeacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.github.slidingmenu.lib.SlidingMenu;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.extras.SoundPullEventListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.zalvetix.jkt.DrivingSchool;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.db.IMDB;
import com.zalvetix.jkt.javaBean.TeacherBean;
import com.zalvetix.jkt.myView.CustomTopBar;
import com.zalvetix.jkt.parser.JSONParser_PHP;
import com.zalvetix.jkt.sereverInteract.ServerInteracter_GET;
import com.zalvetix.jkt.ui.msgCenter.ChatActivity_;
import com.zalvetix.jkt.ui.selectTeacher.FindTeacherAdapter.ListItemClick;
import com.zalvetix.jkt.utils.ActivityCollector;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;

import java.util.ArrayList;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

@EActivity
public class FindTeacherActivity extends Activity {
	/* 数据相关 */
	private FindTeacherAdapter adapter; // 列表适配器
	/**
	 * The pull-to-refresh wrapper; lsv is the ListView inside it, taken from it in findView.
	 */
	private PullToRefreshListView freshListView;
	private ListView lsv;
	private Resources res;
	private TeacherListHelper listHelper;// 列表处理辅助类
	/**
	 * Stays null until the first load returns, and the adapter falls back to its own empty list
	 * meanwhile; every row index used by the click handlers points into this list.
	 */
	private ArrayList<TeacherBean> teachers = null; // 教练列表数据
	/**
	 * Written by each background load and read right after it; serial loads keep two runs from
	 * overlapping on it.
	 */
	private ArrayList<TeacherBean> newTeachers = null; // 一次下载的教练数据
	/* 菜单相关 */
	private SlidingMenu menu;
	private SharedPreferences shared_pre;
	private Editor shared_edt;
	private Spinner menu_schools; // 学校下拉框
	private final String SHARED_FILE_NAME = "FindTeacher_confg";
	private final String SHARED_LAST_SCHOOL = "last_school_ID";
	/**
	 * Held 1-based: school N sits at spinner index N - 1, and 1 is the default when nothing is
	 * stored.
	 */
	private int LAST_SCHOOL_ID; // 上次选择查看的驾校ID
	/**
	 * Field behind the page numbers sent to getTeachers; pull-down and a school change reset it to
	 * 1, and pull-up adds 1.
	 */
	private int page = 1; // 第一次进入应用的时候默认是 第一页，且下拉刷新从第一页开始
	private IMDB imDb = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_teacher);
		// Registered here and removed in onDestroy, so the collector holds this screen only while
		// it exists.
		ActivityCollector.addActivity(this);
		res = this.getResources();
		// setMenu attaches the sliding menu before findView binds views, and init relies on every
		// view findView has bound.
		setMenu();
		findView();
		init();
	}

	private void init() {
		commonInit();
		initListView();
		// getLastConfig must come before setConfig, which reads LAST_SCHOOL_ID, and the spinner
		// listener is attached only after setConfig has moved the selection.
		getLastConfig();
		setConfig();
		setListener();
		// First load: page 1 of the saved school, with source 0 as for a pull-down.
		getTeachers(page,LAST_SCHOOL_ID,0);
	}

	private void commonInit() {
		imDb = new IMDB(this);
	}

	/**
	 * 初始化列表相关
	 */
	private void initListView() {
		/* 列表相关 */
		listHelper = new TeacherListHelper();
		setListLis(lsv);
		setListDefautView(lsv);
		// teachers is still null here, so the adapter starts from an empty list of its own.
		adapter = new FindTeacherAdapter(teachers, this);
		adapter.setListItemClick(listItemClickAdapter);
		// Pauses the shared image loader while the list scrolls or flings, and lets it resume when
		// scrolling stops.
		lsv.setOnScrollListener(new PauseOnScrollListener(DrivingSchool.imgLoader, true, true));
		lsv.setAdapter(adapter);

		freshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts over at page 1 and asks for a fresh list with source 0.
				page = 1;
				getTeachers(page,LAST_SCHOOL_ID,0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the next page with source 1; if that page comes back empty,
				// getTeachers steps the field back, e.g. an empty page 3 leaves page at 2 so the
				// next pull-up asks for 3 again.
				page++;
				getTeachers(page,LAST_SCHOOL_ID,1);
			}
		});

		/* 在PullRefreshListView中添加下拉提示声音 */
		SoundPullEventListener<ListView> soundLis = new SoundPullEventListener<ListView>(this);
		soundLis.addSoundEvent(State.RESET, R.raw.aty_findteacher_state_reset);
		soundLis.addSoundEvent(State.PULL_TO_REFRESH, R.raw.aty_findteacher_state_pull);
		soundLis.addSoundEvent(State.RELEASE_TO_REFRESH, R.raw.aty_findteacher_state_release);
		freshListView.setOnPullEventListener(soundLis);
		// The header proxy (true, false) gets the pull-down labels and the footer proxy (false,
		// true) gets the pull-up labels.
		freshListView.getLoadingLayoutProxy(true, false).setPullLabel(res.getString(R.string.common_pullToFresh));
		freshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(res.getString(R.string.common_freshing));
		freshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(res.getString(R.string.common_upToFresh));
		freshListView.getLoadingLayoutProxy(false, true).setPullLabel(res.getString(R.string.common_loadMore));
		freshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(res.getString(R.string.common_loading));
		freshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(res.getString(R.string.common_upToLoad));
	}

	/**
	 * 设置ListView监听器
	 * 
	 * @param lsv
	 */
	private void setListLis(ListView lsv) {
		lsv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/* 跳转到教练详细页面 */
				TeacherBean teacher = teachers.get(position - 1);
				Intent intent = new Intent(FindTeacherActivity.this,TeacherInfoActivity_.class);
				// The whole TeacherBean goes along as the "teacher" extra, which
				// TeacherInfoActivity reads with getSerializableExtra.
				intent.putExtra("teacher", teacher);
				startActivity(intent);
				Anim_BetweenActivity.leftOut_rightIn(FindTeacherActivity.this);
			}
		});
	}

	/**
	 * 设置默认界面
	 * 
	 * @param lsv
	 */
	private void setListDefautView(ListView lsv) {
		// lsv must already sit in a parent view, since the placeholder is added to that parent.
		ImageView img_noMsg = new ImageView(this);
		img_noMsg.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		img_noMsg.setScaleType(ScaleType.CENTER);
		img_noMsg.setImageResource(R.drawable.aty_findteacher_nodata);
		((ViewGroup) lsv.getParent()).addView(img_noMsg);
		// The list swaps to this image whenever the adapter reports zero rows.
		lsv.setEmptyView(img_noMsg);
	}

	/**
	 * 获取上次配置数据
	 */
	private void getLastConfig() {
		// Context.MODE_MULTI_PROCESS 这个标志很重要,否则无法实现跨进程的SharedPreferences.
		shared_pre = getSharedPreferences(SHARED_FILE_NAME,Context.MODE_MULTI_PROCESS);
		shared_edt = shared_pre.edit();
		// Falls back to school 1 when nothing has been stored yet.
		LAST_SCHOOL_ID = shared_pre.getInt(SHARED_LAST_SCHOOL, 1);
	}

	/**
	 * 根据配置数据设置界面
	 */
	private void setConfig() {
		// Turns the 1-based school ID into the 0-based spinner index: school 1 selects the first
		// entry.
		menu_schools.setSelection(LAST_SCHOOL_ID - 1);
	}

	/**
	 * 设置侧滑菜单相关
	 */
	private void setMenu() {
		menu = new SlidingMenu(this);
		// The menu slides in from the right, can be dragged open from anywhere on the screen, and
		// click_toggle opens or closes it.
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setBehindOffsetRes(R.dimen.aty_findteacher_menuOffset);
		menu.setFadeDegree(0.5f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.activity_find_teacher_slidingmenu);
	}

	/**
	 * 绑定控件
	 */
	private void findView() {
		freshListView = (PullToRefreshListView) findViewById(R.id.aty_findteacher_list);
		// Rows, the empty view and the scroll listener all go on this inner ListView, not on the
		// wrapper.
		lsv = freshListView.getRefreshableView();
		menu_schools = (Spinner) findViewById(R.id.aty_find_teacher_menuSchools);
		CustomTopBar topBar = (CustomTopBar) findViewById(R.id.aty_findteacher_topBar);
		topBar.setActivity(this);
	}

	/**
	 * 设置点击监听
	 */
	private void setListener() {
		menu_schools.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				/* 存储信息 */
				LAST_SCHOOL_ID = position + 1;
				shared_edt.putInt(SHARED_LAST_SCHOOL, LAST_SCHOOL_ID);
				// commit writes synchronously, so the choice is on disk before the load starts.
				shared_edt.commit();
				page = 1;
				// A new school always starts from page 1 and replaces the list with source 0.
				getTeachers(page, position + 1, 0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * 获取教练列表
	 * @param page
	 * @param schoolID
	 */
	@Background(serial = "getTeachers")
	public void getTeachers(int page, int schoolID,int source) {
		// Runs on a background thread, one load after another in the order asked, so the last
		// school chosen is the one shown. teachers and the adapter data are swapped on the UI
		// thread, and the list view is told at once.
		String result;
		try {
			// Both the request and the parse can throw, and either sends control to the catch
			// below with teachers untouched.
			result = ServerInteracter_GET.getTeacherList(page,schoolID);
			newTeachers = JSONParser_PHP.getTeacherList(result);
			// An empty result counts as no more data: the page steps back, so the next pull-up asks
			// for it again.
			if (newTeachers == null || newTeachers.size() == 0) {
				// this.page is the field and the parameter page shadows it: a pull-down that
				// returns nothing leaves the field at 0, so the next pull-up asks for page 1.
				this.page = page - 1; // 没有更多的数据了
			}
			final ArrayList<TeacherBean> got = newTeachers; // another load may set newTeachers before this runs
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// With no list yet (the opening load failed), a pull-up's rows become the list.
					teachers = listHelper.disposeList(teachers, got, teachers == null ? 0 : source);
					// teachers and the adapter point at the same list, so the row indexes used by
					// the click handlers match what is drawn.
					adapter.setData(teachers);
					adapter.notifyDataSetChanged();
				}
			});
			// Queued to the UI thread after the data swap was posted.
			handMsg(2);
		} catch (Exception e) {
			// On any failure the list keeps its old data, a pull-up steps the page back and
			// handMsg stops the refresh indicator and shows the error.
			if (source == 1) {
				// Only pull-up advanced the page, so only pull-up steps it back.
				this.page = page - 1;
			}
			handMsg(-1);
			e.printStackTrace();
		}
	}

	/**
	 * 在UI线程中处理结果
	 * 
	 * @param what
	 */
	@UiThread
	public void handMsg(int what) {
		// what == 2 closes the refresh indicator and redraws the rows; -1 closes it and shows the
		// network error.
		switch (what) {
		case 2:
			freshListView.onRefreshComplete();
			adapter.notifyDataSetChanged();
			break;
		case -1:
			freshListView.onRefreshComplete();
			Toast.makeText(this, res.getString(R.string.common_networkError), Toast.LENGTH_LONG).show();
			break;
		}
	}

	/**
	 * 侧滑菜单按钮点击事件
	 * 
	 * @param button
	 */
	public void click_toggle(View button) {
		// Opens the sliding menu when it is closed and closes it when it is open.
		menu.toggle();
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.remove(this);
		super.onDestroy();
	}
	
	/**
	 * Bridges the adapter's row buttons to this screen; each id is the row's index in teachers,
	 * set by the adapter, with no header offset.
	 */
	public ListItemClick listItemClickAdapter = new ListItemClick() {
		
		@Override
		public void msg_click(int id, View view) {
			msgClick(id, view);
		}
		
		@Override
		public void sms_click(int id, View view) {
			smsClick(id, view);
		}
		
		@Override
		public void commit_click(int id, View view) {
			commitClick(id, view);
		}
	};

	/**
	 * 发送短信按钮点击事件
	 * @param id
	 * @param view
	 */
	public void smsClick(int id, View view) {
		// id is the row index, so the dialog and the message are for the teacher drawn in that
		// row.
		final TeacherBean teacher = teachers.get(id);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(teacher.getTeacherName())
				.setMessage(res.getString(R.string.java_findTeacherActivity_sureToSms))
				.setNegativeButton(res.getString(R.string.common_cancel),null)
				.setPositiveButton(res.getString(R.string.common_ok),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the
						// teacher's phone, offered through a chooser.
						Intent intent = new Intent(Intent.ACTION_SENDTO);
						intent.setData(Uri.parse("smsto:" + teacher.getPhone()));
						startActivity(Intent.createChooser(intent,res.getString(R.string.java_findTeacherActivity_sendSms)));
					}
				});
		builder.create().show();
	}

	/**
	 * 评价按钮点击事件
	 * @param id
	 * @param view
	 */
	public void commitClick(int id, View view) {
	}

	/**
	 * 私信按钮点击事件
	 * @param id
	 * @param view
	 */
	public void msgClick(int id, View view) {
		TeacherBean teacher = teachers.get(id);
		Intent intent = new Intent(this, ChatActivity_.class);
		imDb.saveOrUpdateTeacherToFriendDb(teacher); // 将即时通讯的好友信息插入数据库
														// 此处即时通讯的好友信息忽略了其他可变信息，比如description,grade等
		intent.putExtra("ID", teacher.getTeacherID());
		this.startActivity(intent);
		// Same slide transition as the one used after a row tap.
		Anim_BetweenActivity.leftOut_rightIn(this);
	}
}

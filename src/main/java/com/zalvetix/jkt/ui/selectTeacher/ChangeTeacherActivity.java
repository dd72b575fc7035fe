/*
 * Shows a student the teachers of their driving school in a pull-to-refresh list, and lets them
 * call, text or switch to one. onCreate wires the views, the list and the handler before it starts
 * the first fetch. Each fetch runs on a plain thread: on page 0 or 1 it first loads the student's
 * record to learn the school ID and name, then asks for one page of teachers. Worker threads never
 * touch views directly: they post message codes to the handler, which owns the progress dialogs,
 * toasts and refresh indicator, and they pass the list merge to runOnUiThread. Row buttons open
 * confirm dialogs that launch the dialer, the SMS app, or a background request that changes the
 * student's teacher.
 */
package com.zalvetix.jkt.ui.selectTeacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.extras.SoundPullEventListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.zalvetix.jkt.DrivingSchool;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.cache.StudentInfoCacher;
import com.zalvetix.jkt.javaBean.TeacherBean;
import com.zalvetix.jkt.javaBean.personalCenter.Student;
import com.zalvetix.jkt.myView.CustomTopBar;
import com.zalvetix.jkt.parser.JSONParser_PHP;
import com.zalvetix.jkt.sereverInteract.ServerInteracter_GET;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.utils.ActivityCollector;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;

import java.util.ArrayList;

/**
 * 学员更改教练--教练列表
 */
public class ChangeTeacherActivity extends Activity {
	/**
	 * Extra key under which click_clist stores the tapped teacher; the receiving screen must read
	 * the same key.
	 */
	public static final String SERIALIZABLE = "teacher";	//Activity之间序列化时用
	/**
	 * Static, so every instance shares the last parsed student name; getTeachers fills it and the
	 * SMS body reads it.
	 */
	private static String NAME = "";	//SMS内容需要用到
	/**
	 * Starts null and becomes whatever disposeList returns once a page arrives; row clicks index
	 * into this list.
	 */
	protected ArrayList<TeacherBean> teachers;	//获取的老师list
	/**
	 * Holds only the latest page from the server; the handler compares its size with teachers to
	 * choose a scroll position.
	 */
	protected ArrayList<TeacherBean> newTeachers;	//新增的老师list
	private int flag = 0;	//标识采用何种模式刷新list 0为下拉刷新 1为上拉刷新
	
	private int page = 1;	//默认请求教练列表的页数为第一页
	private final int MSG_START = 2;	//消息发送 开始获取数据
	private final int MSG_SUCCESS = 1;	//消息发送 获取数据成功
	private final int MSG_ERROR = -1;	//消息发送 获取数据失败
	private final int MSG_ERROR_UNKWON = 0;	//消息发送 解析数据失败
	private final int FRESHCOMPLETE = 10;	//刷新完成
	
	private StudentInfoCacher infoCacher;	//学员信息缓存器
	private TeacherListHelper listHelper;	//list帮助类
	private ListView actualTeachersList;
	private TeacherListAdapter adapter;
	
	/**
	 * progressDialog covers the list fetch and progressDialog2 the teacher-change request;
	 * cancleProgressDialog closes whichever is open.
	 */
	private ProgressDialog progressDialog;
	private ProgressDialog progressDialog2;
	private PullToRefreshListView freshlst_teachers;	//下拉刷新列表
	/**
	 * Cleared by the first pull in either direction; while true, a fetch shows the blocking dialog
	 * and ends with MSG_SUCCESS, afterwards it ends with FRESHCOMPLETE.
	 */
	private boolean isFirstLoad = true;	//标识是否是第一次启动此Activity
	private myHandler handler;
	private Resources res;
	/**
	 * Set only when getTeachers fetches the student record (page 0 or 1); later pages reuse the
	 * last value.
	 */
	private int schoolID;
	
	private final int MSG_START_UPDATE = 3;	//MSG 开始更新教练
	private final int MSG_SUCCESS_UPDATE = 5;	//MSG 更新教练成功
	private final int MSG_FAIL_ALREADY = 6;	//MSG 更新教练失败

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_teacher_list);
		ActivityCollector.addActivity(this);
		// The order matters: res must exist before findView sets the title, findView before init
		// reads the list view, init before click_clist attaches to it, and handMSG before
		// getTeachers so the worker thread has a handler to post to.
		res = getResources();
		findView();
		init();
		click_clist();
		handMSG();
		getTeachers();
	}

	/**
	 * Empty static subclass; the real logic is the anonymous subclass built in handMSG, which as
	 * an inner class reaches the activity's fields and dialogs.
	 */
	private static class myHandler extends Handler {}

	private void handMSG() {
		// Built on the main thread during onCreate, so its messages run on the main looper and may
		// touch views, while the worker threads only send codes.
		handler = new myHandler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A reply that comes after the user left the screen shows nothing: its window is gone.
				if (isFinishing()) {
					return;
				}
				switch (msg.what) {
				case MSG_SUCCESS:
					cancleProgressDialog();
					adapter.notifyDataSetChanged();
					break;

				case MSG_START:
				    progressDialog = ProgressDialog.show(ChangeTeacherActivity.this,
				    		res.getString(R.string.common_wait),
							res.getString(R.string.java_changeTeacherActivity_infoGetting), true, true);
					break;

				case MSG_ERROR:
				      cancleProgressDialog();
				      Toast.makeText(ChangeTeacherActivity.this, res.getString(R.string.common_networkError),
				      Toast.LENGTH_LONG).show();
				      break;
				      
				case MSG_ERROR_UNKWON:
				      cancleProgressDialog();
				      Toast.makeText(ChangeTeacherActivity.this, res.getString(R.string.java_changeTeacherActivity_parseError),
				      Toast.LENGTH_LONG).show();
				      break;
				      
				case FRESHCOMPLETE:
					freshlst_teachers.onRefreshComplete();
					// pos is the size of teachers minus the size of newTeachers minus one, so 30
					// rows after a 10-row page give 19; when teachers is no larger, pos is 0. Any
					// exception thrown here is treated as no new data.
					try {
						int pos = teachers.size() > newTeachers.size() ? teachers
								.size() - newTeachers.size() - 1 : 0;
						actualTeachersList.setSelection(pos);
					} catch (Exception e) {
						//如果没有更多数据 page 复原至1
						page = 1;
						Toast.makeText(ChangeTeacherActivity.this, 
									   res.getString(R.string.java_changeTeacherActivity_noNewData),
									   Toast.LENGTH_SHORT).show();
					}
					break;
					
				case MSG_SUCCESS_UPDATE:
					cancleProgressDialog();
					cancleProgressDialog();
					// Not cancelable, so only the OK button closes the success notice.
					new AlertDialog.Builder(ChangeTeacherActivity.this)
							.setTitle(res.getString(R.string.common_operate_success)).setCancelable(false)
							.setIcon(android.R.drawable.ic_menu_agenda)
							.setMessage(res.getString(R.string.java_changeTeacherActivity_successInfo))
							.setPositiveButton(res.getString(R.string.common_ok), null).show();
					break;
					
				case MSG_START_UPDATE:
					progressDialog2 = ProgressDialog.show(ChangeTeacherActivity.this,
							res.getString(R.string.common_wait), 
							res.getString(R.string.common_commiting), true, true);
					break;
					
				// Sent when the server answered but its status was not STATUS_SUCCESS; a failed
				// request or parse arrives as MSG_ERROR instead.
				case MSG_FAIL_ALREADY:
						cancleProgressDialog();
						new AlertDialog.Builder(ChangeTeacherActivity.this)
								.setTitle(res.getString(R.string.common_operate_fail))
								.setMessage(res.getString(R.string.java_changeTeacherActivity_errorInfo))
								.setPositiveButton(res.getString(R.string.common_ok), null).show();
						break;
						
				default:
				    progressDialog.dismiss();
					Toast.makeText(ChangeTeacherActivity.this,
							res.getString(R.string.common_unkown_fail),
							Toast.LENGTH_LONG).show();
				}// 结束switch case
			}// 结束handleMessage
		};
	}

	/**
	 * Each dialog is checked for null and showing before it is dismissed, so this can run when
	 * neither exists, when only one is open, or twice in a row.
	 */
	private void cancleProgressDialog() {
		//避免有时dialog并没有被创建,出现非法状态异常
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		if(progressDialog2 != null && progressDialog2.isShowing()){
			progressDialog2.dismiss();
		}
	}

	private void init() {
		infoCacher = new StudentInfoCacher();
		listHelper = new TeacherListHelper();
		// getRefreshableView returns the inner ListView that the adapter and the scroll and click
		// listeners attach to; the wrapper only handles the pull gestures.
		actualTeachersList = freshlst_teachers.getRefreshableView();
		// teachers is still null here; getTeachers later hands the merged list over through
		// setData.
		adapter = new TeacherListAdapter(teachers,this);
		adapter.setListItemClick(listItemClickAdapter);	//添加按钮点击事件
		actualTeachersList.setAdapter(adapter);
		// pauseOnScroll - 指定在滚动结束之前是否暂停加载 ;
		// pauseOnFling - 指定在投掷潜在的滚动结束之前是否暂停加载
		actualTeachersList.setOnScrollListener(new PauseOnScrollListener(DrivingSchool.imgLoader, true, true));
		initRefreshListView();
	}

	/**
	 * 刷新listView
	 */
	private void initRefreshListView() {
		// OnRefreshListener2 gives separate callbacks for pulling down at the top and pulling up
		// at the bottom.
		freshlst_teachers
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Clearing isFirstLoad sends later results to FRESHCOMPLETE, which stops
						// the refresh indicator, instead of closing the start dialog.
						isFirstLoad = false;
						flag = 0;
						page = 1;	//刷新即为最新一页数据 固置为第1页即可
						getTeachers();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isFirstLoad = false;
						flag = 1;
						// If this page comes back empty or fails, getTeachers steps page back again.
						++page;
						getTeachers();
					}
				});//实现OnRefreshListener2结束
		
		// Plays a raw sound as the list enters each pull state.
		SoundPullEventListener<ListView> soundListener = new SoundPullEventListener<ListView>(this);
		soundListener.addSoundEvent(PullToRefreshBase.State.RESET, R.raw.aty_findteacher_state_reset);
		soundListener.addSoundEvent(PullToRefreshBase.State.PULL_TO_REFRESH, R.raw.aty_findteacher_state_pull);
		soundListener.addSoundEvent(PullToRefreshBase.State.RELEASE_TO_REFRESH, R.raw.aty_findteacher_state_release);
		freshlst_teachers.setOnPullEventListener(soundListener);

		// getLoadingLayoutProxy(true, false) edits only the pull-down header labels; the (false,
		// true) calls below edit only the pull-up footer.
		freshlst_teachers.getLoadingLayoutProxy(true, false)
		.setPullLabel(res.getString(R.string.common_pullToFresh));
		freshlst_teachers.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel(res.getString(R.string.common_freshing));
		freshlst_teachers.getLoadingLayoutProxy(true, false)
				.setReleaseLabel(res.getString(R.string.common_upToFresh));

		freshlst_teachers.getLoadingLayoutProxy(false, true)
				.setPullLabel(res.getString(R.string.common_loadMore));
		freshlst_teachers.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(res.getString(R.string.common_loading));
		freshlst_teachers.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(res.getString(R.string.common_upToLoad));
	}

	private void findView() {
		freshlst_teachers = (PullToRefreshListView) findViewById(R.id.aty_teacherlist_cltv);
		((CustomTopBar) findViewById(R.id.aty_teacherlist_topBar))
				.setActivity(this).setTitle(res.getString(R.string.java_changeTeacherActivity_title));
	}

	private void getTeachers() {
		// Network and parsing stay off the main thread; results reach the UI only through handler
		// messages and runOnUiThread.
		new Thread() {
			@Override
			public void run() {
				super.run();
				//若是第一次启动 发送开始获取信息的消息
				if(isFirstLoad){
					handler.sendEmptyMessage(MSG_START);
				}
				try {
					if (page < 2) {// 只有page为1或0时 才重新获取学员姓名以及schoolID
						// 先获取学员自己的信息 教练列表才能接着去获取
						String str_info = ServerInteracter_GET
								.getStudentInfo(HomeActivity.USER_NAME, HomeActivity.USER_PASSWORD);
						// A failed request or parse, or a non-numeric school ID in parseInt,
						// throws into the catch below, so the teacher list is not requested.
						Student student = JSONParser_PHP
								.getStudentInfo(str_info);
						NAME = student.getStudentname();	//保存学员姓名
						// 获得驾校ID
						schoolID = Integer.parseInt(student.getSchoolID());
						// 更新或存储学员信息
						infoCacher.saveOrUpdateStudent(student);
					}

					//根据页数和schoolID得到教练列表
					String json = ServerInteracter_GET.getTeacherList(page, schoolID);
					newTeachers = JSONParser_PHP.getTeacherList(json);
					if (newTeachers.size() == 0) {// 返回数据为空则page标识--(上一次有数据)
						// Example: a pull-up moves page from 1 to 2, and an empty reply sets it
						// back to 1; page 0 stays 0, so it never goes below zero.
						page = page == 0 ? 0 : (page -= 1);
					}
					// flag tells the helper whether this page came from a pull-down (0) or a
					// pull-up (1). The rows change on the UI thread, and the list is told at once.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							teachers = listHelper.disposeList(teachers, newTeachers,
									flag);//处理数据
							adapter.setData(teachers);
							adapter.notifyDataSetChanged();
						}
					});
					// The merge was queued on the main looper before this message, so the handler
					// sees the updated teachers when it computes the scroll position.
					if (isFirstLoad) {
						handler.sendEmptyMessage(MSG_SUCCESS);
					} else {
						handler.sendEmptyMessage(FRESHCOMPLETE);
					}
				} catch (Exception e) {
					// A failed pull-up steps page back, so the next pull-up asks for the same page again.
					if (flag == 1) {
						page--;
					}
					// On first load only the error toast is needed; after a pull, FRESHCOMPLETE is
					// sent first so the refresh indicator stops before the network-error toast
					// appears.
					if (isFirstLoad) {
						handler.sendEmptyMessage(MSG_ERROR);
					} else {
						handler.sendEmptyMessage(FRESHCOMPLETE);
						handler.sendEmptyMessage(MSG_ERROR);
					}
					e.printStackTrace();
				}
			}// 结束run()
		}.start();
	}
	/**
	 * 创建上下文菜单
	 * 
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.menu_aty_teacherlist, menu);
	}
	
	/**
	 * Asks for confirmation first; ACTION_DIAL only opens a dialer with the number filled in, so
	 * the user still places the call.
	 */
	private void contextMenu_call_clk(final String phone,String name) {
		new AlertDialog.Builder(this)
				.setTitle(res.getString(R.string.common_notify))
				.setMessage(res.getString(R.string.java_changeTeacherActivity_sureTo) + name + res.getString(R.string.java_changeTeacherActivity_sureToCall))
				.setPositiveButton(res.getString(R.string.common_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Uri uri = Uri
									.parse("tel:" + phone);
							Intent intent = new Intent(
									Intent.ACTION_DIAL, uri);
							startActivity(Intent.createChooser(
									intent, res.getString(R.string.java_changeTeacherActivity_call)));
						}
				})
				.setNegativeButton(res.getString(R.string.common_cancel), null).show();
	}
	
	/**
	 * Takes name before phone, the opposite of contextMenu_call_clk; the callers in
	 * listItemClickAdapter pass them in the matching order.
	 */
	private void contextMenu_sms_clk(final String name , final String phone) {
		//在短信body里加入学员的名字
		new AlertDialog.Builder(this)
				.setTitle(res.getString(R.string.common_notify))
				.setMessage(res.getString(R.string.java_changeTeacherActivity_sureTo) + name + res.getString(R.string.java_changeTeacherActivity_sureToSms))
				.setPositiveButton(res.getString(R.string.common_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										Intent.ACTION_SENDTO);
								// ACTION_SENDTO with an smsto: URI targets messaging apps, and
								// sms_body prefills the text with the teacher's name and NAME.
								intent.setData(Uri.parse("smsto:" + phone));
								intent.putExtra("sms_body",
										name + "教练您好：我是" + NAME
												+ "我想在您门下学习驾车。请您同意。");// 短信内容
								startActivity(Intent.createChooser(intent, res.getString(R.string.java_changeTeacherActivity_sms)));
							}
						})
				.setNegativeButton(res.getString(R.string.common_cancel), null).show();
	}
	
	/**
	 * Only the positive button starts the network request; cancel just closes the dialog.
	 */
	private void contextMenu_select_clk(String name, final String teacherID) {
		new AlertDialog.Builder(ChangeTeacherActivity.this).setMessage(
				res.getString(R.string.java_changeTeacherActivity_yourChoose)
				+ name + res.getString(R.string.java_changeTeacherActivity_yourChoose2)).setTitle(res.getString(R.string.common_notify))
				.setPositiveButton(res.getString(R.string.common_ok),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 向服务器提交学员更换的教练
						Log.i("teacherID", "teacherID=" + teacherID);
						changeTeacher(teacherID);
					}

				}).setNegativeButton(res.getString(R.string.common_cancel), null)
				.show();
	}

	private void changeTeacher(final String coachID) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// Shows progressDialog2 through the handler, because this runs on the worker
					// thread.
					handler.sendEmptyMessage(MSG_START_UPDATE);
					String json = ServerInteracter_GET.changeTeacher(coachID,
							HomeActivity.USER_NAME);
					// Only STATUS_SUCCESS counts as a change; any other status gives the failure
					// dialog, while a thrown exception gives the network-error toast.
					int status = JSONParser_PHP.getStatus(json);
					Log.i("json", "json=" + json + "---status = " + status);
					if (status == JSONParser_PHP.STATUS_SUCCESS) { // 说明更换成功
						handler.sendEmptyMessage(MSG_SUCCESS_UPDATE);
					}else{
						handler.sendEmptyMessage(MSG_FAIL_ALREADY);
					}
				} catch (Exception e) {
					// 说明提交时失败了 可能是网络问题
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_ERROR);
				}
			}
		}.start();
	}

	public void click_clist() {
		actualTeachersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表头部占一个位置
				TeacherBean teacher = teachers.get(position - 1);
				Intent intent = new Intent(ChangeTeacherActivity.this,
						TeacherInfoActivity_.class);
				// 传递序列化的教练对象
				intent.putExtra(SERIALIZABLE, teacher);
				startActivity(intent);
				//缓慢划出动画
				Anim_BetweenActivity.leftOut_rightIn(ChangeTeacherActivity.this);
			}
		});
	}

	/**
	 * Here the position indexes teachers directly, with no header offset, unlike click_clist.
	 */
	public TeacherListAdapter.ListItemClick listItemClickAdapter = new TeacherListAdapter.ListItemClick() {
		@Override
		public void call_click(int position, View v) {
			contextMenu_call_clk(teachers.get(position).getPhone(),
					teachers.get(position).getTeacherName());
		}

		@Override
		public void sms_click(int position, View v) {
			contextMenu_sms_clk(teachers.get(position).getTeacherName(),
					teachers.get(position).getPhone());
		}

		@Override
		public void commit_click(int position, View v) {
			contextMenu_select_clk(teachers.get(position).getTeacherName(),
					teachers.get(position).getTeacherID());
		}
	};


	@Override
	protected void onDestroy() {
		// Stops the image loader shared through DrivingSchool, which the scroll listener in init
		// also uses.
		DrivingSchool.imgLoader.stop();
		// Both dialogs are dismissed here so neither is left attached to a destroyed window.
		cancleProgressDialog();
		// Pairs with addActivity in onCreate so the collector no longer holds this screen.
		ActivityCollector.remove(this);
		super.onDestroy();
	}	
}

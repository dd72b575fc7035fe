/*
 * Shows a paged list of teachers fetched from the server, with pull-down to reload page 1 and
 * pull-up to append the next page. Each load runs on a background thread. The first page also
 * fetches the student's record, caches it and sets NAME and schoolID, which later pages, the SMS
 * text and the teacher request rely on. Background threads report through handler message codes,
 * and the handler opens and closes dialogs and shows toasts. Each row's buttons dial or text the
 * teacher, or send a request for that teacher, which on success is pushed to the coach.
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
import android.widget.EditText;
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
import com.zalvetix.jkt.msgSend.TeacherMsgPusher;
import com.zalvetix.jkt.myView.CustomTopBar;
import com.zalvetix.jkt.parser.JSONParser_PHP;
import com.zalvetix.jkt.sereverInteract.ServerInteracter_GET;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.utils.ActivityCollector;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;

import java.util.ArrayList;

public class TeacherListActivity extends Activity{
	/**
	 * Intent extra key under which the tapped TeacherBean is passed to the info screen.
	 */
	public static final String SERIALIZABLE = "teacher";//用于序列化Extra key

	/**
	 * Replaced wholesale by listHelper.disposeList after each fetch, then handed to the adapter;
	 * the row callbacks and item clicks index into it.
	 */
	protected ArrayList<TeacherBean> teachers;// list的数据集合
	/**
	 * Holds only the last page fetched; FRESHCOMPLETE compares its size with teachers to choose
	 * the scroll position.
	 */
	protected ArrayList<TeacherBean> newTeachers;// 每次获取新数据的临时集合
	private ListView actualTeachersList;
	private PullToRefreshListView freshlst_teachers;//刷新控件
	private TeacherListAdapter adapter;//list的Adapter类
	private Resources res;
	/**
	 * Static, so it is shared by every instance; set from the student name on each page-1 load and
	 * used in the SMS body.
	 */
	private static String NAME = "";
	/**
	 * Set only when page 1 is loaded; later pages reuse the value from the last page-1 load.
	 */
	private int schoolID;
	
	private StudentInfoCacher infoCacher;//对学员缓存
	private TeacherListHelper listHelper;//处理刷新列表数据的辅助类

	private int flag = 0;//0:下拉刷新  1:上拉加载更多
	private int page = 1;//当前抓取的页码
	//=========================消息控制==========================
	private ProgressDialog progressDialog;
	private ProgressDialog progressDialog2;
	
	/**
	 * Empty subclass; handMSG builds the real instance as an anonymous subclass that overrides
	 * handleMessage.
	 */
	private static class myHandler extends Handler {
	}

	private myHandler handler;
	/**
	 * Codes the background threads send to the handler; each picks one branch in handMSG.
	 */
	private final int MSG_START = 2;
	private final int MSG_SUCCESS = 1;
	private final int MSG_ERROR = -1;
	private final int MSG_ERROR_UNKWON = 0;
	private final int FRESHCOMPLETE = 10;// 停止刷新
	
	/**
	 * Stays true until the first pull, so only the initial load shows a blocking dialog and ends
	 * with MSG_SUCCESS; later loads end with FRESHCOMPLETE.
	 */
	private boolean isFirstLoad = true;//第一次加载

	private final int MSG_START_UPDATE = 3;
	private final int MSG_FAIL_UPDATE = 4;
	private final int MSG_SUCCESS_UPDATE = 5;
	private final int MSG_FAIL_ALREADY = 6;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_teacher_list);
		
		// Registered here and removed in onDestroy.
		ActivityCollector.addActivity(this);
		
		res = getResources();
		// Order matters: init needs freshlst_teachers from findView, click_clist needs the
		// ListView from init, and getTeachers' thread needs the handler from handMSG.
		findView();
		init();
		click_clist();
		handMSG();
		getTeachers();
	}

	private void handMSG() {
		// Built with the no-argument Handler constructor on the main thread, so handleMessage runs
		// on the UI thread and can touch views.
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
					// Indeterminate and cancelable, so the back key can close it while the load
					// continues.
					progressDialog = ProgressDialog.show(TeacherListActivity.this,
							res.getString(R.string.common_wait),
							res.getString(R.string.java_teacherList_getInfoing), true, true);
					break;
				case MSG_START_UPDATE:
					progressDialog2 = ProgressDialog.show(TeacherListActivity.this,
							res.getString(R.string.common_wait),
							res.getString(R.string.common_commiting), true, true);
					// Touching outside will not close the commit dialog, but it stays cancelable
					// with back.
					progressDialog2.setCanceledOnTouchOutside(false);
					break;
				case MSG_FAIL_UPDATE:// 选师失败
					cancleProgressDialog();
					new AlertDialog.Builder(TeacherListActivity.this)
					.setTitle(res.getString(R.string.common_notify))
					.setMessage(res.getString(R.string.java_teacherList_sendFailInfo))
					.setPositiveButton(res.getString(R.string.common_ok), null).show();
					break;
				case MSG_SUCCESS_UPDATE:// 选师成功
					cancleProgressDialog();
					Toast.makeText(
							TeacherListActivity.this,
							res.getString(R.string.common_operate_success),
							Toast.LENGTH_LONG).show();
					break;
				case MSG_FAIL_ALREADY:// 多次申请
					cancleProgressDialog();
					new AlertDialog.Builder(TeacherListActivity.this)
							.setTitle(res.getString(R.string.common_notify))
							.setMessage(res.getString(R.string.java_teacherList_hasApplyInfo))
							.setPositiveButton(res.getString(R.string.common_ok), null)
							.show();
					break;
				case MSG_ERROR_UNKWON:
					cancleProgressDialog();
					Toast.makeText(TeacherListActivity.this,
							res.getString(R.string.java_changeTeacherActivity_parseError),
							Toast.LENGTH_LONG).show();
					break;
				case MSG_ERROR:
					cancleProgressDialog();
					Toast.makeText(TeacherListActivity.this,
							res.getString(R.string.common_networkError),
							Toast.LENGTH_LONG).show();
					break;
				case FRESHCOMPLETE:// 停止刷新和上啦
					freshlst_teachers.onRefreshComplete();
					try {
						// Example: after a pull-up that brings 25 rows with 10 new, i = 25 - 10 -
						// 1 = 14, the last old row, so the list stays near where the user was.
						// After a pull-down the sizes match and i is 0. If newTeachers is null the
						// exception path resets page to 1 and shows the no-new-data toast.
						int i=teachers.size()>newTeachers.size()?teachers.size() - newTeachers.size()-1:0;
						actualTeachersList.setSelection(i);
					} catch (Exception e) {
						page = 1;
						Toast.makeText(TeacherListActivity.this,
								res.getString(R.string.java_changeTeacherActivity_noNewData),
								Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					// Reached by any code not listed above; dismisses the first-load dialog and
					// shows a generic failure.
					progressDialog.dismiss();
					Toast.makeText(TeacherListActivity.this,
							res.getString(R.string.common_unkown_fail),
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
	}
	
	/**
	 * Each dialog exists only after its start message arrives, hence the null checks; both are
	 * closed whichever one is open.
	 */
	private void cancleProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (progressDialog2 != null && progressDialog2.isShowing()) {
			progressDialog2.dismiss();
		}
	}

	private void init() {
		infoCacher = new StudentInfoCacher();
		listHelper = new TeacherListHelper();
		
		// The pull-to-refresh view wraps a plain ListView; the header it adds shifts item-click
		// positions by one.
		actualTeachersList = freshlst_teachers.getRefreshableView();
		adapter = new TeacherListAdapter(teachers, this);
		adapter.setListItemClick(listItemClickAdapter);
		actualTeachersList.setAdapter(adapter);
		// The two true flags pause image loading while the list is scrolled or flung.
		actualTeachersList.setOnScrollListener(new PauseOnScrollListener(DrivingSchool.imgLoader, true, true));
		initRefreshListView();
	}

	private void initRefreshListView() {
		// OnRefreshListener2 gives separate callbacks for the header (pull down) and footer (pull
		// up).
		freshlst_teachers
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// From now on results end with FRESHCOMPLETE instead of the blocking
						// dialog.
						isFirstLoad = false;
						flag = 0;// 下来刷新
						page = 1;
						getTeachers();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isFirstLoad = false;
						flag = 1;// 上啦刷新
						// Pull-up asks for the next page (stepped back again if it fails). Pull-down
						// goes back to page 1 and replaces the list.
						page++;
						getTeachers();
					}
				});

		// Plays a sound as the pull moves between reset, pull and release states.
		SoundPullEventListener<ListView> soundListener = new SoundPullEventListener<ListView>(
				this);
		soundListener.addSoundEvent(PullToRefreshBase.State.RESET,
				R.raw.aty_findteacher_state_reset);
		soundListener.addSoundEvent(PullToRefreshBase.State.PULL_TO_REFRESH,
				R.raw.aty_findteacher_state_pull);
		soundListener.addSoundEvent(PullToRefreshBase.State.RELEASE_TO_REFRESH,
				R.raw.aty_findteacher_state_release);
		freshlst_teachers.setOnPullEventListener(soundListener);

		// The (true, false) proxy sets the header labels; the (false, true) proxy below sets the
		// footer labels.
		freshlst_teachers.getLoadingLayoutProxy(true, false).setPullLabel(
				res.getString(R.string.common_pullToFresh));
		freshlst_teachers.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel(res.getString(R.string.common_freshing));
		freshlst_teachers.getLoadingLayoutProxy(true, false).setReleaseLabel(
				res.getString(R.string.common_upToFresh));

		freshlst_teachers.getLoadingLayoutProxy(false, true).setPullLabel(
				res.getString(R.string.common_loadMore));
		freshlst_teachers.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(res.getString(R.string.common_loading));
		freshlst_teachers.getLoadingLayoutProxy(false, true).setReleaseLabel(
				res.getString(R.string.common_upToLoad));
	}

	private void findView() {
		freshlst_teachers = (PullToRefreshListView) findViewById(R.id.aty_teacherlist_cltv);
		CustomTopBar topBar=(CustomTopBar) findViewById(R.id.aty_teacherlist_topBar);
		topBar.setActivity(this);
	}

	// 异步获取数据
	private void getTeachers() {
		// Network work runs here, off the main thread; list changes go through runOnUiThread and
		// the dialogs and toasts through handler messages.
		new Thread() {
			@Override
			public void run() {
				super.run();
				if (isFirstLoad) {
					handler.sendEmptyMessage(MSG_START);// 弹出等待框
				}
				String json_getStudentInfo, json_getTeachers;
				try {
					// Only page 1 refreshes the student record, NAME and schoolID; later pages
					// skip it.
					if(page<2){
					json_getStudentInfo = ServerInteracter_GET.getStudentInfo(
							HomeActivity.USER_NAME,
							HomeActivity.USER_PASSWORD);
					Student student = JSONParser_PHP.getStudentInfo(json_getStudentInfo);
					NAME = student.getStudentname();
					// A non-numeric school ID throws here and ends in the catch, like a network
					// error.
					schoolID=Integer.parseInt(student.getSchoolID());
					infoCacher.saveOrUpdateStudent(student);//缓存学员信息
					}
					// Asks for the current page of teachers in the student's school.
					json_getTeachers=ServerInteracter_GET.getTeacherList(page, schoolID);
					newTeachers = JSONParser_PHP.getTeacherList(json_getTeachers);
					// Merges or replaces the list according to flag (0 replaces on pull-down, 1
					// appends on pull-up), on the UI thread: the ListView must not see the
					// adapter's rows change before it is notified.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// disposeList returns the list to keep, replacing or extending the old
							// one according to flag.
							teachers=listHelper.disposeList(teachers, newTeachers, flag);
							adapter.setData(teachers);
							adapter.notifyDataSetChanged();
						}
					});
					// runOnUiThread from this thread posts to the main looper ahead of this
					// message, so FRESHCOMPLETE sees the merged list when it scrolls.
					if (isFirstLoad) {
						handler.sendEmptyMessage(MSG_SUCCESS);
					}else {
						handler.sendEmptyMessage(FRESHCOMPLETE);
					}
				} catch (Exception e) {
					// A failed pull-up steps page back, so the next pull-up asks for the same page again.
					if (flag == 1) {
						page--;
					}
					// Only the first load has a blocking dialog to close. Refreshes always send
					// FRESHCOMPLETE, even on failure, so the pull spinner still stops. Either way the
					// error is shown.
					if (isFirstLoad) {
						handler.sendEmptyMessage(MSG_ERROR);
					}else{
						handler.sendEmptyMessage(FRESHCOMPLETE);
						handler.sendEmptyMessage(MSG_ERROR);
					}
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	//===========================以下为教练选择==============================

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.menu_aty_teacherlist, menu);
	}

	//======================================================
	public TeacherListAdapter.ListItemClick listItemClickAdapter = new TeacherListAdapter.ListItemClick() {
		@Override
		public void call_click(int position, View v) {
			// Arguments follow menu_call_clk's order (phone, then name); the SMS call below passes
			// name first to match its own signature.
			menu_call_clk(teachers.get(position).getPhone(), teachers.get(position).getTeacherName());
		}

		@Override
		public void sms_click(int position, View v) {
			menu_sms_clk(teachers.get(position).getTeacherName(), teachers.get(position).getPhone());
		}

		@Override
		public void commit_click(int position, View v) {
			menu_select_clk(teachers.get(position).getTeacherName(), teachers.get(position).getTeacherID());
		}
	};
	
	/**
	 * Asks for confirmation, then opens a dialer chooser; ACTION_DIAL fills in the number but the
	 * user still has to place the call.
	 */
	private void menu_call_clk(final String phone,final String name) {
		new AlertDialog.Builder(TeacherListActivity.this)
				.setTitle(res.getString(R.string.common_notify))
				.setMessage(
						res.getString(R.string.java_changeTeacherActivity_sureTo)
								+ name
								+ res.getString(R.string.java_changeTeacherActivity_sureToCall))
				.setPositiveButton(res.getString(R.string.common_ok),
						new DialogInterface.OnClickListener() {// 拨打电话
							public void onClick(DialogInterface dialog,
									int which) {
								Uri uri = Uri.parse("tel:" + phone);
								Intent it = new Intent(Intent.ACTION_DIAL, uri);
								startActivity(Intent.createChooser(it,
										res.getString(R.string.java_changeTeacherActivity_call)));
							}
						})
				.setNegativeButton(res.getString(R.string.common_cancel), null)
				.show();
	}
	
	private void menu_sms_clk(final String name,final String phone) {
		new AlertDialog.Builder(TeacherListActivity.this)
		.setTitle(res.getString(R.string.common_notify))
		.setMessage(
				res.getString(R.string.java_changeTeacherActivity_sureTo)
						+ name
						+ res.getString(R.string.java_changeTeacherActivity_sureToSms))
		.setPositiveButton(res.getString(R.string.common_ok),
				new DialogInterface.OnClickListener() {// 发送短信
					public void onClick(DialogInterface dialog,
							int which) {
						// SENDTO with an smsto: URI and an sms_body extra opens a messaging app
						// with the number and text filled in; the text uses NAME from the last
						// page-1 load.
						Intent it = new Intent(Intent.ACTION_SENDTO);
						it.setData(Uri.parse("smsto:" + phone));
						it.putExtra("sms_body",	name+"教练您好：我是"+NAME+"我想在您门下学习驾车。请您同意。");
						startActivity(Intent.createChooser(it,res.getString(R.string.java_changeTeacherActivity_sms)));
					}
				})
		.setNegativeButton(res.getString(R.string.common_cancel), null)
		.show();
	}
	private void menu_select_clk(final String name, final String teacherID) {
		// The input box becomes the dialog body; its trimmed text goes to the coach as an extra
		// message, at most three lines shown.
		final EditText text = new EditText(this);
		text.setHint(res.getString(R.string.java_yuecheActivity_sendExtraMsg)
				+ name);
		text.setMaxLines(3);
		new AlertDialog.Builder(this)
				.setTitle(res.getString(R.string.common_notify))
				.setView(text)
				.setPositiveButton(res.getString(R.string.common_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									String extra = text.getText().toString()
											.trim();
									Log.i("teacherID", "teacherID=" + teacherID);
									// Only starts a thread, so network and parse errors are
									// handled in that thread, not by this catch.
									select_teacher(teacherID, extra);
								} catch (Exception e) {
									e.printStackTrace();
									// Any failure starting the request shows the send-failed dialog.
									handler.sendEmptyMessage(MSG_FAIL_UPDATE);
								}
							}
						})
				.setNegativeButton(res.getString(R.string.common_cancel), null)
				.show();
	}

	/**
	 * 向后台发选师请求，status返回100 成功后再通过 IM 推送给教练
	 */
	private void select_teacher(final String coachID, final String extra) throws Exception {
		// Shows the commit dialog, then sends the request. A success status leads to a push to the
		// coach, and MSG_FAIL_UPDATE if that push throws. Any other status gives MSG_FAIL_ALREADY,
		// and any other exception gives MSG_ERROR.
		new Thread() {
			@Override
			public void run() {
				super.run();
				String json;
				try {
					handler.sendEmptyMessage(MSG_START_UPDATE);// 弹出等待框
					// Reads the student that getTeachers cached on its page-1 load; that record is
					// what the push sends to the coach.
					Student student = infoCacher.getStudentFromDb();
					json = ServerInteracter_GET
							.selectTeacher(coachID, HomeActivity.USER_NAME);
					int status = JSONParser_PHP.getStatus(json);
					Log.i("json", "json=" + json + "---status = " + status);
					if (status == JSONParser_PHP.STATUS_SUCCESS) {
						try {
							TeacherMsgPusher.pushToCoach_select(coachID, TeacherMsgPusher.APPLY_COACH, student,
									extra);
							handler.sendEmptyMessage(MSG_SUCCESS_UPDATE);
						} catch (Exception e) {
							handler.sendEmptyMessage(MSG_FAIL_UPDATE);
						}
					} else {
						handler.sendEmptyMessage(MSG_FAIL_ALREADY);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_ERROR);
				}
			}
		}.start();
	}

	//=======================以下为点击查看信息==========================

	
	/**
	 * 点击查看信息
	 */
	public void click_clist() {
		// A tap on a row opens the teacher's detail screen with that row's bean.
		actualTeachersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带有下拉刷新头，位置需减1
				TeacherBean single = teachers.get(position - 1);
				Intent intent = new Intent(TeacherListActivity.this,
						TeacherInfoActivity_.class);
				intent.putExtra(SERIALIZABLE, single);
				startActivity(intent);
				// Plays the slide transition after the new screen is started.
				Anim_BetweenActivity.leftOut_rightIn(TeacherListActivity.this);
			}
		});

	}


	@Override
	protected void onDestroy() {
		// Stops the shared image loader when this screen is destroyed.
		DrivingSchool.imgLoader.stop();
		// Dismisses both dialogs before the window goes away, so neither leaks.
		cancleProgressDialog();
		ActivityCollector.remove(this);
		super.onDestroy();
	}

}

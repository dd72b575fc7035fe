/*
 * Home screen that reads the saved login state from the "user" preferences, shows the one action
 * button that matches the user's stored progress, and runs an advert carousel plus a fan-out
 * shortcut menu. Much of its state is static (homeActivity, shared_pre, mhandler and the USER_
 * fields), so other screens can call updateHomeActivity, updateNetWorkText and updateHomeRedPoint
 * or post to mhandler; each of these does nothing while homeActivity is null. A pull-down refresh
 * logs in again in the background, then completeFresh reloads the preferences on the UI thread.
 * The back key first collapses the menu, then needs a second press within three seconds to close
 * every collected activity.
 */
package com.zalvetix.jkt.ui;

import BannerView.CircleFlowIndicator;
import BannerView.IAdvertiseView;
import BannerView.ViewFlow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalvetix.jkt.DrivingSchool;
import com.zalvetix.jkt.JPush.JMService;
import com.zalvetix.jkt.JPush.JPushHelper;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.db.DBmamager;
import com.zalvetix.jkt.db.DBoperater;
import com.zalvetix.jkt.javaBean.personalCenter.UserInfo;
import com.zalvetix.jkt.parser.JSONParser_PHP;
import com.zalvetix.jkt.questionBank.tiku.TikuActivity_;
import com.zalvetix.jkt.sereverInteract.ServerInteracter_GET;
import com.zalvetix.jkt.ui.assistant.EassistantActivity_;
import com.zalvetix.jkt.ui.baoMing.SelectSchoolActivity_;
import com.zalvetix.jkt.ui.learnSkill.JiQiaoActivity;
import com.zalvetix.jkt.ui.login.LoginActivity;
import com.zalvetix.jkt.ui.msgCenter.MSGCenter;
import com.zalvetix.jkt.ui.orderExam.OrderRecordActivity_;
import com.zalvetix.jkt.ui.personalCenter.UserInfoNavActivity_;
import com.zalvetix.jkt.ui.selectTeacher.FindTeacherActivity_;
import com.zalvetix.jkt.ui.selectTeacher.TeacherListActivity;
import com.zalvetix.jkt.ui.setting.SettingActivity;
import com.zalvetix.jkt.utils.ActivityCollector;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;
import com.zalvetix.jkt.utils.MsgNumPool;
import com.zalvetix.jkt.utils.RedPointHelper;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

/**
 * 首页
 */
@EActivity
public class HomeActivity extends Activity {
	
	//启动服务的广播更新
	@SuppressLint("HandlerLeak") 
	public static Handler mhandler;
	/**
	 * Message code posted 3000 ms after the first back press, to reset isExit.
	 */
	private static final int EXIT_APP=0;
	
	public static HomeActivity homeActivity;
	public static SharedPreferences shared_pre;
	public Editor shared_editor;
	public static String USER_NAME = "";
	public static String USER_PASSWORD = "";
	public static boolean isAutoLogin = false; // 是否自动登录
	public static boolean isLogin = false;
	public static boolean netIsWork = true;/** 网站能否正常工作*/
	/**
	 * Value 11 is used whenever the user is logged out, and in checkUserRole it shows only the
	 * sign-up button.
	 */
	public static int USER_PROGRESS=11;
	/**
	 * Set only after both image caches have been cleared, so caches are cleared at most once per
	 * activity instance.
	 */
	private boolean isCleared=false;
	
	private RelativeLayout btn_chooseCoach;
	private RelativeLayout btn_baoMing;
	private RelativeLayout btn_applyCar;
	/**消息提醒按钮*/
	private RelativeLayout btn_msg;
	private RedPointHelper redPointHelper_msgBtn;
	/**
	 * Message codes handled by mhandler; other code can post them to set or clear the badge on the
	 * message button.
	 */
	public static final int SET_REDPOINT=9011;
	public static final int CLEAR_REDPOINT=0x6666;
	private ImageView img_keepout;
	private TextView tv_netWork;
	/** 广告轮播一些变量*/
	ViewFlow fv;
	private CircleFlowIndicator cfi;
	private IAdvertiseView iAdvertiseView;
	private ArrayList<String> imageUrlList;
	/***下拉刷新相关变量*/
	PullToRefreshScrollView refreshView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView must run first because init and handlMSG use the views, and handlMSG must come
		// before init because updateHomeActivity can post CLEAR_REDPOINT to mhandler.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		ActivityCollector.addActivity(this);
		
		findView();
		handlMSG();
		init();
		myMenu_init();
	}
	
	
	@Override
	protected void onResume() {
		// Refreshes the unread badge each time the screen comes back to the front, since messages
		// may have been read on another screen.
		updateHomeRedPoint();
		super.onResume();
	}
	
	private void findView() {
		img_keepout = (ImageView) findViewById(R.id.aty_home_keepout_image);
		btn_chooseCoach = (RelativeLayout) findViewById(R.id.aty_home_btn_chooseCoach);
		btn_baoMing = (RelativeLayout) findViewById(R.id.aty_home_btn_baoming);
		btn_applyCar = (RelativeLayout) findViewById(R.id.aty_home_btn_applyCar);
		btn_msg= (RelativeLayout) findViewById(R.id.aty_home_btn_msg);
		tv_netWork = (TextView) findViewById(R.id.aty_home_tv_netError);
		fv = (ViewFlow) findViewById(R.id.viewflow);
		cfi = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		refreshView= (PullToRefreshScrollView) findViewById(R.id.aty_home_fresh);
	}
	
	private void init() {
		// 初始化 首页的广告
		startService(new Intent(this, JMService.class));
		initPullRefreshLis();
		initIAdvertiseList();
		// shared_pre and homeActivity are assigned before updateHomeActivity is called, because
		// that method returns early while homeActivity is null and otherwise reads shared_pre.
		shared_pre = getSharedPreferences("user", MODE_MULTI_PROCESS);
		shared_editor= shared_pre.edit();
		homeActivity = this;
		// The badge helper must exist before updateHomeActivity, which reaches it through
		// updateHomeRedPoint when the user is logged in.
		redPointHelper_msgBtn=new RedPointHelper(this,btn_msg);
		setListener();
		updateHomeActivity();
		updateNetWorkText();
	}

	
	/**
	 * 初始化下拉刷新的响应事件,刷新的时候，重新登录，清空缓存，通知home更新界面，
	 */
	private void initPullRefreshLis(){
		// 设置拉动时的提示文字
		refreshView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		// getLoadingLayoutProxy(true, false) sets the labels only on the top (pull-down) header.
		refreshView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
		refreshView.getLoadingLayoutProxy(true, false).setReleaseLabel("释放刷新");
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refresh();
			}
		});
		
	}

	@Background
	public void refresh() {
		loginAgain();
		clearImageLoaderCache();
		completeFresh();
	}
	private void loginAgain(){
		// Logs in with the static credentials last loaded by updateHomeActivity, which are empty
		// strings when logged out.
		UserInfo user=new UserInfo(USER_NAME,USER_PASSWORD);
		String json;
		try {
			json=ServerInteracter_GET.checkPass(user);
			Log.i("json", "json="+json);
			int status=JSONParser_PHP.getStatus(json);
			int progress=JSONParser_PHP.getProgress(json);
			// The new progress is saved only on a successful status and only if it differs from
			// the current value; completeFresh then reloads it into USER_PROGRESS and the buttons.
			if(JSONParser_PHP.STATUS_SUCCESS==status&&progress!=USER_PROGRESS){
				shared_editor.putInt("progress", progress);
				shared_editor.commit();
			}
			//登陆极光聊天服务器
			JMessageClient.login(USER_NAME, USER_PASSWORD,null);
		} catch (Exception e) {
			// Any failure is only printed, and the refresh still completes.
			e.printStackTrace();
		}
	}
	
	public void clearImageLoaderCache(){
		try {
			// If either clear call throws, isCleared stays false and the next refresh tries again.
			if(!isCleared){
				DrivingSchool.imgLoader.clearMemoryCache();
				DrivingSchool.imgLoader.clearDiskCache();
				isCleared=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@UiThread 
	public void completeFresh() {
		refreshView.onRefreshComplete();
		updateHomeActivity();
		// updateHomeActivity has already reloaded the login fields from preferences by the time
		// this runs.
		DBoperater.DBFirstCreat(homeActivity, null);
	}
	
	private void setListener() {
		img_keepout.setOnClickListener(img_keepout_click);
		tv_netWork.setOnClickListener(tv_showNetRrror_click);
	}

	/**
	 * 初始化  广告轮播图控件的图片
	 */
	private void initIAdvertiseList(){
		imageUrlList = new ArrayList<String>();
        // The host and port come from the system property jkt.server, falling back to a fixed
        // default; all three advert URLs share it.
        imageUrlList.add("http://" + System.getProperty("jkt.server", "203.0.113.37:8080") + "/JiaXiao/Advertise/img_01.jpg");   // 载入图片地址
        imageUrlList.add("http://" + System.getProperty("jkt.server", "203.0.113.37:8080") + "/JiaXiao/Advertise/img_02.jpg");
        imageUrlList.add("http://" + System.getProperty("jkt.server", "203.0.113.37:8080") + "/JiaXiao/Advertise/img_03.jpg");
        iAdvertiseView = new IAdvertiseView ( this );
        // The carousel view and its circle indicator are passed in together, so the indicator
        // follows the pages of fv.
        iAdvertiseView.loadAdvertisement ( fv , cfi, imageUrlList );
	}
	

	private void handlMSG(){
		// The Handler is created in onCreate on the main thread, so handleMessage runs on the UI
		// thread even when a message is posted from elsewhere.
		mhandler = new myHandler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				//退出提示过期，重置退出标志
				case EXIT_APP:
					// Lets the next back press show the exit toast again instead of exiting.
					isExit = false;
					break;
				//设置首页的消息提醒性质的红点
				case SET_REDPOINT:
					updateHomeRedPoint();
					break;
				case CLEAR_REDPOINT:
					//清除首页红点
					redPointHelper_msgBtn.setBadgeCount(0);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 用于首页各个组件的更新
	 */
	public static void updateHomeActivity(){
		// Returns early before init has run and after onDestroy has cleared homeActivity.
		if(homeActivity!=null){
			// 刷新首页登录的信息相关
			isAutoLogin = shared_pre.getBoolean("auto", false);
			isLogin = shared_pre.getBoolean("islogin", false);
			if(isLogin){
				USER_NAME=shared_pre.getString("name", "");
				USER_PASSWORD=shared_pre.getString("password", "");
				// Falls back to 11 when no progress is stored, which is the same value used when
				// logged out.
				USER_PROGRESS=shared_pre.getInt("progress", 11);
			}else{
				USER_NAME="";
				USER_PASSWORD="";
				USER_PROGRESS=11;
			}
			DBoperater.DBFirstCreat(homeActivity, null);
			updateHomeRedPoint();
			// Runs last, so the button choice uses the USER_PROGRESS value just read.
			homeActivity.checkUserRole();
		}
	}
	
	/**
	 * 根据是否连接到网络更新标志文字
	 */
	public static void updateNetWorkText(){
		if(homeActivity!=null){
			// Reads the static netIsWork flag; when it is true, it hides the banner and also logs
			// the push client in or out to match isLogin.
			if (netIsWork) {
				homeActivity.tv_netWork.setVisibility(View.GONE);
				// 网络可用时,登录一次
				if(isLogin)
					JPushHelper.loginJpush(homeActivity, USER_NAME, USER_PASSWORD, null,null,null);
				else
					JPushHelper.logOutJpush(homeActivity, null);
			} else {
				homeActivity.tv_netWork.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/***
	 * 用于更新首页的消息栏,包括新消息提醒,入口组装器更新
	 */
	public static void updateHomeRedPoint(){
		if(homeActivity!=null){
			// When logged in, the helper counts unread messages; otherwise the stored count is
			// zeroed and the badge is cleared through the handler.
			if(isLogin)
				homeActivity.redPointHelper_msgBtn.updateAllUnreadMsg();
			else{
				MsgNumPool.NOTIFY_NUM=0;
				mhandler.sendEmptyMessage(CLEAR_REDPOINT);
			}
				
		}
	}
	
	
	/**
	 * 根据进度，修改去按钮的出现状态
	 */
	public void checkUserRole(){
		// Picks one of three buttons: 11 shows sign-up, 12 or 14 shows choose-coach, and 13 shows
		// book-exam; any other value leaves visibility unchanged.
		switch (USER_PROGRESS) {
		case 11:
			//报名
			btn_baoMing.setVisibility(View.VISIBLE);
			btn_chooseCoach.setVisibility(View.GONE);
			btn_applyCar.setVisibility(View.GONE);
			break;
		case 12:
		case 14:
			//选择老师
			btn_baoMing.setVisibility(View.GONE);
			btn_chooseCoach.setVisibility(View.VISIBLE);
			btn_applyCar.setVisibility(View.GONE);
			break;
		case 13:
			//预约考试
			btn_baoMing.setVisibility(View.GONE);
			btn_chooseCoach.setVisibility(View.GONE);
			btn_applyCar.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	//点击遮罩，收起菜单
	private View.OnClickListener img_keepout_click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The full-screen mask is visible only while the menu is open or opening, and a tap on
			// it collapses the menu.
			if (isSpan)
				ani_in();
		}
	};
	//点击顶部的 提示无网络的 按钮
			private View.OnClickListener tv_showNetRrror_click=new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
						// If the wireless settings screen cannot be started, the catch opens the
						// general settings screen instead.
						Intent intent=new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
						startActivity(intent);
					}catch (Exception e) {
						Intent intent=new Intent(android.provider.Settings.ACTION_SETTINGS);
						startActivity(intent);
					}
					
				}
			};
			
	/**
	 * 点击我的信息后,跳转到
	 * 当已登录的时候，跳转到信息界面ufo
	 * 当未登录的时候，跳转到登陆界面
	 * @param v
	 */
	@SuppressWarnings("unused")
	public void clk_btn_userInfo(View v) {
		Intent intent;
		// Logged-in users go to the profile screen with their credentials as extras; everyone else
		// goes to the login screen.
		if (isLogin) {
		intent = new Intent(this, UserInfoNavActivity_.class);
		intent.putExtra("name", USER_NAME);
		intent.putExtra("password", USER_PASSWORD);
		} else {
		intent = new Intent(this, LoginActivity.class);
		
	}
	
		startActivity(intent);
		// 页面间动画：左出 右进
		Anim_BetweenActivity.leftOut_rightIn(this);
}

	/**
	 * 点击 选择老师 跳转
	 * 
	 */
	@SuppressWarnings("unused")
	@SuppressLint("ShowToast") 
	public void clk_home_chooseTeacer(View v) {
		// Passes the stored credentials even when they are empty because the user is logged out.
		Intent intent = new Intent(this, TeacherListActivity.class);
		intent.putExtra("name", USER_NAME);
		intent.putExtra("password", USER_PASSWORD);
		startActivity(intent);
		// 页面间动画：左出 右进
		Anim_BetweenActivity.leftOut_rightIn(this);
	}

	/**
	 * 点击 报名 跳转
	 * 
	 */
	@SuppressWarnings("unused")
	@SuppressLint("ShowToast") 
	public void clk_home_baoMing(View v) {
		Intent intent = new Intent(this, SelectSchoolActivity_.class);
		startActivity(intent);
		// 页面间动画：左出 右进
		Anim_BetweenActivity.leftOut_rightIn(this);
	}
	/**
	 * 点击消息按钮 跳转
	 */
	public void news_click(View v) {
		@SuppressWarnings("unused")
		Intent intent = new Intent(this, MSGCenter.class);
		startActivity(intent);
		// 页面间动画：左出 右进
		Anim_BetweenActivity.leftOut_rightIn(this);
		
	}

	/**
	 * 点击 预约考试 跳转
	 */
	@SuppressWarnings("unused")
	public void clk_home_applyCar(View v) {
		Intent intent = new Intent(this, OrderRecordActivity_.class);
		startActivity(intent);
		// 页面间动画：左出 右进
		Anim_BetweenActivity.leftOut_rightIn(this);
	}

	/**
	 * Set by the first back press and cleared by the delayed EXIT_APP message, giving a
	 * three-second window for a second press.
	 */
	private boolean isExit=false;
	//按手机的返回键
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if(keyCode== KeyEvent.KEYCODE_BACK){
				// Returns false without calling super, so the platform's default back handling
				// never runs for this key.
				if (isSpan) {
					ani_in();
				}else
					ToQuitTheApp();
				return false;
			}
			return super.onKeyDown(keyCode, event);
		}
	private void ToQuitTheApp(){
		if(isExit){
			Exit();
		}else{
			isExit=true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// Example: a first press at time 0 shows the toast, a second press before 3000 ms
			// calls Exit, and a press after that starts the cycle again.
			mhandler.sendEmptyMessageDelayed(EXIT_APP, 3000);
		}
	}

	
	/**
	 * 点击 课目答题 跳转
	 */
	public void keMuDaTi(View v){
			Intent intent = new Intent(this, TikuActivity_.class);
			startActivity(intent);

		// 页面间动画：左出 右进
		Anim_BetweenActivity.leftOut_rightIn(this);
	}

	/**
	 * 遇到困难 点击 设置 跳转
	 */
	public void click_home_encounter(View view) {
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
		// 页面间动画：左出 右进
		Anim_BetweenActivity.leftOut_rightIn(this);
	}

	/**
	 * 点击 技巧 跳转
	 */
	@SuppressWarnings("unused")
	public void clk_home_jiqiao(View v) {
		Intent intent = new Intent(this, JiQiaoActivity.class);
		startActivity(intent);
		// 页面间动画：左出 右进
		Anim_BetweenActivity.leftOut_rightIn(this);
	}
	private void Exit(){
		// Removes all of this app's notifications before clearing the databases and finishing
		// every collected activity.
		NotificationManager m = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);  
		m.cancelAll();  
		if (DBmamager.commonDb!=null) {
			DBmamager.clearAllDB();
		}
		ActivityCollector.finishAll();
	}
	
	 @Override
	  protected void onDestroy() 
	  {
		  NotificationManager m = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);  
		  m.cancelAll();  
		  // Clears the statics only if they still point to this instance, so destroying an older
		  // home screen does not detach a newer one.
		  if (homeActivity == this) {
			  // 销毁后静态引用与handler不再持有本页面
			  mhandler.removeCallbacksAndMessages(null);
			  mhandler = null;
			  homeActivity = null;
		  }
		  super.onDestroy();
		  ActivityCollector.remove(this);
	  }
		//********************************//
		//添加能动菜单
	  private int[] id ={ R.id.img_b, R.id.img_c, R.id.img_d, R.id.img_e, R.id.img_f };  
		private List<Button> list = new ArrayList<Button>();
	    /**
	     * Arc radius in pixels, read from a dimension resource in myMenu_init.
	     */
	    private float weixing_r;
		/**
		 * True only after the open animation ends, and false again after a collapse ends.
		 */
		private boolean isSpan=false;
		/**
		 * Angle step so the buttons span a quarter circle: with five ids it is PI/8 (22.5°),
		 * placing the buttons at 0°, 22.5°, 45°, 67.5° and 90°.
		 */
		double degree = Math.PI / ((id.length - 1) * 2);
	    
		/**初始化 迷你菜单容器*/
		private void myMenu_init(){
			// The radius is read before any open animation can run, because every translation in
			// the menu is built from it.
			weixing_r=getResources().getDimension(R.dimen.aty_main_weixing_r);
			Log.i("dimen", "dimen="+weixing_r);
			for (int i = 0; i < id.length; i++) {
				// Each button is kept in list, in the same order as id, so list.get(i) matches the
				// angle degree * i.
				Button img = (Button) findViewById(id[i]);
				img.setOnClickListener(clickLis);
				list.add(img);
			}
		}

		/** 菜单展开*/
		public void img_ani_click(View v) {
			if (!isSpan)
				ani_out();
			else
				ani_in();
		}

		/** 菜单 展开的动画*/
		private void ani_out() {
			AnimatorSet set_span = new AnimatorSet();
			List<Animator> anis_span = new ArrayList<Animator>();
			for (int i = 0; i < id.length; i++) {
				list.get(i).clearAnimation();
				// Negated cos and sin move the buttons left and up. For example, i = 0 ends at
				// (-r, 0) and i = 4 ends at (0, -r), where r is weixing_r.
				ObjectAnimator ani = ObjectAnimator.ofFloat(list.get(i), "translationX", 0, -(weixing_r * (float) Math.cos(degree * i)));
				ObjectAnimator ani2 = ObjectAnimator.ofFloat(list.get(i), "translationY", 0, -(weixing_r * (float) Math.sin(degree * i)));
				//按顺序进行
				ani.setStartDelay(i * 10);
				ani2.setStartDelay(i * 10);
				anis_span.add(ani);
				anis_span.add(ani2);
			}
			set_span.playTogether(anis_span);
			set_span.setDuration(150);
			set_span.setInterpolator(new OvershootInterpolator());
			set_span.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					// The buttons are made visible when the animation starts, because a collapse
					// leaves them GONE.
					for (Button btn : list)
						btn.setVisibility(View.VISIBLE);
					
				}
												
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					img_keepout.setVisibility(View.VISIBLE);
					// isSpan only becomes true at the end, so tapping the toggle while the menu is
					// opening calls ani_out again.
					isSpan = true;
					}
			});
			set_span.start();
			img_keepout.setVisibility(View.VISIBLE);
		}

		/** 菜单 收缩的动画*/
		private void ani_in() {
			AnimatorSet set_in = new AnimatorSet();
			List<Animator> anis_in = new ArrayList<Animator>();
			for (int i = 0; i < id.length; i++) {
				list.get(i).clearAnimation();
				// Reverses the open animation, from each button's arc position back to the origin.
				ObjectAnimator ani = ObjectAnimator.ofFloat(list.get(i), "translationX", -(weixing_r * (float) Math.cos(degree* i)), 0);
				ObjectAnimator ani2 = ObjectAnimator.ofFloat(list.get(i), "translationY", -(weixing_r * (float) Math.sin(degree* i)), 0);
				ani.setStartDelay(i * 10);
				ani2.setStartDelay(i * 10);
				anis_in.add(ani);
				anis_in.add(ani2);
			}
			set_in.playTogether(anis_in);
			set_in.setDuration(150);
			set_in.start();
			set_in.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// After the collapse the buttons are GONE, so they cannot be tapped while the
					// menu is hidden.
					for (Button btn : list)
						btn.setVisibility(View.GONE);
					img_keepout.setVisibility(View.GONE);
					isSpan = false;
				}
			});
		}

		//点击“迷你菜单”上的按钮的响应
		private void clickAction(View v) {
			// Only img_c, img_e and img_f open a screen; a tap on img_b or img_d only plays the
			// collapse.
			switch (v.getId()) {
			case R.id.img_c:
				findTeacher();
				break;
			case R.id.img_e:
				Eassistant( v);
				break;
			case R.id.img_f:
				@SuppressWarnings("unused")
				Intent intent = new Intent(this, SettingActivity.class);
				startActivity(intent);
				// 页面间动画：左出 右进
				Anim_BetweenActivity.leftOut_rightIn(this);
				break;

			default:
				break;
			}

		}
		private void findTeacher(){
			@SuppressWarnings("unused")
			Intent intent;
			// A logged-out user sees a toast and is sent to login instead of the teacher search.
			if(isLogin){
				intent = new Intent(this,FindTeacherActivity_.class );			
			}else {
				Toast.makeText(this, "您还没登录，请登录再试", Toast.LENGTH_SHORT).show();
				intent = new Intent(this, LoginActivity.class);
			}
		startActivity(intent);
		// 页面间动画：左出 右进
		Anim_BetweenActivity.leftOut_rightIn(homeActivity);
			
		}
		private void Eassistant(View v) {
			@SuppressWarnings("unused")
			Intent intent = new Intent(this, EassistantActivity_.class);
			startActivity(intent);
			// 页面间动画：左出 右进
			Anim_BetweenActivity.leftOut_rightIn(this);
				
			}
		
		private View.OnClickListener clickLis = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickAni(v);
			}
		};

		/**
		 * Same collapse as ani_in, but with a start delay and a caller-set duration. When it ends,
		 * it resets the tapped button and then runs its action.
		 */
		private void ani_in2(final View v,int startDelay,int duration){
			AnimatorSet set = new AnimatorSet();
			List<Animator> anis = new ArrayList<Animator>();
			for (int i = 0; i < id.length; i++) {
				list.get(i).clearAnimation();
				ObjectAnimator ani = ObjectAnimator.ofFloat(list.get(i), "translationX", -(weixing_r * (float) Math.cos(degree* i)), 0);
				ObjectAnimator ani2 = ObjectAnimator.ofFloat(list.get(i), "translationY", -(weixing_r * (float) Math.sin(degree* i)), 0);
				ani.setStartDelay(i * 10);
				ani2.setStartDelay(i * 10);
				anis.add(ani);
				anis.add(ani2);
			}
			set.playTogether(anis);
			set.setStartDelay(startDelay);
			set.setDuration(duration);
			set.start();
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					isSpan = false;
					img_keepout.setVisibility(View.GONE);
					// Restores the alpha and scale that clickAni changed, so the button looks
					// normal the next time the menu opens.
					v.setAlpha(1);
					v.setScaleX(1);
					v.setScaleY(1);
					for (Button btn : list)
						btn.setVisibility(View.GONE);
					// The action runs only after the collapse ends, so the new screen opens once
					// the menu is closed.
					clickAction(v);
				}
			});
		}
		
		private void clickAni(final View v) {
			AnimatorSet set = new AnimatorSet();
			// The tapped button fades out while doubling in size over 200 ms.
			ObjectAnimator ani_alpha = ObjectAnimator.ofFloat(v, "alpha", 1, 0);
			ObjectAnimator ani_scal_x = ObjectAnimator.ofFloat(v, "scaleX", 1, 2);
			ObjectAnimator ani_scal_y = ObjectAnimator.ofFloat(v, "scaleY", 1, 2);
			set.playTogether(ani_alpha, ani_scal_x, ani_scal_y);
			set.setDuration(200);
			set.start();
			// The collapse waits 200 ms, so it starts when the tap effect ends and lasts 150 ms.
			ani_in2(v, 200, 150);
		}

	/**
	 * Has no members of its own; handlMSG subclasses it anonymously to supply handleMessage.
	 */
	private static class myHandler extends Handler {
	}
	
}

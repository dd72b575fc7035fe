/*
 * Lets the user state six coach preferences by tapping one of six star images, each bound to one
 * int field that defaults to 50, the center of the seek bar. Tapping a star hides the others and
 * shows a blur layer, a seek bar and two end labels; dragging writes the progress into that star's
 * field, scales the star and recolors the labels. On first window focus, lines from a center star
 * to each star are drawn into a bitmap while the stars animate outward from the center. Commit
 * needs two taps within 3000 ms; the second saves all six values to shared preferences and opens
 * the match screen.
 */
package com.zalvetix.jkt.ui.coachEncounter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.blurry.BlurringView;
import com.jauker.widget.BadgeView;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WantCoachActivity extends Activity
{

	/**
	 * Name of the preferences file, followed by the six keys saveUserWant writes the chosen values
	 * under.
	 */
	public static final String SHARE_FILE_NAME = "MyWantCoach";
	public static final String SHARE_DRIVING_AGE = "DrivingAge";
	public static final String SHARE_STUDENT_NUM = "StudentNum";
	public static final String SHARE_APPEARANCE = "Appearance";
	public static final String SHARE_CHARACTER = "character";
	public static final String SHARE_CONSTELLATION = "constellation";
	public static final String SHARE_HEAT = "heat";

	/**
	 * Guards the one-time measuring and opening animation in onWindowFocusChanged, which can be
	 * called on every focus change.
	 */
	private boolean isLoaded = false;
	
	//当前选择位置，点击一个选择之后进行赋值
	private int currentPosition = -1;

	/**
	 * Set by the first commit tap and cleared on a timer thread after 3000 ms, so a second tap
	 * inside that window confirms.
	 */
	private volatile boolean isSure = false;//判断是否点击了确定按钮 (the timer thread clears it)
	/**
	 * Green and blue channel of the label color; recomputed from 255 on every progress change.
	 */
	private int Color_G_B = 255;
	private int txt_color = Color.rgb(255, Color_G_B, Color_G_B);
	//六个参数都是50，代表默认选择每个SeekBar的中间值
	private int drivingAge = 50; //驾龄要求
	private int studentNum = 50; //学员数量
	private int appearance = 50; //教练颜值
	
	private int constellation = 50; //教练星座
	private int heat = 50; //教练热度
	private int character = 50; //教练性格
	/**
	 * Window coordinates of the center star's midpoint, filled once in onWindowFocusChanged and
	 * used as the start of every connecting line.
	 */
	private int[] centerLoaction = new int[2];
	/**
	 * Scratch array reused for each star's midpoint inside startAnim.
	 */
	private int[] imgLocation = new int[2];
	/**
	 * Order here is shared with titles, badgeImgIds and the currentPosition values 0 to 5 set in
	 * click_star, so all four must be kept aligned.
	 */
	private int[] imgIds =
	{
			R.id.aty_wantCoach_character,
			R.id.aty_wantCoach_drivingAge,
			R.id.aty_wantCoach_student_num,
			R.id.aty_wantCoach_look,
			R.id.aty_wantcoach_constellation,
			R.id.aty_wantCoach_rank};
	/**
	 * Badge captions indexed like imgIds; filled by initAray and shown once the opening animation
	 * ends.
	 */
	private String[] titles = new String[6];
	
	private ImageView[] imgs = new ImageView[6];
	private int[] badgeImgIds =
	{
			R.id.aty_wantCoach_character_,
			R.id.aty_wantCoach_drivingAge_,
			R.id.aty_wantCoach_student_num_,
			R.id.aty_wantCoach_look_,
			R.id.aty_wantcoach_constellation_,
			R.id.aty_wantCoach_rank_};
	/**
	 * Badge at index i is attached to the view badgeImgIds[i] and shows titles[i] or the end label
	 * chosen on the seek bar.
	 */
	private BadgeView[] badgeViews;
	/**
	 * Star last tapped while the blur layer was hidden; the seek bar listener ignores changes
	 * while it is null.
	 */
	private View currentFoucusView;

	private Paint dottlePaint;// 画连接线的笔
	private Bitmap dottleBitmap;
	private Canvas dottleCanvas;
	private int windowWidth;// 设备宽度
	private int windowHight;// 设备高度

	//图片相关
	private BlurringView mBlurringView;
	private ImageView img_bubble;
	private ImageView centerImageView;
	private ImageView dottleLineImg;
	private Resources res;
	private SeekBar seekBar;
	private TextView tv_startText;
	private TextView tv_endText;
	/**
	 * Keys of the per-star tag map that holds the texts for the low and high ends of the seek bar.
	 */
	private final String MapKey_startTXT = "start";
	private final String MapKey_endTXT = "end";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_want_coach);
		// The order below matters: the badges must exist before findView attaches them, and
		// findView must run before the blur and listener setup use its views.
		res = getResources();
		initAray();
		initBadgeView();
		findView();
		initBlur();
		initCanvas();//初始化连接线画布
		setListener();
	}

	@Override
	protected void onResume()
	{
		// Starts an animation returning every star's translation to zero, so a star left dragged
		// is moved back on return.
		for(ImageView v : imgs){
			resetView(v);
		}
		super.onResume();
	}
	
	private void initAray(){
		titles[0] = res.getString(R.string.java_wantCoach_xingge);
		titles[1] = res.getString(R.string.java_wantCoach_jialing);
		titles[2] = res.getString(R.string.java_wantCoach_xueyuanshu);
		titles[3] = res.getString(R.string.java_wantCoach_xiangmao);
		titles[4] = res.getString(R.string.java_wantCoach_xingzuo);
		titles[5] = res.getString(R.string.java_wantCoach_paiming);
	}
	
	private void findView()
	{
		mBlurringView = (BlurringView) findViewById(R.id.aty_wantCoach_blurringView);
		//首先找到那些图片
		for (int i = 0; i < imgIds.length; i++)
		{
			imgs[i] = (ImageView) findViewById(imgIds[i]);
			// The shared touch listener lets each star be dragged and treats a short move as a
			// click.
			imgs[i].setOnTouchListener(onTouch);
		}
		for (int i = 0; i < badgeImgIds.length; i++)
		{
			badgeViews[i].setTargetView(findViewById(badgeImgIds[i]));
			badgeViews[i].setBadgeGravity(Gravity.CENTER);
			badgeViews[i].setTextColor(Color.RED);
			badgeViews[i].setBackgroundColor(Color.TRANSPARENT);
		}

		centerImageView = (ImageView) findViewById(R.id.aty_wantCoach_commit);
		dottleLineImg = (ImageView) findViewById(R.id.aty_wantCoach_connLine);
		seekBar = (SeekBar) findViewById(R.id.aty_wantCoach_seekBar);
		tv_startText = (TextView) findViewById(R.id.aty_wantCoach_startTXT);
		tv_endText = (TextView) findViewById(R.id.aty_wantCoach_endTXT);
		img_bubble = (ImageView) findViewById(R.id.aty_wantCoach_bubble);
	}
	
	private void initBadgeView(){
		// Badges are constructed with the activity and only gain a target view in findView.
		badgeViews = new BadgeView[]{
				new BadgeView(this),
				new BadgeView(this),
				new BadgeView(this),
				new BadgeView(this),
				new BadgeView(this),
				new BadgeView(this),
				new BadgeView(this)
		};
	}

	private void setListener()
	{
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
			{
				String currentKey;
				// Progress up to 50 selects the low-end label for the badge and anything above
				// selects the high-end label.
				if(progress <= 50){
					currentKey = MapKey_startTXT;
				}else{
					currentKey = MapKey_endTXT;
				}
				if (currentFoucusView != null)
				{
					//根据seekbar拖动的位置放缩当前视图
					scaleView(currentFoucusView, 50, progress, 2);
					changeTextViewColor(50, progress);
					//判断选择的是左还是右位置
					changeTitleText(currentFoucusView, currentKey);
					//对最后的选取结果赋值
					int id = currentFoucusView.getId();
					// Stores the raw progress in the field matching the focused star; these fields
					// are what saveUserWant later writes.
					switch (id)
					{
					case R.id.aty_wantCoach_character:
						character = progress; 
						break;
					case R.id.aty_wantCoach_drivingAge:
						drivingAge = progress; 
						break;
					case R.id.aty_wantCoach_student_num:
						studentNum = progress;
						break;
					case R.id.aty_wantCoach_look:
						appearance = progress;
						break;
					case R.id.aty_wantcoach_constellation:
						constellation = progress;
						break;
					case R.id.aty_wantCoach_rank:
						heat = progress;
						break;
					}
				}
			}
		});
	}
	
	/**
	 * Reads the low- or high-end text from the star's tag map and shows it on the badge at
	 * currentPosition; a star without a tag map leaves the badge unchanged.
	 */
	private void changeTitleText (View v, String key){
		if(v.getTag() != null)
		{
			Map<String, String> map = (Map<String, String>) v.getTag();
			String str = map.get(key);
			badgeViews[currentPosition].setText(str);
		}
	}
	
	public void click_commit(View v)
	{
		// Second tap within the 3000 ms window: values are saved, the match screen is opened with
		// a slide transition and this screen closes.
		if(isSure){
			saveUserWant();
			startActivity(new Intent(this,
					BestMatchCoachsActivity_.class));
			Anim_BetweenActivity.leftOut_rightIn(this);
			finish();
		}else{
			isSure = true;
			popBubble();//气泡动画
			// A new single-task Timer is made per first tap; cancelling it from its own task ends
			// its thread after the task runs.
			final Timer timer = new Timer("sure");
			timer.schedule(new TimerTask(){
				public void run (){
					//3s内没有再次点击则取消确认
					isSure = false;
					timer.cancel(); // its thread ends with its one task
				}
			}, 3000);
		}
	}

	public void saveUserWant()
	{
		// Values are stored with MODE_MULTI_PROCESS and written by commit(), which completes the
		// write synchronously before the next activity is started.
		SharedPreferences share = getSharedPreferences(SHARE_FILE_NAME, MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = share.edit();
		editor.putInt(SHARE_APPEARANCE, appearance);
		editor.putInt(SHARE_CHARACTER, character);
		editor.putInt(SHARE_CONSTELLATION, constellation);
		editor.putInt(SHARE_DRIVING_AGE, drivingAge);
		editor.putInt(SHARE_HEAT, heat);
		editor.putInt(SHARE_STUDENT_NUM, studentNum);
		editor.commit();
	}
	
	public void popBubble(){
		// The bubble moves up by a dimension resource while scaling from 0 to 1 over 500 ms.
		float tran = getResources().getDimension(R.dimen.aty_wantCoach_bubbleTran);
		TranslateAnimation anim_trans = new TranslateAnimation(0, 0, 0, -tran);
		anim_trans.setDuration(500);
		ScaleAnimation anim_scale = new ScaleAnimation(0, 1, 0, 1);
		anim_scale.setDuration(500);
		AlphaAnimation anim_alpha = new AlphaAnimation(1, 0);
		anim_alpha.setDuration(500);
		//2.5s后开始淡出
		anim_alpha.setStartOffset(2500);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(anim_trans);
		set.addAnimation(anim_scale);
		set.addAnimation(anim_alpha);
		set.setInterpolator(new DecelerateInterpolator());
		img_bubble.startAnimation(set);
	}
	
	/**
	 * Finishes first, then applies the slide-out transition for leaving.
	 */
	public void click_back(View v)
	{
		finish();
		Anim_BetweenActivity.leftIn_rightOut(this);
	}

	public void click_blurry(View v)
	{
		//点击模糊部分，将没有显示的图片显示出来
		showAllImg();
	}

	private void showAllImg()
	{
		int i = 0;
		// Only stars that are not currently shown are faded back in, each with the badge at the
		// same index; then the blur layer, seek bar and both labels fade out.
		for (ImageView img : imgs)
		{
			if (!img.isShown())
			{
				hideImageByAnim(img, false);
				hideImageByAnim(badgeViews[i], false);
			}
			i++;
		}
		hideImageByAnim(mBlurringView, true);
		hideImageByAnim(seekBar, true);
		hideImageByAnim(tv_endText, true);
		hideImageByAnim(tv_startText, true);
	}

	private void hideAllImg(View v)
	{
		int id = v.getId();
		int i = 0;
		// Every star except the tapped one, matched by view id, fades out with its badge while the
		// blur layer, seek bar and labels fade in.
		for (ImageView img : imgs)
		{
			if (img.getId() != id)
			{
				hideImageByAnim(img, true);
				hideImageByAnim(badgeViews[i], true);
			}
			i++;
		}
		hideImageByAnim(mBlurringView, false);
		hideImageByAnim(seekBar, false);
		hideImageByAnim(tv_endText, false);
		hideImageByAnim(tv_startText, false);
	}

	@SuppressWarnings("unchecked")
	public void click_star(View v) {
		//若模糊层已显示则恢复全部图片，否则只保留当前星星并显示模糊层和进度条
		if (mBlurringView.isShown())
		{
			showAllImg();
		} else
		{
			// Focus is set before setProgress so the seek bar callback it may trigger applies to
			// this star.
			currentFoucusView = v;
			int id = v.getId();
			hideAllImg(v);
			switch (id)
			{
				case R.id.aty_wantCoach_character:
					currentPosition = 0;
					// Each case restores the star's stored value on the seek bar and, on the first
					// tap only, builds its end-label map and keeps it as the view tag.
					seekBar.setProgress(character);
					if (v.getTag() == null)
					{
						Map<String, String> map = new HashMap<String, String>();
						map.put(MapKey_startTXT, res.getString(R.string.java_wantCoach_youmo));
						map.put(MapKey_endTXT, res.getString(R.string.java_wantCoach_pushi));
						v.setTag(map);
					}
					break;
				case R.id.aty_wantCoach_drivingAge:
					currentPosition = 1;
					seekBar.setProgress(drivingAge);
					if (v.getTag() == null)
						{
						Map<String, String> map = new HashMap<String, String>();
						map.put(MapKey_startTXT, res.getString(R.string.java_wantCoach_jialing));
						map.put(MapKey_endTXT, res.getString(R.string.java_wantCoach_nianling));
						v.setTag(map);
					}
					break;
				case R.id.aty_wantCoach_student_num:
					currentPosition = 2;
					seekBar.setProgress(studentNum);
					if (v.getTag() == null)
						{
						Map<String, String> map = new HashMap<String, String>();
						map.put(MapKey_startTXT, res.getString(R.string.java_wantCoach_xueyuan));
						map.put(MapKey_endTXT, res.getString(R.string.java_wantCoach_biye));
						v.setTag(map);
					}
					break;
				case R.id.aty_wantCoach_look:
					currentPosition = 3;
					seekBar.setProgress(appearance);
					if (v.getTag() == null)
						{
						Map<String, String> map = new HashMap<String, String>();
						map.put(MapKey_startTXT, res.getString(R.string.java_wantCoach_wenzhong));
						map.put(MapKey_endTXT, res.getString(R.string.java_wantCoach_meng));
						v.setTag(map);
					}
					break;
				case R.id.aty_wantcoach_constellation:
					currentPosition = 4;
					seekBar.setProgress(constellation);
					if (v.getTag() == null)
						{
						Map<String, String> map = new HashMap<String, String>();
						map.put(MapKey_startTXT, res.getString(R.string.java_wantCoach_xingge));
						map.put(MapKey_endTXT, res.getString(R.string.java_wantCoach_xingyunzhi));
						v.setTag(map);
					}
					break;
				case R.id.aty_wantCoach_rank:
					currentPosition = 5;
					seekBar.setProgress(heat);
					if (v.getTag() == null)
						{
						Map<String, String> map = new HashMap<String, String>();
						map.put(MapKey_startTXT, res.getString(R.string.java_wantCoach_huoredu));
						map.put(MapKey_endTXT, res.getString(R.string.java_wantCoach_haopingdu));
						v.setTag(map);
					}
					break;
				default:
					break;
			}
			// Labels come from the tag map built just above, so they always match the tapped star.
			setViewTagText(v);
		}
	}

	private void setViewTagText(View v)
	{
		if (v.getTag() != null)
		{
			Map<String, String> content = (Map<String, String>) v.getTag();
			String start = content.get(MapKey_startTXT);
			String end = content.get(MapKey_endTXT);
			tv_endText.setText(end);
			tv_startText.setText(start);
		}
	}

	//改变字体颜色
	private void changeTextViewColor(int total, int current)
	{
		// The red tint grows with distance from 50: at 75 the percent is 25 / 50 = 0.5, so green
		// and blue become 127 and the color is rgb(255, 127, 127); at 0 or 100 it is pure red.
		Color_G_B = 255;
		float percent = (Math.abs(current - 50) * 1.0f / total);
		Color_G_B *= (1 - percent);
		txt_color = Color.rgb(255, Color_G_B, Color_G_B);
		// Only the label on the side the thumb is moving toward is tinted; the other is reset to
		// white.
		if (current > 50)
		{
			tv_startText.setTextColor(Color.WHITE);
			tv_endText.setTextColor(txt_color);
		} else
		{
			tv_startText.setTextColor(txt_color);
			tv_endText.setTextColor(Color.WHITE);
		}
	}

	//按seekbar的值放缩view，view不能为null，total为中点到一端的距离
	//current为滑动之后的值，maxSize为拖动到尾端时的放大倍数
	public void scaleView(View view, int total, int current, int maxSize)
	{
		// A null view is rejected with a runtime exception instead of being skipped.
		if (view == null)
		{
			throw new RuntimeException("View should not null!!!");
		}
		// The distance from 50 is always measured from the fixed center, whatever total is passed.
		float percent = (Math.abs(current - 50) * 1.0f / total);
		float scale = 1 + percent * (maxSize - 1);
		view.setScaleX(scale);
		view.setScaleY(scale);
	}

	// 将视图隐藏或显示,带动画
	private void hideImageByAnim(final View img, boolean isHide)
	{
		// Any animation still running on the view is stopped before a new fade is started.
		img.clearAnimation();
		if (isHide)
		{
			AlphaAnimation anim = new AlphaAnimation(1, 0);
			anim.setDuration(100);
			anim.setAnimationListener(new AnimationListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animation animation)
				{
					// Hiding sets GONE only after the 100 ms fade ends, so the view stays visible
					// while it fades.
					img.setVisibility(View.GONE);
					super.onAnimationEnd(animation);
				}
			});
			img.startAnimation(anim);
		} else
		{
			AlphaAnimation anim = new AlphaAnimation(0, 1);
			anim.setDuration(300);
			img.startAnimation(anim);
			// Showing makes the view visible at once and lets the 300 ms fade-in run over it.
			img.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Empty implementations of all three callbacks, so an anonymous subclass overrides only the
	 * one it needs.
	 */
	private class AnimationListenerAdapter implements Animation.AnimationListener
	{

		@Override
		public void onAnimationEnd(Animation animation)
		{

		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{
		}

		@Override
		public void onAnimationStart(Animation animation)
		{
		}

	}

	public View.OnTouchListener onTouch = new View.OnTouchListener()
	{
		private float originalX;
		private float originalY;
		private float touchMoveY;
		private float touchMoveX;

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			int action = event.getAction();
			// Event coordinates are relative to the touched view, so they shift as the view moves.
			touchMoveY = event.getY();
			touchMoveX = event.getX();
			switch (action)
			{
				case MotionEvent.ACTION_DOWN:
					originalX = v.getX();
					originalY = v.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					// Moves the view so its center follows the finger: adding the touch point and
					// subtracting half the width places the midpoint under the touch.
					v.setX(v.getX() + touchMoveX - v.getWidth() * 1.0f / 2);
					v.setY(v.getY() + touchMoveY - v.getHeight() * 1.0f / 2);
					break;
				case MotionEvent.ACTION_UP:
					resetView(v);
					// The position is read right after resetView starts its return animation and
					// compared with where the drag began.
					float diffX = Math.abs(v.getX() - originalX);
					float diffY = Math.abs(v.getY() - originalY);
					// A release less than 25 pixels from the start on both axes counts as a tap
					// and fires the view's click.
					if (diffX < 25 && diffY < 25)
					{
						v.performClick();
					}
					break;
			}
			// Every event is consumed, so the view receives the whole gesture.
			return true;
		}
	};

	private void resetView(View v)
	{
		// 释放的时候就要移动回去,利用属性动画就OK
		ObjectAnimator anim_x = ObjectAnimator.ofFloat(v, View.TRANSLATION_X, 0);
		ObjectAnimator anim_y = ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, 0);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(anim_x,anim_y);
		set.setDuration(1000);
		set.setInterpolator(new OvershootInterpolator());
		set.start();
	}

	@SuppressWarnings("deprecation")
	private void initCanvas()
	{
		Point p = new Point();
		getWindowManager().getDefaultDisplay().getSize(p);
		windowWidth = p.x;
		windowHight = p.y;
		// The bitmap matches the display size so window coordinates from getLocationInWindow can
		// be drawn on it directly.
		dottleBitmap = Bitmap.createBitmap(windowWidth, windowHight, Bitmap.Config.ARGB_4444);
		dottleCanvas = new Canvas(dottleBitmap);
		// 透明背景
		dottleCanvas.drawColor(Color.TRANSPARENT);
		dottlePaint = new Paint();
		dottlePaint.setColor(Color.GRAY);
		// Lines are drawn as gray strokes of the paint's default width.
		dottlePaint.setStyle(Paint.Style.STROKE);
	}

	private void initBlur()
	{
		View bgImg = findViewById(R.id.aty_wantCoach_bg);
		// The blur layer draws a blurred copy of the background view.
		mBlurringView.setBlurredView(bgImg);
		mBlurringView.invalidate();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// 得到中心星的中心点坐标，记录在数组中
		if (!isLoaded)
		{
			// Sizes and window positions are only valid once layout has run, which is why
			// measuring waits for window focus rather than onCreate.
			centerImageView.getLocationInWindow(centerLoaction);
			// Adding half the width and height turns the top-left location into the star's
			// midpoint.
			centerLoaction[0] += centerImageView.getWidth() / 2;
			centerLoaction[1] += centerImageView.getHeight() / 2;
			startAnim();
			isLoaded = true;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * 
	 * 这个地方有动画，有BadgeView动画
	 */
	private void startAnim()
	{
		AnimatorSet set = new AnimatorSet();
		Collection<Animator> anims = new ArrayList<Animator>();
		/* ********* 画中心星到各图片的连接线******** */
		for (ImageView img : imgs)
		{
			img.getLocationInWindow(imgLocation);
			imgLocation[0] += img.getWidth() / 2;
			imgLocation[1] += img.getHeight() / 2;
			// Lines are drawn into the off-screen bitmap once, from the center star to each star's
			// midpoint.
			dottleCanvas.drawLine(centerLoaction[0], centerLoaction[1], imgLocation[0],
					imgLocation[1], dottlePaint);
			//中心星到其他星的动画
			ObjectAnimator anim_x = ObjectAnimator.ofFloat(img, View.TRANSLATION_X, centerLoaction[0] - imgLocation[0], 0);
			ObjectAnimator anim_y = ObjectAnimator.ofFloat(img, View.TRANSLATION_Y, centerLoaction[1] - imgLocation[1], 0);
			anims.add(anim_x);
			anims.add(anim_y);
		}

		/* ********* 连接线图片的放缩动画******** */

		ObjectAnimator dottleAnim_x = ObjectAnimator.ofFloat(dottleLineImg, View.SCALE_X, 0, 1);
		ObjectAnimator dottleAnim_y = ObjectAnimator.ofFloat(dottleLineImg, View.SCALE_Y, 0, 1);
		anims.add(dottleAnim_y);
		anims.add(dottleAnim_x);
		set.playTogether(anims);
		set.setDuration(1000);
		//动画结束后在onAnimationEnd中给角标设置文字
		set.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				// 模糊层未显示时设置所有角标文字；
				// 模糊层显示时只保留当前位置的角标，其他的隐藏
				if (!mBlurringView.isShown())
				{
					for (int i = 0; i < titles.length; i++)
					{
						badgeViews[i].setText(titles[i]);
					}
				}else{
					for (int i = 0; i < titles.length; i++)
					{
						badgeViews[i].setText(titles[i]);
						if(i != currentPosition){
							badgeViews[i].setVisibility(View.GONE);
						}
					}
				}
				super.onAnimationEnd(animation);
			}
		});
		set.setInterpolator(new OvershootInterpolator());
		// The bitmap is given to the image view after all lines are drawn, before the animation
		// starts.
		dottleLineImg.setImageBitmap(dottleBitmap);
		set.start();
	}
	
	/*
	 * 回退键处理，如果模糊在，则还原，如果不在，则从右侧关闭
	 */
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result;
		// Back restores all stars if the blur layer is showing; otherwise it finishes with the
		// slide-out transition, as click_back does.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(mBlurringView.isShown()){
				showAllImg();
			}else
			{
				finish();
				Anim_BetweenActivity.leftIn_rightOut(this);
			}
			result = false;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}

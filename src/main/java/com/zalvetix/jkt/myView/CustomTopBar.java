/*
 * Builds a title bar from XML attributes: a back text on the left, a centred title and an optional
 * right button, each a TextView made by addText. Left clicks go to the listener and then finish
 * either the activity given by setActivity or the hosting context when that is an Activity. Right
 * clicks only reach the listener.
 */
package com.zalvetix.jkt.myView;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvetix.jkt.R;

/**
 * 界面的标题栏: 左边返回(backenable, back_name, 默认"返回"), 中间标题(title), 右边按钮(right_name 或 right_img)
 */
public class CustomTopBar extends RelativeLayout {

	private Activity activity;
	private callBackListener listener;
	private TextView tv_title;

	public interface callBackListener {
		void rightClick(View v);

		void leftClick(View v);
	}

	public CustomTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTopBar);
		boolean backEnable = a.getBoolean(R.styleable.CustomTopBar_backenable, true);
		String title = a.getString(R.styleable.CustomTopBar_title);
		String backName = a.getString(R.styleable.CustomTopBar_back_name);
		String rightName = a.getString(R.styleable.CustomTopBar_right_name);
		Drawable rightImg = a.getDrawable(R.styleable.CustomTopBar_right_img);
		a.recycle();

		// A background set in XML wins; only a bar without one gets the default blue.
		if (getBackground() == null)
			setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
		setMinimumHeight(dp(48));
		// When back_name is absent, the string resource back is used, with the arrow drawn left of
		// the text.
		TextView tv_back = addText(backName != null ? backName : context.getString(R.string.back), ALIGN_PARENT_LEFT);
		tv_back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_arrow, 0, 0, 0);
		tv_back.setVisibility(backEnable ? VISIBLE : GONE);
		tv_title = addText(title, CENTER_IN_PARENT);
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		TextView tv_right = addText(rightName, ALIGN_PARENT_RIGHT);
		tv_right.setCompoundDrawablesWithIntrinsicBounds(null, null, rightImg, null);
		// With neither right_name nor right_img the button is GONE, so it takes no space and
		// receives no clicks.
		tv_right.setVisibility(rightName != null || rightImg != null ? VISIBLE : GONE);

		tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before finish, so it can still act while the activity is
				// alive, but it cannot stop the finish.
				if (listener != null)
					listener.leftClick(v);
				// 没有 setActivity 时关闭标题栏所在的界面
				Activity back = activity != null ? activity
						: getContext() instanceof Activity ? (Activity) getContext() : null;
				if (back != null)
					back.finish();
			}
		});
		tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.rightClick(v);
			}
		});
	}

	private TextView addText(String text, int rule) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setPadding(dp(10), 0, dp(10), 0);
		// Only the side buttons get the pressed-state background; the title has no click listener.
		if (rule != CENTER_IN_PARENT)
			tv.setBackgroundResource(R.drawable.selector_bg_topbar);
		// Wrapped and centred: a MATCH_PARENT child would stretch a wrap_content bar to the whole screen.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(rule);
		params.addRule(CENTER_VERTICAL);
		addView(tv, params);
		return tv;
	}

	private int dp(int dp) {
		// Converts dp to pixels by the display density and truncates; e.g. 48dp at density 1.5
		// gives 72.
		return (int) (dp * getResources().getDisplayMetrics().density);
	}

	/** 返回键关闭这个界面 */
	public CustomTopBar setActivity(Activity activity) {
		this.activity = activity;
		return this;
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void setCallBackListener(callBackListener listener) {
		this.listener = listener;
	}
}

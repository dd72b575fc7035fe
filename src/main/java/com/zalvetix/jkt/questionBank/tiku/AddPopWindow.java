/*
 * Builds a drop-down popup with three choices that sets the question category shown by
 * TikuActivity. The constructor inflates the layout, sizes and styles the window, and registers
 * itself as the click listener of each choice. showPopupWindow toggles the popup under an anchor
 * view. onClick writes the chosen label into TikuActivity.title and 0, 1 or 2 into
 * Common.category, then dismisses.
 */
package com.zalvetix.jkt.questionBank.tiku;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalvetix.jkt.R;
import com.zalvetix.jkt.questionBank.Common.Common;

public class AddPopWindow extends PopupWindow implements OnClickListener {

	private View conentView;

	public AddPopWindow(final Activity context) {
		super(context.getBaseContext());
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.tiku_add_popup_dialog, null);
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		// The screen width in pixels sets the popup width to w / 2 + 50, so a 1080 px wide screen
		// gives 590 px.
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(w / 2 + 50);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// The background drawable set below lets outside touches close the window, and being
		// focusable lets it receive Back.
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x80065e8d);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);
		// Each choice is looked up by id in the inflated layout, and its taps all arrive in
		// onClick.
		LinearLayout layout_all = (LinearLayout) conentView
				.findViewById(R.id.all);
		LinearLayout layout_ke_yi = (LinearLayout) conentView
				.findViewById(R.id.keyi);
		LinearLayout layout_ke_si = (LinearLayout) conentView
				.findViewById(R.id.kesi);
		layout_all.setOnClickListener(this);
		layout_ke_yi.setOnClickListener(this);
		layout_ke_si.setOnClickListener(this);
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		// Works as a toggle: calling it while the popup is showing closes it.
		if (!this.isShowing()) {
			// The x offset is half the anchor's layout-param width and y is 18 px; a fixed width
			// of 200 gives 100, while WRAP_CONTENT (-2) gives -1.
			this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 18);
		} else {
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// TikuActivity.title is read statically, so that activity must have set it before any
		// choice is tapped; the categories are 0 for all, 1 for keyi and 2 for kesi.
		switch (v.getId()) {
		case R.id.all:
			TikuActivity.title.setText(getContentView().getResources()
					.getString(R.string.java_questionBack_tiku_AddPopWindow_total));
			Common.category = 0;
			this.dismiss();
			break;
		case R.id.keyi:
			TikuActivity.title.setText(getContentView().getResources()
					.getString(R.string.java_questionBack_tiku_AddPopWindow_kemuyi));
			Common.category = 1;
			this.dismiss();
			break;
		case R.id.kesi:
			TikuActivity.title.setText(getContentView().getResources()
					.getString(R.string.java_questionBack_tiku_AddPopWindow_kemusi));
			Common.category = 2;
			this.dismiss();
			break;
		}

	}

}

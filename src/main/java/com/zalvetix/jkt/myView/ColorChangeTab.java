/*
 * Draws a tab's icon centred above its label and blends both toward the tint colour by a fraction.
 * setIconAlpha stores that fraction and requests a redraw. onDraw paints the icon in its own
 * colours and then tinted, and paints the label in grey and then in color, each second pass at the
 * stored opacity.
 */
package com.zalvetix.jkt.myView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zalvetix.jkt.R;

/**
 * 底部/顶部的选项卡: 图标在上, 文字在下; setIconAlpha(0~1) 让图标和文字由灰色渐变到 color
 */
public class ColorChangeTab extends View {

	private Drawable icon;
	private int color;
	private String text;
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect textBound = new Rect();
	private float alpha = 0f;

	public ColorChangeTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorChangeTab);
		icon = a.getDrawable(R.styleable.ColorChangeTab_icon);
		color = a.getColor(R.styleable.ColorChangeTab_color, Color.rgb(0x45, 0xC0, 0x1A));
		text = a.getString(R.styleable.ColorChangeTab_text);
		textPaint.setTextSize(a.getDimension(R.styleable.ColorChangeTab_text_size,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics())));
		a.recycle();
		// mutate gives this view its own drawable state, so the colour filter and alpha set in
		// onDraw do not change other users of the same resource.
		if (icon != null)
			icon = icon.mutate();
		if (text == null)
			text = "";
		textPaint.getTextBounds(text, 0, text.length(), textBound);
	}

	public void setIconAlpha(float alpha) {
		this.alpha = alpha;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The icon is the largest square that fits the padded width and the height left after the
		// text; e.g. 100x80 with no padding and 16px text gives side min(100, 64) = 64.
		int side = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom() - textBound.height());
		int left = (getWidth() - side) / 2;
		int top = (getHeight() - textBound.height() - side) / 2;
		// e.g. alpha 0.5 gives ceil(127.5) = 128, and the grey text gets 255 - 128 = 127, so the
		// two text passes add up to full opacity.
		int a = (int) Math.ceil(255 * alpha);
		if (icon != null && side > 0) {
			icon.setBounds(left, top, left + side, top + side);
			icon.clearColorFilter();
			icon.setAlpha(255);
			icon.draw(canvas);
			icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
			icon.setAlpha(a);
			icon.draw(canvas);
		}
		float x = (getWidth() - textBound.width()) / 2f;
		float y = top + side + textBound.height();
		textPaint.setColor(Color.GRAY);
		textPaint.setAlpha(255 - a);
		canvas.drawText(text, x, y, textPaint);
		textPaint.setColor(color);
		textPaint.setAlpha(a);
		canvas.drawText(text, x, y, textPaint);
	}
}

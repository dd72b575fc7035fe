/*
 * Draws a thin full circle and, over it, a thicker arc whose sweep is proportional to current/max,
 * both centred in the view. Progress can be set from any thread. Current and max are saved in a
 * Bundle together with the parent state and restored from it.
 */
package com.zalvetix.jkt.myView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CircleProgressBar extends View {

	private float maxProgress = 100;
	private float currentProgress = 0;
	/**
	 * dp_1 is the pixel size of 1dp on this display, and dp_4 is four times that; they set the
	 * stroke widths of the ring and the arc.
	 */
	private float dp_1;
	private float dp_4;
	private Paint paint;

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		dp_1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				getResources().getDisplayMetrics());
		dp_4 = dp_1 * 4;
		paint = new Paint();
		paint.setColor(Color.parseColor("#ff33b5e5"));
		paint.setAntiAlias(true);
		paint.setDither(true);
		// STROKE style makes both the circle and the arc draw as outlines only.
		paint.setStyle(Paint.Style.STROKE);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getMeasuredWidth();
		float height = getMeasuredHeight();
		float minLen = Math.min(width, height);
		// The ring radius is two thirds of half the shorter side. For a 300x200 view, minLen is
		// 200, r is 100 and the ring radius is about 66.7, centred at (150, 100).
		float r = minLen / 2;
		// The shared paint's stroke width is reset on each draw because drawProgress changes it to
		// dp_4.
		paint.setStrokeWidth(dp_1);
		canvas.drawCircle(width / 2, height / 2, r * 2.0f / 3.0f, paint);
		drawProgress(canvas, r * 2.0f / 3.0f);
	}

	private void drawProgress(Canvas canvas, float r) {
		paint.setStrokeWidth(dp_4);
		RectF oval = new RectF(getMeasuredWidth() * 1.0f / 2.0f - r,
				getMeasuredHeight() * 1.0f / 2.0f - r, getMeasuredWidth()
						* 1.0f / 2.0f + r, getMeasuredHeight() * 1.0f / 2.0f
						+ r);
		// The arc starts at 0 degrees and sweeps 360*current/max, e.g. 25 of 100 gives 90 degrees.
		// A max of 0 gives no finite sweep.
		canvas.drawArc(oval, 0, 360.0f * currentProgress / maxProgress, false,
				paint);
	}

	public void setProgress(float current, float max) {
		this.currentProgress = current;
		this.maxProgress = max;
		// invalidate is used on the main thread, and postInvalidate when called from any other
		// thread.
		if (Looper.getMainLooper() == Looper.myLooper())
			invalidate();
		else
			postInvalidate();
	}

	public void setCurrentProgress(float current) {
		setProgress(current, this.maxProgress);
	}

	public void setMaxProgress(float max) {
		// Only stores the value without redrawing; the new max shows on the next draw.
		this.maxProgress = max;
	}

	public float getMaxProgress() {
		return maxProgress;
	}

	public float getCurrentProgress() {
		return currentProgress;
	}

	@Override
	protected Parcelable onSaveInstanceState() {

		// Bundle包含current,max,parentData变量，最后把其return出去
		Bundle bundle = new Bundle();

		// current,max加入Bundle
		bundle.putFloat("current", currentProgress);
		// Keys "current" and "max" must match those read in onRestoreInstanceState.
		bundle.putFloat("max", maxProgress);

		// 将父View的状态加入Bundle
		bundle.putParcelable("parentData", super.onSaveInstanceState());

		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {

		// A state that is not a Bundle is ignored completely, including the parent's state.
		if (state instanceof Bundle) {
			// 如果状态类型正确
			// 取出保存的进度值
			currentProgress = ((Bundle) state).getFloat("current");
			maxProgress = ((Bundle) state).getFloat("max");
			// 恢复父View的状态
			super.onRestoreInstanceState(((Bundle) state)
					.getParcelable("parentData"));
		}

	}
}

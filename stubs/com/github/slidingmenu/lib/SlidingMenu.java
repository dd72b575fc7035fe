package com.github.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library, right-hand menu only: attached to an activity, it takes
 * the activity's content into an upper layer that slides left to uncover the menu beneath, leaving
 * behindOffset of the content in view. The menu fades in by fadeDegree as it opens. toggle() opens
 * or closes it; with TOUCHMODE_FULLSCREEN a sideways drag anywhere does too, and a tap on the
 * content left in view closes it.
 */
public class SlidingMenu extends FrameLayout {

    public static final int RIGHT = 1;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout behind, above;
    private final int touchSlop;
    private int touchModeAbove;
    private int behindOffset;
    private float fadeDegree;
    /** 0 closed, 1 open. */
    private float openness;
    private ValueAnimator animator;
    private boolean dragging;
    private float downX, downY, downOpenness;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind);
        addView(above);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOpenness(0);
    }

    /**
     * Only RIGHT is offered.
     */
    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchModeAbove = touchMode;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
        setOpenness(openness);
    }

    /**
     * Moves the activity's content views into the sliding layer and puts this in their place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            above.addView(child);
        }
        // The menu lies under the content, which therefore needs an opaque background.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        above.setBackgroundDrawable(a.getDrawable(0));
        a.recycle();
        content.addView(this);
    }

    public void setMenu(int layoutResId) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, behind);
    }

    public void toggle() {
        slideTo(openness > 0.5f ? 0 : 1);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        above.layout(0, 0, r - l, b - t);
        behind.layout(Math.min(behindOffset, r - l), 0, r - l, b - t);
        setOpenness(openness);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        int exactH = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        above.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), exactH);
        behind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w - behindOffset), MeasureSpec.EXACTLY), exactH);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.cancel();
                }
                downX = ev.getX();
                downY = ev.getY();
                downOpenness = openness;
                dragging = false;
                // When open, a touch on the content left in view is for the menu, not the content.
                return openness > 0 && downX < behind.getLeft();
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                dragging = touchModeAbove == TOUCHMODE_FULLSCREEN && dx > touchSlop
                        && dx > Math.abs(ev.getY() - downY);
                return dragging;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging && touchModeAbove == TOUCHMODE_FULLSCREEN && Math.abs(dx) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    setOpenness(downOpenness - dx / Math.max(1, behind.getWidth()));
                }
                break;
            case MotionEvent.ACTION_UP:
                slideTo(dragging ? (openness > 0.5f ? 1 : 0) : 0);
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                slideTo(openness > 0.5f ? 1 : 0);
                dragging = false;
                break;
        }
        return true;
    }

    private void slideTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(openness, target).setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOpenness((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setOpenness(float value) {
        openness = Math.max(0, Math.min(1, value));
        above.setTranslationX(-openness * behind.getWidth());
        behind.setVisibility(openness > 0 ? VISIBLE : INVISIBLE);
        behind.setAlpha(1 - fadeDegree * (1 - openness));
    }
}

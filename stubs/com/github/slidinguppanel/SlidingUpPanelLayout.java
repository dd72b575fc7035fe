/*
 * Places the panel from slideOffset: panelTop() leaves panelHeight showing at 0 and raises the
 * panel by its measured height minus panelHeight at 1. A press records where it began and whether
 * it landed on the handle. track() then turns a vertical drag past the touch slop into a new
 * offset. Release, or slideTo(), animates the panel to a stop; when that animation ends without
 * being cancelled, it sets the state and tells the listener.
 */
package com.github.slidinguppanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.zalvetix.jkt.R;

/**
 * Stand-in for the sliding-up panel library. Its first child is the main content; its second, the
 * panel, shows panelHeight (attribute panelHeight, 68dp if unset) at the bottom when collapsed and
 * is dragged up by its drag view (the whole panel if none is set). Released, it goes on to the next
 * stop in the drag's direction: collapsed (offset 0), the anchor point, expanded (offset 1).
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        /**
         * Never called in this stub, which offers no way to hide the panel; the library calls it
         * once the panel has been hidden.
         */
        void onPanelHidden(View panel);
    }

    private static final int COLLAPSED = 0, EXPANDED = 1, ANCHORED = 2, MOVING = 3;

    private final int panelHeight;
    private final int touchSlop;
    private View dragView;
    private PanelSlideListener listener;
    private float anchorPoint = 1f;
    private float slideOffset;
    private int state = COLLAPSED;
    private ValueAnimator animator;
    private boolean canDrag, dragging;
    private float downX, downY, downOffset;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingUpPanelLayout);
        panelHeight = a.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_panelHeight,
                (int) (68 * getResources().getDisplayMetrics().density));
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragView(View dragView) {
        this.dragView = dragView;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    /**
     * The anchor stop, as a fraction of the way from collapsed to expanded.
     */
    public void setAnchorPoint(float anchorPoint) {
        this.anchorPoint = Math.max(0, Math.min(1, anchorPoint));
    }

    public boolean isPanelExpanded() {
        return state == EXPANDED;
    }

    public boolean isPanelAnchored() {
        return state == ANCHORED;
    }

    public void collapsePanel() {
        slideTo(0);
    }

    public void expandPanel(float slideOffset) {
        slideTo(slideOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        int exactW = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        getChildAt(0).measure(exactW, MeasureSpec.makeMeasureSpec(h - panelHeight, MeasureSpec.EXACTLY));
        int ph = getChildAt(1).getLayoutParams().height;
        getChildAt(1).measure(exactW, ph == LayoutParams.WRAP_CONTENT
                ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(ph >= 0 ? Math.min(ph, h) : h, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        getChildAt(0).layout(0, 0, r - l, b - t - panelHeight);
        View panel = getChildAt(1);
        int top = panelTop();
        panel.layout(0, top, r - l, top + panel.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
            return false;
        }
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
        } else {
            track(ev);
        }
        return canDrag;
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        downOffset = slideOffset;
        dragging = false;
        View handle = dragView != null ? dragView : getChildAt(1);
        int[] mine = new int[2], its = new int[2];
        getLocationOnScreen(mine);
        handle.getLocationOnScreen(its);
        float x = downX + mine[0] - its[0], y = downY + mine[1] - its[1];
        canDrag = handle.isShown() && x >= 0 && y >= 0 && x < handle.getWidth() && y < handle.getHeight();
    }

    /**
     * Moves the panel with a vertical drag that began on the drag view; returns whether it is dragging.
     */
    private boolean track(MotionEvent ev) {
        if (!canDrag) {
            return false;
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                    dragging = true;
                    if (animator != null) {
                        animator.cancel();
                    }
                    state = MOVING;
                }
                if (dragging) {
                    setSlideOffset(downOffset - dy / Math.max(1, slideRange()));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float[] stops = {0, anchorPoint, 1};
                    float target = slideOffset > downOffset ? 1 : 0;
                    for (float stop : stops) {
                        if (slideOffset > downOffset ? stop > slideOffset && stop < target
                                : stop < slideOffset && stop > target) {
                            target = stop;
                        }
                    }
                    slideTo(target);
                    return true;
                }
                break;
        }
        return dragging;
    }

    private void slideTo(final float target) {
        if (animator != null) {
            animator.cancel();
        }
        state = MOVING;
        animator = ValueAnimator.ofFloat(slideOffset, target).setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSlideOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                View panel = getChildAt(1);
                state = target >= 1 ? EXPANDED : target <= 0 ? COLLAPSED : ANCHORED;
                if (listener == null) {
                    return;
                }
                if (state == EXPANDED) {
                    listener.onPanelExpanded(panel);
                } else if (state == COLLAPSED) {
                    listener.onPanelCollapsed(panel);
                } else {
                    listener.onPanelAnchored(panel);
                }
            }
        });
        animator.start();
    }

    private void setSlideOffset(float offset) {
        slideOffset = Math.max(0, Math.min(1, offset));
        View panel = getChildAt(1);
        panel.offsetTopAndBottom(panelTop() - panel.getTop());
        invalidate();
        if (listener != null) {
            listener.onPanelSlide(panel, slideOffset);
        }
    }

    private int slideRange() {
        return getChildAt(1).getMeasuredHeight() - panelHeight;
    }

    private int panelTop() {
        return getHeight() - panelHeight - (int) (slideOffset * slideRange());
    }
}

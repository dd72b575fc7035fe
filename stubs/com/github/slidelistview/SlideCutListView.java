package com.github.slidelistview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Stand-in for the slide-to-delete list library: a ListView whose row follows a sideways drag.
 * Dragged past a third of the list width, the row slides out, comes back and is reported to the
 * RemoveListener, which decides whether to remove it; a shorter drag springs it back.
 */
public class SlideCutListView extends ListView {

    public enum RemoveDirection {RIGHT, LEFT}

    public interface RemoveListener {
        void removeItem(RemoveDirection direction, int position);
    }

    private RemoveListener removeListener;
    private final int touchSlop;
    private float downX, downY;
    private int slidePosition = INVALID_POSITION;
    private View slideRow;
    private boolean sliding;

    public SlideCutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                sliding = false;
                slidePosition = pointToPosition((int) downX, (int) downY);
                slideRow = slidePosition == INVALID_POSITION ? null
                        : getChildAt(slidePosition - getFirstVisiblePosition());
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX, dy = ev.getY() - downY;
                if (!sliding && slideRow != null && Math.max(Math.abs(dx), Math.abs(dy)) > touchSlop) {
                    if (Math.abs(dx) > Math.abs(dy)) {
                        sliding = true;
                        // The list and its rows stop tracking this touch: no scroll, no row click.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    } else {
                        // A vertical drag scrolls the list.
                        slideRow = null;
                    }
                }
                if (sliding) {
                    slideRow.setTranslationX(dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    sliding = false;
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP ? ev.getX() - downX : 0);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void release(float dx) {
        final View row = slideRow;
        final int position = slidePosition;
        if (Math.abs(dx) < getWidth() / 3f) {
            row.animate().translationX(0).setListener(null);
            return;
        }
        final RemoveDirection direction = dx > 0 ? RemoveDirection.RIGHT : RemoveDirection.LEFT;
        row.animate().translationX(dx > 0 ? getWidth() : -getWidth())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        row.animate().setListener(null);
                        row.setTranslationX(0);
                        if (removeListener != null) {
                            removeListener.removeItem(direction, position);
                        }
                    }
                });
    }
}

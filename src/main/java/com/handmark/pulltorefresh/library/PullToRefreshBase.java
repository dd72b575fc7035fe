/*
 * Stacks a pull-down loading layout, a frame holding the refreshable view with all spare height,
 * and a pull-up loading layout. A pull starts only when the finger moves past the slop in a
 * direction the mode allows and the subclass reports the view is at that end; from then on this
 * view owns the gesture. pull sets the chosen layout's height to the finger distance divided by
 * FRICTION, and switches between PULL_TO_REFRESH and RELEASE_TO_REFRESH at that layout's content
 * height. setState drives the layout, its height animation and the listeners, and a refresh stays
 * open until onRefreshComplete resets it.
 */
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.zalvetix.jkt.R;

/**
 * A vertical container around a refreshable view T. Pulling down at the top of T (or up at its
 * end) opens a loading layout; released past the layout's own height it starts a refresh, which
 * lasts until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Pull distance is the finger distance divided by this. */
    private static final float FRICTION = 2.0f;

    public enum Mode {
        /**
         * The values are bit flags: bit 1 allows a pull from the start, bit 2 a pull from the end,
         * and BOTH, 3, has both.
         */
        DISABLED(0), PULL_FROM_START(1), PULL_FROM_END(2), BOTH(3);

        private final int value;

        Mode(int value) {
            this.value = value;
        }

        /** Maps the ptrMode attribute value to a Mode. */
        static Mode mapIntToValue(int value) {
            for (Mode mode : values()) {
                if (mode.value == value) return mode;
            }
            // An unknown attribute value falls back to pulling from the start.
            return PULL_FROM_START;
        }

        boolean permitsPullFromStart() {
            return (value & 1) != 0;
        }

        boolean permitsPullFromEnd() {
            return (value & 2) != 0;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        /**
         * @param direction PULL_FROM_START or PULL_FROM_END: the end being pulled
         */
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final Mode mMode;
    private final int mTouchSlop;

    private State mState = State.RESET;
    /**
     * Records which end the present or last pull used and so picks the header or footer. It stays
     * set while refreshing, so the reset closes the same layout that opened.
     */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private boolean mIsBeingDragged;
    private float mInitialY;
    private boolean mAddingOwnViews;
    private ValueAnimator mAnimator;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private OnPullEventListener<T> mOnPullEventListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        // The default of 1 makes a view with no ptrMode attribute pull from the start.
        mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 1));
        a.recycle();

        // This is called before subclass constructors run, so implementations must not use
        // subclass fields.
        mRefreshableView = createRefreshableView(context, attrs);
        mHeaderLayout = new LoadingLayout(context, false);
        mFooterLayout = new LoadingLayout(context, true);
        // The refreshable view sits in a frame, so views added to its parent lie over it.
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // While this is set, addView places views in this layout itself instead of in the
        // refreshable view.
        mAddingOwnViews = true;
        // Zero height with weight 1 gives the frame whatever height the two loading layouts, at
        // their pull heights, leave.
        addView(wrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addHeaderLayout(mHeaderLayout);
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mAddingOwnViews = false;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Puts the pull-down layout above the refreshable view; subclasses may put it inside. */
    protected void addHeaderLayout(LoadingLayout header) {
        // Index 0 puts the header above the frame.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Children given in a layout file go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mAddingOwnViews) {
            super.addView(child, index, params);
        } else {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * @param includeStart the pull-down layout's labels
     * @param includeEnd   the pull-up layout's labels
     */
    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        // Picks the layouts the proxy forwards to; with neither flag set the proxy does nothing.
        final LoadingLayout[] targets = includeStart && includeEnd ? new LoadingLayout[]{mHeaderLayout, mFooterLayout}
                : includeStart ? new LoadingLayout[]{mHeaderLayout}
                : includeEnd ? new LoadingLayout[]{mFooterLayout} : new LoadingLayout[0];
        return new ILoadingLayout() {
            public void setLastUpdatedLabel(CharSequence label) {
                for (LoadingLayout l : targets) l.setLastUpdatedLabel(label);
            }

            public void setLoadingDrawable(Drawable drawable) {
                for (LoadingLayout l : targets) l.setLoadingDrawable(drawable);
            }

            public void setPullLabel(CharSequence pullLabel) {
                for (LoadingLayout l : targets) l.setPullLabel(pullLabel);
            }

            public void setRefreshingLabel(CharSequence refreshingLabel) {
                for (LoadingLayout l : targets) l.setRefreshingLabel(refreshingLabel);
            }

            public void setReleaseLabel(CharSequence releaseLabel) {
                for (LoadingLayout l : targets) l.setReleaseLabel(releaseLabel);
            }

            public void setTextTypeface(Typeface typeface) {
                for (LoadingLayout l : targets) l.setTextTypeface(typeface);
            }
        };
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        // Only one listener kind is held at a time, so setting either clears the other.
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    /** Ends the refresh: the loading layout closes and pulling works again. */
    public final void onRefreshComplete() {
        // Outside a refresh this does nothing, so a second call has no effect.
        if (mState == State.REFRESHING) {
            setState(State.RESET);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mIsBeingDragged = false;
            // Each gesture starts fresh, and the down position is where the pull distance is
            // measured from.
            mInitialY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            checkStartDrag(event.getY());
        }
        // True hands the rest of the gesture to onTouchEvent instead of the children.
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child takes the touch, e.g. over an empty list's image.
                mInitialY = event.getY();
                // Returning false while refreshing or disabled drops the rest of the gesture.
                return mState != State.REFRESHING && mMode != Mode.DISABLED;
            case MotionEvent.ACTION_MOVE:
                if (checkStartDrag(event.getY())) {
                    pull(event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Only a release past the content height refreshes; any shorter pull closes
                    // the layout.
                    setState(mState == State.RELEASE_TO_REFRESH ? State.REFRESHING : State.RESET);
                }
                return true;
        }
        return false;
    }

    private boolean checkStartDrag(float y) {
        // The direction is fixed once the drag starts and is not checked again, and no new pull
        // starts during a refresh.
        if (!mIsBeingDragged && mState != State.REFRESHING) {
            // A positive dy means the finger moved down, toward a pull from the start.
            float dy = y - mInitialY;
            if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                mCurrentMode = Mode.PULL_FROM_START;
                mIsBeingDragged = true;
            } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                mCurrentMode = Mode.PULL_FROM_END;
                mIsBeingDragged = true;
            }
        }
        return mIsBeingDragged;
    }

    private void pull(float y) {
        // A running open or close animation would otherwise overwrite the height the finger sets.
        if (mAnimator != null) mAnimator.cancel();
        LoadingLayout layout = currentLayout();
        // A finger 300 px from where it went down pulls 150 px. With 120 px of content that gives
        // RELEASE_TO_REFRESH.
        int distance = Math.max(0, Math.round(Math.abs(y - mInitialY) / FRICTION));
        layout.setPullHeight(distance);
        State state = distance >= layout.getContentHeight() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
        // Changing state only on a new value keeps listeners from hearing the same state on every
        // move.
        if (state != mState) {
            setState(state);
        }
    }

    private LoadingLayout currentLayout() {
        return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    private void setState(State state) {
        mState = state;
        final LoadingLayout layout = currentLayout();
        // The layout's labels and arrow change first, then its height, and only then do the
        // listeners hear of it.
        layout.show(state);
        if (state == State.RESET) {
            // RESET closes the layout, while REFRESHING settles it at exactly its content height,
            // whatever length the pull reached.
            animatePullHeight(layout, 0);
        } else if (state == State.REFRESHING) {
            animatePullHeight(layout, layout.getContentHeight());
        }
        if (mOnPullEventListener != null) {
            mOnPullEventListener.onPullEvent(this, state, mCurrentMode);
        }
        if (state == State.REFRESHING) {
            // A plain OnRefreshListener is called for either end, while OnRefreshListener2 is told
            // which end was pulled.
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh(this);
            } else if (mOnRefreshListener2 != null && mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else if (mOnRefreshListener2 != null) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private void animatePullHeight(final LoadingLayout layout, int to) {
        if (mAnimator != null) mAnimator.cancel();
        // The animation runs 200 ms from the present height, so a reset from 150 px to 0 shrinks
        // smoothly. Starting a new one cancels the old one.
        mAnimator = ValueAnimator.ofInt(layout.getPullHeight(), to).setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layout.setPullHeight((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }
}

/*
 * Shows adapter views side by side, each as wide as this view, and scrolls between them. Only
 * positions within mSideBuffer of mCurrent are children, and mFirst is the position of child 0, so
 * the current view sits at scroll offset (mCurrent - mFirst) * width. A drag scrolls the row
 * directly. On release, or on each auto flow tick, snapToPosition animates the scroll. When that
 * finishes, setSelection reloads the children around the new position and tells the indicator.
 */
package BannerView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.util.LinkedList;

/**
 * A horizontal row of adapter views, one screen wide each, that can be swiped and that moves
 * on by itself every time span once the auto flow timer runs. Only the views within the side
 * buffer of the current position are loaded.
 */
public class ViewFlow extends AdapterView<Adapter> {

    /** Told when another view has become the current one. */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    private Adapter mAdapter;
    private int mSideBuffer = 2;
    private int mCurrent;
    private int mFirst;     // adapter position of the first loaded child
    private SparseArray<View> mLoaded = new SparseArray<>();
    private FlowIndicator mIndicator;
    private long mTimeSpan = 3000;
    private boolean mAutoFlow;
    private final int mTouchSlop;
    private float mLastX;
    private float mDownX;
    private boolean mDragging;
    private ValueAnimator mSnap;

    private final Runnable mFlowTask = new Runnable() {
        @Override
        public void run() {
            // Moves on one view each time span. At the last loaded position the snap does nothing,
            // but the task still posts itself again.
            snapToPosition(mCurrent + 1);
            postDelayed(this, mTimeSpan);
        }
    };

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        setSelection(0);
    }

    /** How many views are kept loaded on each side of the current one. */
    public void setmSideBuffer(int sideBuffer) {
        mSideBuffer = sideBuffer;
    }

    /** The number of dots an indicator shows: the side buffer, set to the real image count. */
    public int getViewsCount() {
        return mSideBuffer;
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        mIndicator = flowIndicator;
        mIndicator.setViewFlow(this);
    }

    public void setTimeSpan(long timeSpan) {
        mTimeSpan = timeSpan;
    }

    public void startAutoFlowTimer() {
        mAutoFlow = true;
        // Removing first keeps a second call from queuing a second task, and restarts the wait
        // from now.
        removeCallbacks(mFlowTask);
        postDelayed(mFlowTask, mTimeSpan);
    }

    @Override
    public View getSelectedView() {
        return mLoaded.get(mCurrent);
    }

    @Override
    public int getSelectedItemPosition() {
        return mCurrent;
    }

    @Override
    public void setSelection(int position) {
        // A running snap would otherwise end later and select its own target over this one.
        if (mSnap != null) mSnap.cancel();
        mCurrent = position;
        if (mAdapter == null) return;
        loadViews();
        if (mIndicator != null) mIndicator.onSwitched(getSelectedView(), mCurrent);
    }

    /** Loads the views around mCurrent, keeping those already loaded and reusing the others. */
    private void loadViews() {
        // With mCurrent 5 and a side buffer of 2 the range is 3..7, cut to 0 and the adapter's
        // last position.
        int first = Math.max(0, mCurrent - mSideBuffer);
        int last = Math.min(mAdapter.getCount() - 1, mCurrent + mSideBuffer);
        SparseArray<View> old = mLoaded;
        LinkedList<View> spare = new LinkedList<>();
        // Loaded views outside the new range become convert views for the adapter.
        for (int i = 0; i < old.size(); i++) {
            if (old.keyAt(i) < first || old.keyAt(i) > last) spare.add(old.valueAt(i));
        }
        mLoaded = new SparseArray<>();
        // All children are re-added in position order, so a child's index equals its position
        // minus mFirst; onLayout and the scroll offsets rely on this.
        removeAllViewsInLayout();
        for (int p = first; p <= last; p++) {
            View child = old.get(p);
            // poll gives null once the spare views run out, and the adapter then makes a new view.
            if (child == null) child = mAdapter.getView(p, spare.poll(), this);
            mLoaded.put(p, child);
            LayoutParams lp = child.getLayoutParams();
            addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT), true);
        }
        mFirst = first;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Every child is measured exactly as wide as this view; the height is the tallest child's
        // unless the parent fixes it.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, heightMeasureSpec);
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i starts i widths to the right; which child shows is chosen by the scroll, not
            // by where it is placed.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // The scroll is reset to the current view only when no drag or snap controls it, or the
        // view would jump mid-gesture. With mCurrent 5, mFirst 3 and width 1080 the offset is
        // 2160.
        if (!mDragging && (mSnap == null || !mSnap.isRunning())) {
            scrollTo((mCurrent - mFirst) * width, 0);
        }
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (mIndicator != null) mIndicator.onScrolled(h, v, oldh, oldv);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = mLastX = ev.getX();
            mDragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            startDrag(ev.getX());
        }
        // Once a horizontal move passes the touch slop, returning true takes the rest of the
        // gesture from the children.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) startDrag(ev.getX());
                if (mDragging) {
                    // Scrolling is clamped between the first and the last loaded child: 5 children
                    // at width 1080 allow 0..4320. Moving the finger left raises the scroll and
                    // shows the next view.
                    int max = (getChildCount() - 1) * getWidth();
                    int x = Math.max(0, Math.min(max, getScrollX() + Math.round(mLastX - ev.getX())));
                    scrollTo(x, 0);
                    mLastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // A drag of a quarter screen or more moves on by one view.
                    int offset = getScrollX() - (mCurrent - mFirst) * getWidth();
                    // The offset is measured from the current view's place. At width 1080, a
                    // scroll 300 px past it moves to the next position, while 200 px stays.
                    snapToPosition(mCurrent + (offset > getWidth() / 4 ? 1 : offset < -getWidth() / 4 ? -1 : 0));
                }
                // Restarting after every release gives a full time span before the next automatic
                // move.
                if (mAutoFlow) startAutoFlowTimer();
                return true;
        }
        return false;
    }

    private void startDrag(float x) {
        mDragging = true;
        mLastX = x;
        // Dragging pauses the automatic flow until the finger lifts.
        removeCallbacks(mFlowTask);
        if (mSnap != null) mSnap.cancel();
        // The pull to refresh around the banner must not take a sideways swipe.
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    private void snapToPosition(final int position) {
        // Only loaded positions can be reached, so with mFirst 3 and 5 children that is 3..7;
        // other positions are ignored.
        if (mAdapter == null || position < mFirst || position >= mFirst + getChildCount()) return;
        if (mSnap != null) mSnap.cancel();
        // Animates scrollX over 300 ms from where it is to the target child's offset.
        mSnap = ValueAnimator.ofInt(getScrollX(), (position - mFirst) * getWidth()).setDuration(300);
        mSnap.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        mSnap.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // cancel() also reports an end, so the flag keeps a cancelled snap from selecting
                // its target. A finished snap reloads the children around position and notifies
                // the indicator.
                if (!cancelled) setSelection(position);
            }
        });
        mSnap.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mFlowTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoFlow) startAutoFlowTimer();
    }
}

/*
 * Inflates an arrow, a progress bar and two labels into a frame whose measured height is
 * mPullHeight rather than its content's height. The owner grows and shrinks the frame through
 * setPullHeight. Meanwhile the inner content keeps its full size, pinned to the side facing the
 * refreshable view, so it is revealed gradually. show sets the arrow, progress and label for a
 * state. Each label setter stores its text and shows the remembered state again, so the change
 * appears at once.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.zalvetix.jkt.R;

/**
 * The pull-down (or pull-up) layout: an arrow, a progress circle and the label of the current
 * state. It is as tall as it is pulled; its content is measured in full and sticks to the edge
 * next to the refreshable view.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private final boolean mFromEnd;
    private final View mInner;
    private final ImageView mImage;
    private final ProgressBar mProgress;
    private final TextView mText;
    private final TextView mSubText;
    private CharSequence mPullLabel;
    private CharSequence mReleaseLabel;
    private CharSequence mRefreshingLabel;
    private State mShown = State.RESET;
    private int mPullHeight;

    public LoadingLayout(Context context, boolean fromEnd) {
        super(context);
        mFromEnd = fromEnd;
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
        mInner = findViewById(R.id.fl_inner);
        ((LayoutParams) mInner.getLayoutParams()).gravity = fromEnd ? Gravity.TOP : Gravity.BOTTOM;
        mImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
        mProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
        mText = (TextView) findViewById(R.id.pull_to_refresh_text);
        mSubText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
        Resources res = getResources();
        // Each side has its own default labels.
        mPullLabel = res.getString(fromEnd ? R.string.pull_to_refresh_from_bottom_pull_label
                : R.string.pull_to_refresh_pull_label);
        mReleaseLabel = res.getString(fromEnd ? R.string.pull_to_refresh_from_bottom_release_label
                : R.string.pull_to_refresh_release_label);
        mRefreshingLabel = res.getString(fromEnd ? R.string.pull_to_refresh_from_bottom_refreshing_label
                : R.string.pull_to_refresh_refreshing_label);
        show(State.RESET);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring with an unspecified height gives the inner content its full height for
        // getContentHeight; the frame then takes only the pull height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getMeasuredWidth(), mPullHeight);
    }

    /** The height a pull must reach to be released into a refresh. */
    public int getContentHeight() {
        // The value is valid only after a measure pass, and it is the threshold PullToRefreshBase
        // compares the pull against.
        return mInner.getMeasuredHeight();
    }

    public int getPullHeight() {
        return mPullHeight;
    }

    public void setPullHeight(int height) {
        // The layout is redone only when the height changes.
        if (height != mPullHeight) {
            mPullHeight = height;
            requestLayout();
        }
    }

    public void show(State state) {
        mShown = state;
        boolean refreshing = state == State.REFRESHING;
        // While refreshing, the progress circle takes the arrow's place.
        mImage.setVisibility(refreshing ? INVISIBLE : VISIBLE);
        mProgress.setVisibility(refreshing ? VISIBLE : INVISIBLE);
        // The arrow points the way to pull and turns round once a release would refresh.
        mImage.setRotation((mFromEnd ? 180 : 0) + (state == State.RELEASE_TO_REFRESH ? 180 : 0));
        mText.setText(refreshing ? mRefreshingLabel
                : state == State.RELEASE_TO_REFRESH ? mReleaseLabel : mPullLabel);
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mSubText.setText(label);
        // An empty or null label hides the line.
        mSubText.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }

    public void setLoadingDrawable(Drawable drawable) {
        mImage.setImageDrawable(drawable);
    }

    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
        show(mShown);
    }

    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
        show(mShown);
    }

    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
        show(mShown);
    }

    public void setTextTypeface(Typeface typeface) {
        mText.setTypeface(typeface);
        mSubText.setTypeface(typeface);
    }
}

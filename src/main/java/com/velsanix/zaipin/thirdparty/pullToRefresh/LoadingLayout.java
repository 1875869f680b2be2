/*
 * Header or footer row for the pull-to-refresh views. How much of it shows is set through
 * setVisibleHeight on an inner container that starts at height 0. Its state switches among pull,
 * release and refreshing texts, and the progress wheel shows only while refreshing. The label
 * setters only store text, which takes effect on the next show call. When last-updated text is
 * set, it is added as a second line under whichever label is current.
 */
package com.velsanix.zaipin.thirdparty.pullToRefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Header or footer of a refreshable view: a progress wheel and a label, built in code. Its
 * visible height is that of an inner container, so it also works as a ListView header.
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {
    /**
     * The outer layout wraps its content, so its height follows this container's.
     */
    private final LinearLayout mContainer;
    private final ProgressBar mProgress;
    private final TextView mLabel;
    /**
     * mCurrent keeps the label last shown, so setLastUpdatedLabel can redraw it.
     */
    private CharSequence mPullLabel, mReleaseLabel, mRefreshingLabel, mLastUpdated, mCurrent;

    public LoadingLayout(Context context, boolean header) {
        super(context);
        setOrientation(VERTICAL);
        mContainer = new LinearLayout(context);
        mContainer.setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(GONE);
        mLabel = new TextView(context);
        mLabel.setGravity(Gravity.CENTER);
        // Padding in raw pixels, not dp; it spaces the label from the wheel.
        mLabel.setPadding(12, 0, 0, 0);
        mContainer.addView(mProgress);
        mContainer.addView(mLabel);
        // Height 0 keeps the row collapsed until setVisibleHeight is called.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // The header flag picks the built-in texts for the top or the bottom row.
        mPullLabel = header ? "下拉刷新" : "上拉加载更多";
        mReleaseLabel = header ? "松开刷新" : "松开加载更多";
        mRefreshingLabel = header ? "正在刷新..." : "正在加载...";
        // Sets the first text and mCurrent, so later redraws have a label.
        showPull();
    }

    /**
     * Setting the params again requests a layout, so the new height shows; a height of -1 or -2
     * would be read as MATCH_PARENT or WRAP_CONTENT.
     */
    public void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        // Returns the height that was asked for, not the measured one.
        return mContainer.getLayoutParams().height;
    }

    public void showPull() {
        show(mPullLabel, false);
    }

    public void showRelease() {
        show(mReleaseLabel, false);
    }

    public void showRefreshing() {
        show(mRefreshingLabel, true);
    }

    private void show(CharSequence label, boolean busy) {
        mCurrent = label;
        mProgress.setVisibility(busy ? VISIBLE : GONE);
        // An empty or null last-updated text gives the label alone; otherwise the two are joined
        // by a line break.
        mLabel.setText(TextUtils.isEmpty(mLastUpdated) ? label : label + "\n" + mLastUpdated);
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        mProgress.setIndeterminateDrawable(drawable);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        // Storing only: the new text shows once the matching show method runs again.
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setTextTypeface(Typeface typeface) {
        mLabel.setTypeface(typeface);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mLastUpdated = label;
        // Wheel visibility tells whether the refreshing state was current, so that state is kept
        // while the text is redrawn.
        show(mCurrent, mProgress.getVisibility() == VISIBLE);
    }
}

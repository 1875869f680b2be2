package com.velsanix.zaipin.thirdparty.pullToRefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A view (T) with a header shown while pulled down at its top and a footer shown while pulled up
 * at its end; pulled past the header's height and released, it refreshes and tells the listener.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int IDLE = 0, REFRESHING_START = 1, REFRESHING_END = 2;

    private final T mRefreshableView;
    private final LoadingLayout mHeader, mFooter;
    private final int mTouchSlop, mRefreshHeight;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Mode mMode = Mode.BOTH;
    private boolean mHasMore = true;
    private int mState = IDLE;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int mPull;
    private float mDownY;
    private OnRefreshListener<T> mRefreshListener;
    private OnPullRefreshListener<T> mPullListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = new LoadingLayout(context, true);
        mFooter = new LoadingLayout(context, false);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first content, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its last content, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnPullRefreshListener<T> listener) {
        mPullListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mRefreshListener = listener;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    /** With false, pulling up (and reaching the end) no longer loads more, whatever the mode. */
    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public boolean isRefreshing() {
        return mState != IDLE;
    }

    /** Shows the header refreshing and calls the listener once the current message is done. */
    public void setRefreshing() {
        if (mState == IDLE) startRefresh(true, true);
    }

    public void onRefreshComplete() {
        mState = IDLE;
        mHeader.setVisibleHeight(0);
        mHeader.showPull();
        mFooter.setVisibleHeight(0);
        mFooter.showPull();
    }

    /** Called by subclasses when their last item came into view: loads more if allowed. */
    protected void onLastItemVisible() {
        if (mState == IDLE && canPullUp()) startRefresh(false, false);
    }

    private boolean canPullUp() {
        return mMode != Mode.PULL_FROM_START && mHasMore;
    }

    private void startRefresh(final boolean fromStart, boolean later) {
        mState = fromStart ? REFRESHING_START : REFRESHING_END;
        LoadingLayout layout = fromStart ? mHeader : mFooter;
        layout.setVisibleHeight(mRefreshHeight);
        layout.showRefreshing();
        Runnable call = new Runnable() {
            @Override
            public void run() {
                if (mPullListener != null) {
                    if (fromStart) mPullListener.onPullDownToRefresh(PullToRefreshBase.this);
                    else mPullListener.onPullUpToRefresh(PullToRefreshBase.this);
                } else if (mRefreshListener != null) {
                    mRefreshListener.onRefresh(PullToRefreshBase.this);
                }
            }
        };
        if (later) mHandler.post(call);
        else call.run();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPull = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPull == 0) {
            checkPullStart(ev.getY());
        }
        return mPull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPull == 0) checkPullStart(ev.getY());
                if (mPull != 0) pullTo(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPull != 0) {
                    pullTo(ev.getY());
                    LoadingLayout layout = mPull > 0 ? mHeader : mFooter;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && layout.getVisibleHeight() >= mRefreshHeight) {
                        startRefresh(mPull > 0, false);
                    } else {
                        layout.setVisibleHeight(0);
                    }
                    mPull = 0;
                }
                break;
        }
        return true;
    }

    private void checkPullStart(float y) {
        if (mState != IDLE) return;
        float dy = y - mDownY;
        if (dy > mTouchSlop && mMode != Mode.PULL_FROM_END && isReadyForPullStart()) mPull = 1;
        else if (dy < -mTouchSlop && canPullUp() && isReadyForPullEnd()) mPull = -1;
    }

    /** The header or footer follows the finger at half its distance. */
    private void pullTo(float y) {
        int height = Math.max(0, (int) ((y - mDownY) * mPull / 2));
        LoadingLayout layout = mPull > 0 ? mHeader : mFooter;
        layout.setVisibleHeight(height);
        if (height >= mRefreshHeight) layout.showRelease();
        else layout.showPull();
    }
}

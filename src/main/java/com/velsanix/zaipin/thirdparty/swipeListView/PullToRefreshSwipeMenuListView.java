/*
 * Joins three behaviours in one ListView. touchDown and track decide once per gesture, on the
 * first move past the slop, whether it is a sideways swipe of a row's menu or a downward pull of
 * the header, then cancel the list's own handling; otherwise the list scrolls as usual.
 * MenuAdapter wraps each row in a SwipeRow, and mOpenRow tracks the row left open. A down anywhere
 * but on that open menu closes it and consumes the whole gesture. Refresh and load-more go to
 * IXListViewListener and stay flagged until stopRefresh or stopLoadMore.
 */
package com.velsanix.zaipin.thirdparty.swipeListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velsanix.zaipin.thirdparty.pullToRefresh.LoadingLayout;
import com.velsanix.zaipin.thirdparty.swipeListView.pulltorefresh.interfaces.IXListViewListener;
import com.velsanix.zaipin.thirdparty.swipeListView.pulltorefresh.interfaces.OnXScrollListener;
import com.velsanix.zaipin.thirdparty.swipeListView.swipemenu.bean.SwipeMenu;
import com.velsanix.zaipin.thirdparty.swipeListView.swipemenu.interfaces.OnMenuItemClickListener;
import com.velsanix.zaipin.thirdparty.swipeListView.swipemenu.interfaces.OnSwipeItemClickListener;
import com.velsanix.zaipin.thirdparty.swipeListView.swipemenu.interfaces.OnSwipeListener;
import com.velsanix.zaipin.thirdparty.swipeListView.swipemenu.interfaces.SwipeMenuCreator;
import com.velsanix.zaipin.thirdparty.swipeListView.swipemenu.view.SwipeMenuView;

/**
 * A ListView whose rows show a menu when swiped left, with a pull-down header that refreshes and
 * a "more" footer that loads the next page. The header is row 0, so item positions are one more
 * than the data positions; menu clicks report data positions.
 */
public class PullToRefreshSwipeMenuListView extends ListView {
    /**
     * SWALLOW marks a gesture whose down closed an open menu; all its events are consumed.
     */
    private static final int NONE = 0, SWIPE = 1, PULL = 2, SWALLOW = 3;

    private final LoadingLayout mHeader, mFooter;
    private final int mTouchSlop, mRefreshHeight;
    /**
     * mRefreshing and mLoading stay true until stopRefresh or stopLoadMore and block a new start.
     */
    private boolean mPullRefreshEnable = true, mPullLoadEnable = true, mRefreshing, mLoading;
    private IXListViewListener mListViewListener;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mMenuItemClickListener;
    private OnSwipeListener mSwipeListener;
    private AbsListView.OnScrollListener mScrollListener;

    /**
     * Gesture state, reset to NONE on each down and at the gesture's end.
     */
    private int mTouchState;
    private float mDownX, mDownY;
    /**
     * The touched row's offset when the swipe began, so dragging an open menu goes on from where
     * it is.
     */
    private int mStartOffset;
    /**
     * mTouchRow is the row under the finger at the down; mOpenRow is the row left open, if any.
     */
    private SwipeRow mTouchRow, mOpenRow;

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = new LoadingLayout(context, true);
        // Not selectable, so the header gets no item click or selection.
        addHeaderView(mHeader, null, false);
        mFooter = new LoadingLayout(context, false);
        // The footer text is replaced, then shown again, because the constructor's showPull used
        // the default text.
        mFooter.setPullLabel("查看更多");
        mFooter.showPull();
        // The footer stays in view at full height as a tappable row until setPullLoadEnable(false)
        // collapses it.
        mFooter.setVisibleHeight(mRefreshHeight);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooter, null, false);
        // super is called because this class's setOnScrollListener only stores the caller's
        // listener; this one keeps load-on-scroll and forwards each event.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes header and footer, so the last position is the footer; loading
                // starts when scrolling settles with it in view.
                if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) startLoadMore();
                if (mScrollListener != null) mScrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (mScrollListener != null) mScrollListener.onScroll(view, first, visible, total);
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Each row becomes a SwipeRow; null passes through, so the list can be cleared.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** An OnXScrollListener also hears onXScrolling while the header is pulled. */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Only stored; the listener set in the constructor forwards every event to it.
        mScrollListener = listener;
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mSwipeListener = listener;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    /** Shows or hides the "more" footer; without it no more pages are loaded. */
    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        // The footer row stays in the list, only at height 0.
        mFooter.setVisibleHeight(enable ? mRefreshHeight : 0);
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void stopRefresh() {
        mRefreshing = false;
        mHeader.setVisibleHeight(0);
        mHeader.showPull();
    }

    public void stopLoadMore() {
        mLoading = false;
        // Only the text and wheel reset; the footer height is left as it is.
        mFooter.showPull();
    }

    private void startLoadMore() {
        // Ignored while disabled, already loading or refreshing, so a tap or scroll during a
        // refresh is dropped.
        if (!mPullLoadEnable || mLoading || mRefreshing) return;
        mLoading = true;
        mFooter.showRefreshing();
        if (mListViewListener != null) mListViewListener.onLoadMore();
    }

    private void closeOpenRow() {
        // The menu snaps shut, with no animation.
        if (mOpenRow != null) mOpenRow.setOffset(0);
        mOpenRow = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A ViewGroup gets each ACTION_DOWN here before its children, so the down point and row
        // are set once per gesture; onTouchEvent does not repeat it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) touchDown(ev);
        // Once track claims the gesture, interception sends the rest to onTouchEvent and away from
        // the row's children.
        return track(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events no swipe or pull claims go to ListView for scrolling and clicks.
        return track(ev) || super.onTouchEvent(ev);
    }

    private void touchDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mTouchState = NONE;
        // Outside any row pointToPosition gives INVALID_POSITION and getChildAt gives null; header
        // and footer are not SwipeRows, so mTouchRow is null for them too.
        int position = pointToPosition((int) mDownX, (int) mDownY);
        View child = getChildAt(position - getFirstVisiblePosition());
        mTouchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
        // A touch outside the open menu only closes it.
        if (mOpenRow != null && (mOpenRow != mTouchRow || mDownX < getWidth() - mOpenRow.menuWidth())) {
            // Example: list 1080 px wide, menu 200 px: a down at x < 880 on the open row, or
            // anywhere on another row, closes it.
            closeOpenRow();
            mTouchState = SWALLOW;
        }
    }

    /** Follows a swipe or a pull; true when the event belongs to one. */
    private boolean track(MotionEvent ev) {
        // Distances are measured from the down point, not the last event.
        float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == NONE) {
                    // A swipe needs a sideways move past the slop, larger than the vertical one,
                    // on a row whose menu has a non-zero measured width; it is tested before a
                    // pull.
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)
                            && mTouchRow != null && mTouchRow.menuWidth() > 0) {
                        mTouchState = SWIPE;
                        // The outer class reads the nested class's private field directly.
                        mStartOffset = mTouchRow.mOffset;
                        if (mSwipeListener != null) mSwipeListener.onSwipeStart(mTouchRow.mPosition);
                        // Cancels so the list neither scrolls nor clicks an item for this gesture.
                        cancelListTouch(ev);
                    } else if (dy > mTouchSlop && dy > Math.abs(dx) && mPullRefreshEnable && !mRefreshing
                            && getFirstVisiblePosition() == 0) {
                        // A pull needs a downward move past the slop that beats the sideways one,
                        // pull refresh enabled, no refresh running, and the header row (position
                        // 0) in view.
                        mTouchState = PULL;
                        cancelListTouch(ev);
                    }
                }
                if (mTouchState == SWIPE) {
                    // A move left (negative dx) grows the offset; setOffset clamps to
                    // 0..menuWidth. Example: start 0, dx -80 gives offset 80.
                    mTouchRow.setOffset(mStartOffset - (int) dx);
                } else if (mTouchState == PULL) {
                    pullHeader(dy);
                }
                // While still NONE this returns false, so the list keeps scrolling.
                return mTouchState != NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The state is read, then reset, so the next gesture starts from NONE.
                int state = mTouchState;
                mTouchState = NONE;
                if (state == SWIPE) {
                    // Snaps open past half the menu: width 200, offset 120 > 100 opens; 100
                    // closes.
                    boolean open = mTouchRow.mOffset > mTouchRow.menuWidth() / 2;
                    mTouchRow.setOffset(open ? mTouchRow.menuWidth() : 0);
                    // touchDown already closed any other open row, so at most one row is open.
                    mOpenRow = open ? mTouchRow : null;
                    if (mSwipeListener != null) mSwipeListener.onSwipeEnd(mTouchRow.mPosition);
                } else if (state == PULL) {
                    pullHeader(dy);
                    // CANCEL never refreshes, even past the threshold.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mHeader.getVisibleHeight() >= mRefreshHeight) {
                        mRefreshing = true;
                        // The header holds at the threshold height until stopRefresh.
                        mHeader.setVisibleHeight(mRefreshHeight);
                        mHeader.showRefreshing();
                        if (mListViewListener != null) mListViewListener.onRefresh();
                    } else {
                        mHeader.setVisibleHeight(0);
                    }
                }
                return state != NONE;
            default:
                // Other actions, the down among them, are claimed only in SWALLOW; on the down
                // this makes intercept take the gesture from the children.
                return mTouchState == SWALLOW;
        }
    }

    /** The header follows the finger at half its distance. */
    private void pullHeader(float dy) {
        // Half the finger distance: at density 2, 60 dp is 120 px, so a 240 px pull reaches
        // release. A move up gives 0.
        int height = Math.max(0, (int) (dy / 2));
        mHeader.setVisibleHeight(height);
        if (height >= mRefreshHeight) mHeader.showRelease();
        else mHeader.showPull();
        // Only an OnXScrollListener hears this; other listeners get nothing while pulling.
        if (mScrollListener instanceof OnXScrollListener) ((OnXScrollListener) mScrollListener).onXScrolling(this);
    }

    /** Ends the list's own handling of this gesture (scroll, press, item click). */
    private void cancelListTouch(MotionEvent ev) {
        // A copy leaves the real event unchanged; it is recycled after use.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        // Calls ListView's handler directly, skipping this class's onTouchEvent and track.
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /** One row: the adapter's view, with the menu laid out to its right and slid in by mOffset. */
    private static class SwipeRow extends ViewGroup {
        private View mContent;
        private final SwipeMenuView mMenuView;
        /**
         * mPosition is the wrapped adapter's position; mOffset is pixels slid in, 0 closed and
         * menuWidth open.
         */
        private int mPosition, mOffset;

        SwipeRow(View content, SwipeMenuView menuView) {
            super(content.getContext());
            mContent = content;
            mMenuView = menuView;
            addView(content);
            addView(menuView);
        }

        void setContent(View content) {
            // Same recycled content view: nothing to swap. Otherwise the new content goes in at
            // index 0, with the menu after it.
            if (content == mContent) return;
            removeView(mContent);
            mContent = content;
            addView(content, 0);
        }

        int menuWidth() {
            // The measured width, so 0 until the row has been measured.
            return mMenuView.getMeasuredWidth();
        }

        void setOffset(int offset) {
            mOffset = Math.max(0, Math.min(offset, menuWidth()));
            // Both move together; translation needs no new layout.
            mContent.setTranslationX(-mOffset);
            mMenuView.setTranslationX(-mOffset);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Content takes the full width, so the menu starts past the right edge.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = mContent.getLayoutParams();
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
            int height = mContent.getMeasuredHeight();
            // The menu gets its natural width and the content's height.
            mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l, height = b - t;
            mContent.layout(0, 0, width, height);
            // Laid out past the right edge; it shows only through the negative translation.
            mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
        }
    }

    /** Wraps the caller's adapter: each row becomes a SwipeRow with a menu from the creator. */
    private class MenuAdapter extends BaseAdapter implements OnSwipeItemClickListener {
        /**
         * Count, items, ids and view types come from here, with positions passed through
         * unchanged.
         */
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row;
            // Recycled rows keep their menu; the creator runs only for new rows, and since create
            // gets no position, menus never depend on the row.
            if (convertView instanceof SwipeRow) {
                row = (SwipeRow) convertView;
                row.setContent(mAdapter.getView(position, row.mContent, parent));
                // A recycled row may be the open one; its offset goes to 0, so it is no longer
                // tracked as open.
                if (row == mOpenRow) mOpenRow = null;
                row.setOffset(0);
            } else {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (mMenuCreator != null) mMenuCreator.create(menu);
                SwipeMenuView menuView = new SwipeMenuView(menu);
                menuView.setOnSwipeItemClickListener(this);
                row = new SwipeRow(mAdapter.getView(position, null, parent), menuView);
            }
            // Set on every bind so swipe and menu callbacks report the row's current position.
            row.mPosition = position;
            return row;
        }

        @Override
        public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
            // The row is the menu view's parent, since SwipeRow added it as a child.
            SwipeRow row = (SwipeRow) view.getParent();
            if (mMenuItemClickListener != null) mMenuItemClickListener.onMenuItemClick(row.mPosition, menu, index);
            // The open menu closes after every menu click.
            closeOpenRow();
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            // View types pass through, so a recycled SwipeRow's content matches the type the
            // wrapped adapter expects in getView.
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the wrapped adapter, so its notifyDataSetChanged refreshes
            // the list.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }
    }
}

/*
 * Connects PullToRefreshBase to a ListView. The inner list's scroll listener calls
 * onLastItemVisible when scrolling settles on the last row. The pull checks are answered from the
 * positions of the first and last child views. An empty view given to this class or to the inner
 * list is added as a sibling after the list, and ListView's own empty-view handling switches
 * between the two.
 */
package com.velsanix.zaipin.thirdparty.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled down and loads more when pulled up or scrolled to its end.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new InternalListView(context);
        // ListView holds one scroll listener, so one set later on getRefreshableView() replaces
        // this one and ends load-more on scroll.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only once scrolling settles with the last adapter row in view; the count
                // check keeps an empty list from loading.
                if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    onLastItemVisible();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /** Shows emptyView in place of the list while the list has no rows. */
    public void setEmptyView(View emptyView) {
        if (emptyView != null && emptyView.getParent() == null) {
            // Index 2 puts it after the header (0) and the list (1), before the footer, with the
            // list's weight; a view that already has a parent is not added.
            addView(emptyView, 2, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        ((EmptyViewMethodAccessor) getRefreshableView()).setEmptyViewInternal(emptyView);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        View first = list.getChildAt(0);
        // An empty list allows a pull down; otherwise the first row must be at the top and not
        // scrolled under the top padding.
        return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        View last = list.getChildAt(list.getChildCount() - 1);
        // An empty list never allows a pull up; the last row must be fully in view above the
        // bottom padding.
        return last != null && list.getLastVisiblePosition() == list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    private class InternalListView extends ListView implements EmptyViewMethodAccessor {

        InternalListView(Context context) {
            super(context);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            // Goes straight to ListView's method, skipping the override below, which would loop
            // back here.
            super.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Redirects so an empty view set on the inner list is also added to this layout.
            PullToRefreshListView.this.setEmptyView(emptyView);
        }
    }
}

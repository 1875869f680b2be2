/*
 * Extends a sliding drawer whose content is a company ListView and tracks whether that list sits
 * exactly at its top, answering isScrolledToTop from that flag. onFinishInflate finds the handle
 * and list, attaches a MainCompanyAdapter over an initially empty list, and installs a scroll
 * listener that updates the flag. When a drawer scroll ends, the handle is marked selected if the
 * drawer ended closed. New data reaches the list only through the adapter, via either refreshData
 * overload.
 */
package com.velsanix.zaipin.thirdparty.SlidingDrawer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.adapter.MainCompanyAdapter;
import com.velsanix.zaipin.model.CompanyOfJobModel;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class MySlidingDrawer extends SlidingDrawer {
	private Activity mActivity;
	private ListView mListView;
	private MainCompanyAdapter slidingCompanyAdapter;
	/**
	 * Starts empty and is handed to the adapter in onFinishInflate; the refreshData(List) overload
	 * passes new models to the adapter rather than touching this field.
	 */
	private List<CompanyOfJobModel> models = new ArrayList<CompanyOfJobModel>();

	private View mHandle;
	private View mHeaderContent;
	/**
	 * False until a scroll callback finds the first row flush with the list's top edge.
	 */
	private boolean mIsListViewScrollOnTop = false;
	private final static int HANDLE_BACKGROUND = 0x33dddddd;
	/**
	 * Alpha runs from 0xff at distance 0 down to 0x80 at distance 1.
	 */
	private final static int HANDLE_OPEN_BACKGROUND_ALPHA = 0xff;
	private final static int HANDLE_CLOSE_BACKGROUND_ALPHA = 0x80;

	public MySlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast requires inflation with an Activity context; any other Context throws
		// ClassCastException here.
		mActivity = (Activity) context;
	}
	public void setListViewHeaderVisibility(int visibility) {
		mHeaderContent.setVisibility(visibility);
	}
	public View getListViewHeaderContent() {
		return mHeaderContent;
	}
	@Override
	protected boolean isScrolledToTop() {
		return mIsListViewScrollOnTop;
	}
	@Override
	protected void prepareContent() {
		super.prepareContent();
	}
	public void refreshData() {
		slidingCompanyAdapter.notifyDataSetChanged();
	}
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onFinishInflate() {
		// Both ids must exist among the inflated children, or findViewById returns null and the
		// calls below throw.
		mHandle = findViewById(R.id.drawer_handle);
		mListView = (ListView) findViewById(R.id.drawer_list_view);
		mListView.setDividerHeight(0);
		mListView.setItemsCanFocus(true);
		slidingCompanyAdapter = new MainCompanyAdapter(mActivity,models);
		mListView.setAdapter(slidingCompanyAdapter);
		mListView.setOnItemClickListener(null);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@SuppressLint("NewApi")
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Being at the top needs both position 0 visible and its child's top at 0; if the
				// first row is scrolled 10px up, its top is -10 and the flag ends false.
				if (firstVisibleItem == 0) {
					View firstVisibleItemView = mListView.getChildAt(0);
					if (firstVisibleItemView != null
							&& firstVisibleItemView.getTop() == 0) {
						mIsListViewScrollOnTop = true;
						return;
					}
				} else if (firstVisibleItem + visibleItemCount == totalItemCount) {
					View lastVisibleItemView = mListView.getChildAt(mListView
							.getChildCount() - 1);
					if (lastVisibleItemView != null
							&& lastVisibleItemView.getBottom() == mListView
									.getHeight()) {
						// 滚到最低端
					}
				}
				// Every case except the exact-top case clears the flag.
				mIsListViewScrollOnTop = false;
			}
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
		super.onFinishInflate();
		updateHandleBackground(1.0f);
		setOnDrawerScrollListener(new OnDrawerScrollListener() {
			public void onScrollStarted() {
			}
			public void onScrollEnded() {
				// Selected means the drawer finished closed.
				mHandle.setSelected(!isOpened());
			}
		});
	}
	// The handle color is computed here but not applied to any view.
	@SuppressLint("NewApi")
	@Override
	public void updateHandleBackground(float distance) {
		int alpha;
		// For distance 0.5, alpha = (int)(255 - 127 * 0.5) = (int)191.5 = 191; distances outside
		// 0..1 give full alpha 255.
		if (distance >= 0 && distance <= 1.0f) {
			alpha = (int) (HANDLE_OPEN_BACKGROUND_ALPHA - (HANDLE_OPEN_BACKGROUND_ALPHA - HANDLE_CLOSE_BACKGROUND_ALPHA)
					* distance);
		} else {
			alpha = HANDLE_OPEN_BACKGROUND_ALPHA;
		}
		int backgroundColor = HANDLE_BACKGROUND | (alpha << 24);
	}

	public void refreshData(List<CompanyOfJobModel> models) {
		slidingCompanyAdapter.refreshData(models);
	}
}

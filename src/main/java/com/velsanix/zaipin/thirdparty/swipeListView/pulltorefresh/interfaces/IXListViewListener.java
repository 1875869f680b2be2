/*
 * Callbacks an XListView-style list fires for pull-to-refresh and load-more.
 */
package com.velsanix.zaipin.thirdparty.swipeListView.pulltorefresh.interfaces;

public interface IXListViewListener {
	public void onRefresh();

	public void onLoadMore();
}

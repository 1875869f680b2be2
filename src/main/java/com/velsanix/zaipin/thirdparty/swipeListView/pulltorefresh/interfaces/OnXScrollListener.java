/*
 * Scroll listener that adds onXScrolling to the standard AbsListView callbacks.
 */
package com.velsanix.zaipin.thirdparty.swipeListView.pulltorefresh.interfaces;

import android.view.View;
import android.widget.AbsListView;

/**
 * @ClassName: OnXScrollListener
 * @Description: 监听XListView停止滚动,監聽pullrefreshview在滚动
 */
public interface OnXScrollListener extends AbsListView.OnScrollListener {
	/**
	 * Receives the view that is currently scrolling.
	 */
	public void onXScrolling(View view);
}

package com.velsanix.zaipin.thirdparty.pullToRefresh;

import android.view.View;

/**
 * 设置列表的空View
 * 
 */

public interface EmptyViewMethodAccessor {

	/**
	 * ListView内部调用
	 * 
	 * @param emptyView
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * 给相应的列表(ListView/GridView/Listview)设置一个空View
	 * 
	 * @param emptyView
	 */
	public void setEmptyView(View emptyView);

}

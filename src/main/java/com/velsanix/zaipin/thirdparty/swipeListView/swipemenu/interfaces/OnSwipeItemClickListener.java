package com.velsanix.zaipin.thirdparty.swipeListView.swipemenu.interfaces;

import com.velsanix.zaipin.thirdparty.swipeListView.swipemenu.bean.SwipeMenu;
import com.velsanix.zaipin.thirdparty.swipeListView.swipemenu.view.SwipeMenuView;

/**
 * Receives a click inside a SwipeMenuView, together with its SwipeMenu and an index.
 */
public interface OnSwipeItemClickListener {
	/** 
	* @Title: onItemClick 
	* @Description: TODO( item点击) 
	* @param @param view item view
	* @param @param menu 某个menu
	* @param @param index 
	* @return void 返回类型 
	* @throws 
	*/
	void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
}

package com.velsanix.zaipin.thirdparty.swipeListView.swipemenu.interfaces;

import com.velsanix.zaipin.thirdparty.swipeListView.swipemenu.bean.SwipeMenu;

/**
 * Implement this to add items to the SwipeMenu passed in.
 */
public interface SwipeMenuCreator {
	 /** 
	 * @Title: create 
	 * @Description: TODO(这里写子项布局) 
	 * @param @param menu item子项布局
	 * @return void 返回类型 
	 * @throws 
	 */
	void create(SwipeMenu menu);
}

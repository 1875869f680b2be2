package com.velsanix.zaipin.thirdparty.swipeListView.swipemenu.interfaces;

import com.velsanix.zaipin.thirdparty.swipeListView.swipemenu.bean.SwipeMenu;

/**
 * @ClassName: OnMenuItemClickListener
 * @Description: menu item 列表的监听的接口类
 */
public interface OnMenuItemClickListener {
	/**
	 * @Title: onMenuItemClick
	 * @Description: TODO(点击后回调)
	 * @param @param position 当前项
	 * @param @param menu 具体的某一个menu
	 * @param @param index menu序列号
	 * @return void 返回类型
	 * @throws
	 */
	void onMenuItemClick(int position, SwipeMenu menu, int index);
}

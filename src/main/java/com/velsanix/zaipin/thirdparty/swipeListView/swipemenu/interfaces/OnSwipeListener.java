package com.velsanix.zaipin.thirdparty.swipeListView.swipemenu.interfaces;

/**
 * Paired callbacks that start and end a swipe on the row at position.
 */
public interface OnSwipeListener {
	/** 
	* @Title: onSwipeStart 
	* @Description: TODO(设置滑动开始) 
	* @param @param position 项目位置
	* @return void 返回类型 
	* @throws 
	*/
	void onSwipeStart(int position);
	/** 
	* @Title: onSwipeEnd 
	* @Description: TODO(设置滑动结束) 
	* @param @param position 项目位置
	* @return void 返回类型 
	* @throws 
	*/
	void onSwipeEnd(int position);
}

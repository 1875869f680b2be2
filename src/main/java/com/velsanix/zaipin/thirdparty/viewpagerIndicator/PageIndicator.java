package com.velsanix.zaipin.thirdparty.viewpagerIndicator;

import android.support.v4.view.ViewPager;

/**
 * 页面显示接口
 * 
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	
	/// 绑定数据和视图
	void setViewPager(ViewPager view);
	
	/// 绑定数据和视图,并设置起始位置
	void setViewPager(ViewPager view, int initialPosition);
	
	/// 设置当前窗体
	void setCurrentItem(int item);
	
	/// 设置页面改变监听
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
	
	/// 通知数据改变
	void notifyDataSetChanged();

}

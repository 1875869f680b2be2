package com.velsanix.zaipin.thirdparty.pullToRefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 自定义下拉刷新视图的接口
 * 
 * 
 */
public interface ILoadingLayout
{

    /**
     * 改变Loading Drawable对象
     * 
     * @param drawable
     */
    public void setLoadingDrawable(Drawable drawable);

    /**
     * 设置下拉时的文字信息
     * 
     * @param pullLabel
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * 设置刷新时的文字信息
     * 
     * @param refreshingLabel
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * 设置松开刷新时的文字信息信息
     * 
     * @param releaseLabel
     */
    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * 设置字体
     * 
     * @param typeface
     */
    public void setTextTypeface(Typeface typeface);

    /**
     * 设置更新的字符串
     * */
    public void setLastUpdatedLabel(CharSequence label);
}

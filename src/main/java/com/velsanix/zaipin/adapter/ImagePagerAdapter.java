/*
 * Serves caller-built ImageViews to a ViewPager. refreshData swaps in the list and notifies the
 * pager. instantiateItem attaches the view for a position to the container and returns that view
 * as the page key, so isViewFromObject is an identity check. destroyItem detaches the view again.
 */
package com.velsanix.zaipin.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of ready-made image views.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<ImageView> views = new ArrayList<ImageView>();

    public ImagePagerAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void refreshData(List<ImageView> views) {
        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = views.get(position);
        // A view may have only one parent, so destroyItem must remove it before the pager asks for
        // this position again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

/*
 * Serves a fixed array of fragments to a ViewPager: each position is the array index, and the
 * count is the array length, so the array must not be null.
 */
package com.velsanix.zaipin.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of fixed fragments, in array order.
 */
public class FragPagerAdapter extends FragmentPagerAdapter {
    private BaseFragment[] fragments;

    public FragPagerAdapter(FragmentManager fm, BaseFragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}

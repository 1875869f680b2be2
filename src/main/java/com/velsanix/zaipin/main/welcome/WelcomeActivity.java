/*
 * Hosts the three-page welcome flow. After its layout is set it finds a ViewPager and a circle
 * indicator, builds FragOne, FragTwo and FragThree, hands them in that order to a FragPagerAdapter
 * and binds the indicator to the pager.
 */
package com.velsanix.zaipin.main.welcome;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.base.BaseFragment;
import com.velsanix.zaipin.base.FragPagerAdapter;
import com.velsanix.zaipin.thirdparty.viewpagerIndicator.CirclePageIndicator;

public class WelcomeActivity extends BaseActivity {
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;

    private FragOne fragOne;
    private FragTwo fragTwo;
    private FragThree fragThree;
    private FragPagerAdapter pagerAdapter;
    private BaseFragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so views exist when the base class
        // continues creation.
        setContentView(R.layout.act_welcome);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViewAfterOnCreate() {
        viewPager = findById(R.id.viewPager);
        pageIndicator = findById(R.id.circleIndocator);
    }

    @Override
    public void initDataAfterOnCreate() {
        fragOne = new FragOne();
        fragTwo = new FragTwo();
        fragThree = new FragThree();
        // Array order is page order, so FragThree, which holds the start button, is the last page.
        fragments = new BaseFragment[]{fragOne, fragTwo,fragThree};
        pagerAdapter = new FragPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // The adapter is set first, so the indicator is bound to a pager that already has its
        // pages.
        pageIndicator.setViewPager(viewPager);
    }
}

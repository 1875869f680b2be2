/*
 * Builds one ImageView per image address, loads each through Glide and hands them to
 * ImagePagerAdapter. It then opens the pager at the requested position and keeps an "n/total"
 * counter in step with page changes. Every image routes its tap to this activity's onClick.
 */
package com.velsanix.zaipin.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velsanix.zaipin.R;
import com.velsanix.zaipin.adapter.ImagePagerAdapter;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen images: the one at extra "url", or global.getImgPaths() from extra "index". A tap
 * closes it.
 */
public class ImageBrowserActivity extends BaseActivity {
    private ViewPager viewPager;
    private TextView tv_count;
    private List<String> urls = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate because the base onCreate calls
        // initViewAfterOnCreate, whose findById calls need it.
        setContentView(R.layout.act_image_browser);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViewAfterOnCreate() {
        viewPager = findById(R.id.viewPager);
        tv_count = findById(R.id.tv_count);
    }

    @Override
    public void initDataAfterOnCreate() {
        if (intent.hasExtra("url")) {
            urls.add(intent.getStringExtra("url"));
        } else {
            // The elements are copied into urls, so later changes to Global's list don't change
            // this screen's pages or count.
            urls.addAll(global.getImgPaths());
        }
        List<ImageView> views = new ArrayList<ImageView>();
        for (String url : urls) {
            ImageView imageView = new ImageView(mContext);
            Glide.with(mContext).load(url).dontAnimate().placeholder(R.drawable.img_default).into(imageView);
            imageView.setOnClickListener(this);
            views.add(imageView);
        }
        ImagePagerAdapter adapter = new ImagePagerAdapter(mContext);
        adapter.refreshData(views);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tv_count.setText((position + 1) + "/" + urls.size());
            }
        });
        // With three images and index 1, page 2 opens and the counter reads 2/3; with only the
        // "url" extra, index stays 0 and the counter reads 1/1.
        int index = intent.getIntExtra("index", 0);
        // Set here as well as in the listener, so the counter is right even when no page change is
        // reported for the opening page.
        tv_count.setText((index + 1) + "/" + urls.size());
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onClick(View v) {
        // Replaces the base onClick entirely, so any view with this listener gets Utils.toFadeOut,
        // and the base iv_left check is not made.
        Utils.toFadeOut(mContext);
    }
}

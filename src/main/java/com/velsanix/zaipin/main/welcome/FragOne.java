/*
 * First page of the welcome pager: it sets its layout, looks up a bottom spacer, an image view and
 * a text view, and then sizes them from the screen width and height.
 */
package com.velsanix.zaipin.main.welcome;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseFragment;
import com.velsanix.zaipin.util.Utils;

public class FragOne extends BaseFragment {
    private TextView tv_img_one,tv_text_one;
    private View view_bottom;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The content layout is registered before super.onCreate, so it is already set when the
        // base class's creation code runs.
        setContentLayout(R.layout.frag_one);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViewAfterOnCreate() {
        view_bottom = findById(R.id.view_bottom);
        tv_img_one = findById(R.id.tv_img_one);
        tv_text_one = findById(R.id.tv_text_one);
    }

    @Override
    public void initDataAfterOnCreate() {
        // Sizes come from the BaseFragment fields screen_height and screen_width plus fixed
        // factors, and these calls need the views found in initViewAfterOnCreate to be non-null.
        view_bottom.setLayoutParams(Utils.getParamL_H(view_bottom,screen_height,0.332298));
        tv_img_one.setLayoutParams(Utils.getParamL_WH(tv_img_one,screen_width,0.6,1.3751914));
        tv_text_one.setLayoutParams(Utils.getParamR_WHT(tv_text_one,screen_width,0.6,0.140255,0.13));
    }
}

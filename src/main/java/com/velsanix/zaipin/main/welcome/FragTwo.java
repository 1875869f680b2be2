/*
 * Middle page of the welcome pager: it sets its layout, finds a bottom spacer, an image view and a
 * text view, and sizes them from the screen dimensions with fixed factors.
 */
package com.velsanix.zaipin.main.welcome;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseFragment;
import com.velsanix.zaipin.util.Utils;

public class FragTwo extends BaseFragment {
    private TextView tv_img_two,tv_text_two;
    private View view_bottom;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is registered before super.onCreate so it is in place when the base class's
        // creation code runs.
        setContentLayout(R.layout.frag_two);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViewAfterOnCreate() {
        view_bottom = findById(R.id.view_bottom);
        tv_img_two = findById(R.id.tv_img_two);
        tv_text_two = findById(R.id.tv_text_two);
    }

    @Override
    public void initDataAfterOnCreate() {
        // Relies on initViewAfterOnCreate having already filled these view fields; only the
        // factors differ from the other pages.
        view_bottom.setLayoutParams(Utils.getParamL_H(view_bottom,screen_height,0.332298));
        tv_img_two.setLayoutParams(Utils.getParamL_WH(tv_img_two,screen_width,0.675675, 1.522189));
        tv_text_two.setLayoutParams(Utils.getParamR_WHT(tv_text_two,screen_width,0.454054, 0.173809,0.13));
    }
}

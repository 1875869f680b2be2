/*
 * Last page of the welcome pager: it sizes its views from the screen like the other pages and adds
 * a start button. Pressing the button opens MainActivity and then stores a false flag in
 * preferences.
 */
package com.velsanix.zaipin.main.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseFragment;
import com.velsanix.zaipin.main.MainActivity;
import com.velsanix.zaipin.readwrite.PreferenceManager;
import com.velsanix.zaipin.util.Utils;

public class FragThree extends BaseFragment implements View.OnClickListener {
    private TextView tv_img_three,tv_text_three,tv_start;
    private View view_bottom;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class has it when its own creation
        // runs.
        setContentLayout(R.layout.frag_three);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViewAfterOnCreate() {
        view_bottom = findById(R.id.view_bottom);
        tv_img_three = findById(R.id.tv_img_three);
        tv_text_three = findById(R.id.tv_text_three);
        tv_start = findById(R.id.tv_start);
        // The fragment itself is the listener, so clicks arrive in onClick below.
        tv_start.setOnClickListener(this);
    }

    @Override
    public void initDataAfterOnCreate() {
        view_bottom.setLayoutParams(Utils.getParamL_H(view_bottom,screen_height,0.332298));
        tv_img_three.setLayoutParams(Utils.getParamL_WH(tv_img_three,screen_width,0.567567,1.081481));
        // These calls use the views looked up in initViewAfterOnCreate, so they rely on that
        // method having run first.
        tv_text_three.setLayoutParams(Utils.getParamR_WHT(tv_text_three,screen_width,0.454054,0.164146,0.13));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Only tv_start is given this listener, so it is the one id handled.
        switch (v.getId()){
            case R.id.tv_start:
                intent = new Intent(mContext,MainActivity.class);
                Utils.toLeftAnim(mContext,intent,true);
                // The flag is written after navigation starts, and its key is the value from
                // Utils.getVersion, so each distinct key value keeps its own flag.
                PreferenceManager.setBoolean(Utils.getVersion(mContext),false);
                break;
        }
    }
}

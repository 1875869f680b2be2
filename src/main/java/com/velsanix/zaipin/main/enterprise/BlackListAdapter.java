/*
 * Fills one blacklist row per BlackListMode. getView reuses a recycled row or inflates
 * item_black_list. It loads the portrait through Glide with rounded corners and a person
 * placeholder, puts the gender icon after the name, and formats the time with Utils.getDateStr.
 */
package com.velsanix.zaipin.main.enterprise;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.TBaseAdapter;
import com.velsanix.zaipin.main.enterprise.model.BlackListMode;
import com.velsanix.zaipin.util.GlideRoundTransform;
import com.velsanix.zaipin.util.Utils;

import java.util.List;

/**
 * Rows of the blacklist: portrait, nickname with the gender icon, and when the user was added.
 */
public class BlackListAdapter extends TBaseAdapter<BlackListMode> {

    public BlackListAdapter(Context mContext, List<BlackListMode> list) {
        super(mContext, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BlackListMode model = list.get(position);
        // Inflated with a null parent, so layout attributes on the row's root view are not
        // applied.
        if (convertView == null) convertView = inflater.inflate(R.layout.item_black_list, null);
        // The three views are looked up again on every bind; no holder is kept in the row's tag.
        ImageView iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        Glide.with(mContext).load(model.portrait_url).dontAnimate().placeholder(R.drawable.person)
                .transform(new GlideRoundTransform(mContext, 3)).into(iv_portrait);
        tv_name.setText(model.nickname);
        // Places the icon at the right of the name; genderType must not be null, since getResId is
        // called on it.
        tv_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, model.genderType.getResId(), 0);
        tv_time.setText(Utils.getDateStr(model.time));
        return convertView;
    }
}

/*
 * Binds each AgreeRecruit row. A recycled row is reused through the ViewHolder kept in its tag.
 * The row shows the name, position and formatted time, and Glide loads the portrait with a
 * placeholder and a rounded transform. Tapping the row opens ResumePreViewActivity with that row's
 * uid.
 */
package com.velsanix.zaipin.main.enterprise;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.TBaseAdapter;
import com.velsanix.zaipin.util.GlideRoundTransform;
import com.velsanix.zaipin.util.Utils;

import java.util.List;

/**
 * 同意应聘列表
 */

public class AgreeRecruitAdapter extends TBaseAdapter<AgreeRecruit> {

    public AgreeRecruitAdapter(Context mContext, List<AgreeRecruit> list) {
        super(mContext, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AgreeRecruit model = list.get(position);
        ViewHolder holder;
        // Only a newly inflated view builds a ViewHolder. Recycled views already carry one in
        // their tag, so the child lookups are not repeated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_agree_recruit, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(model.name);
        holder.tv_position.setText(model.position);

        // The load targets this holder's ImageView on every bind, so a recycled row is given the
        // current row's portrait.
        Glide.with(mContext)
                .load(model.portrait_url)
                .dontAnimate()
                .placeholder(R.drawable.person)
                .transform(new GlideRoundTransform(mContext, 3))
                .into(holder.iv_portrait);

        holder.tv_time.setText(Utils.getDateStr(model.time));
        // A new listener is set on every bind and captures this row's model, so a recycled view
        // opens the current row's resume, not the earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ResumePreViewActivity.class);
                intent.putExtra("uid", model.uid);
                Utils.toLeftAnim(mContext, intent, false);
            }
        });
        return convertView;
    }

    /**
     * Caches the four child views of item_agree_recruit. If an id is absent from that layout,
     * findViewById returns null for that field.
     */
    class ViewHolder {
        ImageView iv_portrait;
        TextView tv_name;
        TextView tv_position;
        TextView tv_time;

        public ViewHolder(View view) {
            iv_portrait = (ImageView) view.findViewById(R.id.iv_portrait);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_position = (TextView) view.findViewById(R.id.tv_position);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
        }
    }

}

/*
 * Binds CallRecrod rows through a ViewHolder kept in each view's tag. Each row shows the avatar,
 * name, direction label, time to the second, formatted duration and connection status. The status
 * is coloured text_lighter when the call was connected and red when it was not. A tap opens the
 * resume preview for otherUid on the enterprise side, or CompanyPreviewActivity with companyId
 * otherwise, which matches how CallRecrod.parse fills these fields.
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
import com.velsanix.zaipin.main.CompanyPreviewActivity;
import com.velsanix.zaipin.util.GlideRoundTransform;
import com.velsanix.zaipin.util.Utils;

import java.util.List;

/**
 * 通话记录
 */

public class CallRecrodAdapter extends TBaseAdapter<CallRecrod> {

    public CallRecrodAdapter(Context mContext, List<CallRecrod> list) {
        super(mContext, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CallRecrod model = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_call_recrod, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // avatar is null for records parsed on the non-enterprise side.
        Glide.with(mContext)
                .load(model.avatar)
                .dontAnimate()
                .placeholder(R.drawable.person)
                .transform(new GlideRoundTransform(mContext, 3))
                .into(holder.iv_portrait);
        holder.tv_name.setText(model.name);
        holder.tv_income.setText(model.income ? "呼入" : "呼出");
        holder.tv_time.setText(Utils.getDateStrSeconds(model.time));
        // duration_time holds seconds as parsed from the server.
        holder.tv_duration.setText(Utils.formatSeconds(model.duration_time));
        holder.tv_connected.setText(model.connected ? "已接通" : "未接通");
        // The colour is set in both branches because a recycled view would otherwise keep the
        // previous row's colour.
        if (model.connected) {
            holder.tv_connected.setTextColor(mContext.getResources().getColor(R.color.text_lighter));
        } else {
            holder.tv_connected.setTextColor(mContext.getResources().getColor(R.color.red));
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is made at click time. It needs to agree with the flag used in parse,
                // because companyId is filled only for non-enterprise records.
                if (global.isEnterprise()) {// 如果是企业端，点进去就是看个人
                    Intent intent = new Intent(mContext, ResumePreViewActivity.class);
                    intent.putExtra("uid", model.otherUid);
                    Utils.toLeftAnim(mContext, intent, false);
                } else {// 否则就是看公司
                    Intent intent = new Intent(mContext, CompanyPreviewActivity.class);
                    intent.putExtra("companyId", model.companyId);
                    Utils.toLeftAnim(mContext, intent, false);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the six child views of item_call_recrod, so rebinding a recycled row needs no
     * lookups.
     */
    class ViewHolder {
        ImageView iv_portrait;
        TextView tv_connected;
        TextView tv_name;
        TextView tv_time;
        TextView tv_income;
        TextView tv_duration;

        public ViewHolder(View view) {
            iv_portrait = (ImageView) view.findViewById(R.id.iv_portrait);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_connected = (TextView) view.findViewById(R.id.tv_connected);
            tv_income = (TextView) view.findViewById(R.id.tv_income);
            tv_duration = (TextView) view.findViewById(R.id.tv_duration);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
        }
    }

}

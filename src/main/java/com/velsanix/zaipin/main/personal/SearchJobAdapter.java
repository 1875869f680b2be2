/*
 * Binds each SearchModel to an item_job_search row, reusing rows through a ViewHolder kept in the
 * view's tag. Tapping a row marks its model as read, tints the row and opens
 * PositionDetailActivity with the company and job ids. Because the read flag lives on the model,
 * every later bind gives the row the same tint.
 */
package com.velsanix.zaipin.main.personal;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.TBaseAdapter;
import com.velsanix.zaipin.main.PositionDetailActivity;
import com.velsanix.zaipin.main.personal.model.SearchModel;
import com.velsanix.zaipin.util.Utils;

import java.util.List;

public class SearchJobAdapter extends TBaseAdapter<SearchModel> {

    public SearchJobAdapter(Context mContext, List<SearchModel> list) {
        super(mContext, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SearchModel model = list.get(position);
        // A new row is inflated and given a holder only when no row is offered for reuse;
        // otherwise the holder stored in its tag is used.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_job_search, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_job_name.setText(model.jobName);
        holder.tv_company_name.setText(model.companyName);
        holder.tv_salary.setText(model.sallaryType.getText());
        holder.tv_distance.setText(model.distanceStr);
        // The reward label is shown only for a positive amount, for example 50 gives "悬赏50元".
        // INVISIBLE keeps its space, so the row layout does not shift.
        if (model.rewardNum > 0) {
            holder.tv_reward.setVisibility(View.VISIBLE);
            holder.tv_reward.setText("悬赏" + model.rewardNum + "元");
        } else {
            holder.tv_reward.setVisibility(View.INVISIBLE);
        }
        Glide.with(mContext).load(model.companyImg).dontAnimate().placeholder(R.drawable.img_default).into(holder.iv_comany_icon);

        // A new listener is set on every bind and captures this position's model, so a reused row
        // opens the job it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.hasRead = true;
                v.setBackgroundColor(ContextCompat.getColor(mContext, R.color.press_color));
                Intent intent = new Intent(mContext, PositionDetailActivity.class);
                intent.putExtra("companyId", model.companyId);
                intent.putExtra("jobId", model.jobId);
                Utils.toLeftAnim(mContext, intent, false);
            }
        });
        // The background is set both ways on every bind, because a reused row may still carry the
        // tint of the job it showed before.
        if (model.hasRead) {
            convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.press_color));
        } else {
            convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        }
        return convertView;
    }

    /**
     * Holds the row's subviews so that each row looks them up only once, when it is created.
     */
    class ViewHolder {
        ImageView iv_comany_icon;
        TextView tv_job_name, tv_salary, tv_distance, tv_company_name, tv_reward;

        public ViewHolder(View convertView) {
            tv_job_name = (TextView) convertView.findViewById(R.id.tv_job_name);
            tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
            tv_salary = (TextView) convertView.findViewById(R.id.tv_salary);
            tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            tv_reward = (TextView) convertView.findViewById(R.id.tv_reward);
            iv_comany_icon = (ImageView) convertView.findViewById(R.id.iv_comany_icon);
        }
    }

}

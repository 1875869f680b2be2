/*
 * Binds CompanyOfJobModel rows to a job list item that shows a numbered job name, salary text,
 * distance, an optional reward label and an icon loaded by Glide. Tapping a row marks its model as
 * read, tints the row, and opens PositionDetailActivity with companyId and jobId extras through
 * Utils.toLeftAnim. The read state lives in the model's hasRead flag rather than in the view. Each
 * getView reapplies the background from that flag, so the tint follows the data when views are
 * recycled.
 */
package com.velsanix.zaipin.adapter;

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
import com.velsanix.zaipin.model.CompanyOfJobModel;
import com.velsanix.zaipin.util.Utils;

import java.util.List;

public class MainCompanyAdapter extends TBaseAdapter<CompanyOfJobModel> {
	public MainCompanyAdapter(Context mContext, List<CompanyOfJobModel> list) {
		super(mContext, list);
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CompanyOfJobModel model = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_company, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The number starts at one, from the position. For example, position 0 with job name "A"
		// shows "1、A".
		holder.tv_job_name.setText((position + 1) +"、" +model.jobName);
		holder.tv_salary.setText(model.sallaryType.getText());
		holder.tv_distance.setText(model.distanceStr);
		// Only a positive rewardNum shows the label; 5 gives "悬赏5元". Zero or a negative value
		// hides it with INVISIBLE, which keeps its space in the layout.
		if (model.rewardNum > 0) {
			holder.tv_reward.setVisibility(View.VISIBLE);
			holder.tv_reward.setText("悬赏" + model.rewardNum + "元");
		} else {
			holder.tv_reward.setVisibility(View.INVISIBLE);
		}

		// The placeholder shows while the image loads or when imgUrl is empty. dontAnimate skips
		// the fade, so a recycled icon swaps at once.
		Glide.with(mContext).load(model.imgUrl).dontAnimate()
				.placeholder(R.drawable.img_default)
				.into(holder.iv_comany_icon);

		// A new listener is set on every bind so that it captures the model for this position, not
		// the one the recycled view last showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is set on the model before the detail screen opens, so later binds of
				// this row keep the read tint.
				model.hasRead = true;
				v.setBackgroundColor(ContextCompat.getColor(mContext, R.color.press_color));
				Intent intent =new Intent(mContext,PositionDetailActivity.class);
				intent.putExtra("companyId", model.companyId);
				intent.putExtra("jobId", model.jobId);
				 Utils.toLeftAnim(mContext, intent, false); 
			}
		});
		
		 // Both branches set the background because a recycled view may still carry the read tint
		 // from another row.
		 if(model.hasRead){
			 convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.press_color));
		 }else{
			 convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.list_view_color));
		 }
		
		return convertView;

	}

	class ViewHolder {
		View view_reward;
		TextView tv_job_name;
		TextView tv_salary;// 薪酬
		TextView tv_distance; // 距离
		TextView tv_reward; // 悬赏
		ImageView iv_comany_icon;
		public ViewHolder(View convertView) {
			view_reward = convertView.findViewById(R.id.view_reward);
			tv_job_name = (TextView) convertView.findViewById(R.id.tv_job_name);
			tv_salary = (TextView) convertView.findViewById(R.id.tv_salary);
			tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			tv_reward = (TextView) convertView.findViewById(R.id.tv_reward);
			iv_comany_icon = (ImageView) convertView.findViewById(R.id.iv_comany_icon);
		}
		
		
		

	}

}

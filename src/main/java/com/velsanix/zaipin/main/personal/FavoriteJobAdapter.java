/*
 * Fills the saved-jobs rows with job title, salary text from the salary type, company name and
 * company icon. Glide loads the icon and shows a default image until it arrives. Inflated rows
 * keep a ViewHolder in their tag, so recycled rows skip the view lookups.
 */
package com.velsanix.zaipin.main.personal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.TBaseAdapter;
import com.velsanix.zaipin.main.personal.model.SimpleJob;

import java.util.List;

public class FavoriteJobAdapter extends TBaseAdapter<SimpleJob> {

	public FavoriteJobAdapter(Context mContext, List<SimpleJob> list) {
		super(mContext, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SimpleJob model = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_favorite_job, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.tv_title.setText(model.jobName);
		// sallaryType must be non-null here, because its text is read directly.
		holder.tv_sallary.setText(model.sallaryType.getText());
		holder.tv_company.setText(model.companyName);
		// Glide ties the request to this image view, so a recycled row shows the placeholder until
		// the new icon loads, not the previous row's image.
		Glide.with(mContext).load(model.companyIonUrl).dontAnimate()
				.placeholder(R.drawable.img_default).into(holder.iv_company);
		return convertView;
	}

	class ViewHolder {
		View relative_view;
		TextView tv_title, tv_sallary, tv_company;
		ImageView iv_company;

		public ViewHolder(View view) {
			relative_view = view.findViewById(R.id.relative_view);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_sallary = (TextView) view.findViewById(R.id.tv_sallary);
			tv_company = (TextView) view.findViewById(R.id.tv_company);
			iv_company = (ImageView) view.findViewById(R.id.iv_company);
		}
	}
}

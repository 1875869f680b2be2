/*
 * Fills the interview-invitation rows. Each row shows the company name and the invitation time
 * formatted to minutes. Tapping a row opens CompanyPreviewActivity with that row's companyId. Rows
 * are recycled, with a ViewHolder kept in the view tag.
 */
package com.velsanix.zaipin.main.personal;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.TBaseAdapter;
import com.velsanix.zaipin.main.CompanyPreviewActivity;
import com.velsanix.zaipin.main.personal.model.InviteCompany;
import com.velsanix.zaipin.util.Utils;

import java.util.List;

public class EnterpriseInviteAdapter extends TBaseAdapter<InviteCompany> {

	public EnterpriseInviteAdapter(Context mContext, List<InviteCompany> list) {
		super(mContext, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// final so the click listener below can capture this row's model. Each bind sets a new
		// listener in place of the old one, so a recycled view opens the company it now shows.
		final InviteCompany model = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_enterprise_invite,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.tv_company_name.setText(model.companyName);
		holder.tv_time.setText(Utils.getDateStrMinutes(model.time));

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						CompanyPreviewActivity.class);
				intent.putExtra("companyId", model.companyId);
				Utils.toLeftAnim(mContext, intent, false);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_company_name, tv_sallary, tv_time;

		public ViewHolder(View view) {
			// The company name is bound to the view with id tv_job_name in the row layout.
			tv_company_name = (TextView) view.findViewById(R.id.tv_job_name);
			tv_sallary = (TextView) view.findViewById(R.id.tv_sallary);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
		}
	}
}

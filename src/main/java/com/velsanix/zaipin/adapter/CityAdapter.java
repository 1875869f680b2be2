/*
 * Shows each District as one text row for a dialog list and decides whether the row gets a
 * right-arrow drawable. The arrow is left off when the adapter is in district mode or the row's id
 * is "32", "33" or "34"; every other row shows it. refreshData swaps the list and the mode
 * together and redraws.
 */
package com.velsanix.zaipin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.TBaseAdapter;
import com.velsanix.zaipin.model.District;

import java.util.List;

public class CityAdapter extends TBaseAdapter<District> {
	private boolean isDistrict;
	public CityAdapter(Context mContext, List<District> list,boolean isDistrict) {
		super(mContext, list);
		this.mContext = mContext;
		this.list = list;
		this.isDistrict = isDistrict;
	}
    
    /**
     * Sets the list and the mode in one call and then calls notifyDataSetChanged, so every visible
     * row is rebound under the new arrow rule.
     */
    public void refreshData(List<District> list,boolean isDistrict){
    	 this.list = list;
 		this .isDistrict = isDistrict;
 		notifyDataSetChanged();
    }


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		District model = list.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.city_item_dialog, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.textName = (TextView) convertView.findViewById(R.id.tv_cityname);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		holder.textName.setText(model.name);
		// Both branches set the drawable because a recycled row keeps whatever drawable its last
		// binding left. model.id must be non-null, or equals throws.
		if(isDistrict || model.id.equals("32") || model.id.equals("33") || model.id.equals("34") ){
			holder.textName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}else{
		holder.textName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
		}

		return convertView;

	}

	class ViewHolder {
		TextView textName;
	}

}

/*
 * Shows each TextValueObj as a single text row. The object's value is stored as the TextView's
 * tag, so code that holds only the view can get the value back.
 */
package com.velsanix.zaipin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.TBaseAdapter;
import com.velsanix.zaipin.model.TextValueObj;

import java.util.List;

public class TextValueAdapter extends TBaseAdapter<TextValueObj> {
	public TextValueAdapter(Context mContext, List<TextValueObj> list) {
		super(mContext, list);
		this.list = list;
	}


	/**
	 * The item is inflated with a null parent, so the layout_* attributes on its root are not
	 * applied. The annotation silences the lint warning about this.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextValueObj model = list.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_normal_list, null);
			holder = new ViewHolder();
			convertView.setTag(holder);

			holder.textName = (TextView) convertView.findViewById(R.id.text_name);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textName.setText(model.text);
		// The tag is rewritten on every bind; otherwise a recycled row would report the previous
		// item's value.
		holder.textName.setTag(model.value);
		return convertView;

	}

	class ViewHolder {
		TextView textName;
	}

}

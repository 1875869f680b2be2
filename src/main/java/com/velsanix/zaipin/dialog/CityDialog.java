/*
 * Dialog that lets the user choose province, then city, then district, with one list view reused
 * for all three levels. districtType holds the current level, and the province and city choices
 * are kept so that going back can rebuild the city list and the final pick can report all three.
 * The city and district lists come from global maps keyed by the parent's id. Picking three
 * special province ids ends the selection at once with an empty city and district.
 */
package com.velsanix.zaipin.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.adapter.CityAdapter;
import com.velsanix.zaipin.base.BaseDialog;
import com.velsanix.zaipin.enums.DistrictType;
import com.velsanix.zaipin.inteface.DistrictInterface;
import com.velsanix.zaipin.model.District;

import java.util.List;

public class CityDialog extends BaseDialog implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Receives the final selection; it is called with the province, city and district, or with a
	 * single item and two empty Districts.
	 */
	private DistrictInterface districtInterface;
	private DistrictType districtType = DistrictType.PROVINCE;
	private List<District> lists;
	private CityAdapter adapter;
	private District posProvince;
	private District posCity;
	private District posDistrict;

	private TextView tv_select_title, tv_cancel;
	private ImageView iv_back;
	private ListView lisView;

	public CityDialog(Context mContext, DistrictInterface districtInterface) {
		super(mContext, R.layout.city_dialog);
		this.districtInterface = districtInterface;
	}

	@Override
	public void initViewAfterOnCreate() {
		getWindow().setWindowAnimations(R.style.load_anim);

		tv_select_title = (TextView) findViewById(R.id.tv_select_title);
		tv_cancel = (TextView) findViewById(R.id.tv_select_cancle);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lisView = (ListView) findViewById(R.id.lv_listview);

		tv_cancel.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		lisView.setOnItemClickListener(this);

	}

	/**
	 * Always restarts at province level with the given list and a new adapter, whatever level the
	 * dialog was on when it was last closed.
	 */
	public void showDialog(List<District> list) {
		adapter = new CityAdapter(mContext, list, false);
		lisView.setAdapter(adapter);
		districtType = DistrictType.PROVINCE;
		lists = list;
		refreshView();
		show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that the dialog's own views do not consume arrive here; any press dismisses the
		// dialog.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isShowing())
				dismiss();
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_select_cancle:
			dismiss();
			break;
		case R.id.iv_back:
			// Back moves up one level. From district it rebuilds the cities of the stored
			// province, from city it shows all provinces, and at province level it closes the
			// dialog.
			switch (districtType) {
			case DISTRICT:
				districtType = DistrictType.CITY;
				lists = global.getCities().get(posProvince.id);
				adapter.refreshData(lists, false);
				break;
			case CITY:
				districtType = DistrictType.PROVINCE;
				lists = global.getProvinces();
				adapter.refreshData(lists, false);
				break;
			case PROVINCE:
				dismiss();
				break;
			}
			refreshView();
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		District item = lists.get(position);
		// Picking one of these three ids ends the selection at once. The item is reported as the
		// first argument, with an empty city and district, and no lower level is shown.
		if (item.id.equals("32") || item.id.equals("33") || item.id.equals("34")) {
			districtInterface.callback(new District(item.id, item.name), new District("", ""), new District("", ""));
			dismiss();
		} else {
			// PROVINCE and CITY store the pick and load its children, for example province id "11"
			// loads global.getCities().get("11"). DISTRICT reports all three stored choices and
			// closes.
			switch (districtType) {
			case PROVINCE:
				posProvince = new District(item.id, item.name);
				lists = global.getCities().get(posProvince.id);
				districtType = DistrictType.CITY;
				break;
			case CITY:
				posCity = new District(item.id, item.name);
				lists = global.getDistricts().get(posCity.id);
				districtType = DistrictType.DISTRICT;
				break;
			case DISTRICT:
				posDistrict = new District(item.id, item.name);
				districtInterface.callback(posProvince, posCity, posDistrict);
				dismiss();
				break;
			}
			refreshView();
			// The second argument is true only at district level.
			adapter.refreshData(lists, districtType == DistrictType.DISTRICT);
		}
	}

	/**
	 * The title changes with each level. Cancel is shown only at province level, and the back
	 * arrow at the levels below it.
	 */
	private void refreshView() {
		switch (districtType) {
		case PROVINCE:
			tv_cancel.setVisibility(View.VISIBLE);
			iv_back.setVisibility(View.GONE);
			tv_select_title.setText(R.string.province_title);
			break;
		case CITY:
			tv_cancel.setVisibility(View.GONE);
			iv_back.setVisibility(View.VISIBLE);
			tv_select_title.setText(R.string.city_title);
			break;
		case DISTRICT:
			tv_cancel.setVisibility(View.GONE);
			iv_back.setVisibility(View.VISIBLE);
			tv_select_title.setText(R.string.district_title);
			break;
		}
	}

}

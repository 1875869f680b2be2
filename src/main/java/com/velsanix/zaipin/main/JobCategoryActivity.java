/*
 * Lists every job type from global.jobTypeList() as a label in a wrapping layout and returns the
 * user's pick through Utils.toFadeOut. When the forChooseWork extra is true, a tap returns the
 * JobType itself as data. Otherwise the tapped label is marked selected, and its position is
 * stored with global.setCurrentJobIndex and returned as index. The close icon and the back key
 * leave through Utils.toFadeOut with no intent.
 */
package com.velsanix.zaipin.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.model.JobType;
import com.velsanix.zaipin.thirdparty.custom.AutoLineFeedLayout;
import com.velsanix.zaipin.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择职位类别
 */
public class JobCategoryActivity extends BaseActivity {
	private AutoLineFeedLayout linearLineWrapLayout;
	private LayoutInflater inflater;
	private ImageView iv_close;
	/**
	 * Labels are kept in the same order as global.jobTypeList(), so a label's position here equals
	 * its index there.
	 */
	private List<TextView> itemTV = new ArrayList<TextView>();
	private List<JobType> list = new ArrayList<JobType>();
	private boolean forChooseWork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_all_category);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViewAfterOnCreate() {
		inflater = LayoutInflater.from(mContext);
		linearLineWrapLayout = findById(R.id.linear_wrap_layout);
		iv_close = findById(R.id.iv_close);
		iv_close.setOnClickListener(this);
	}

	@Override
	public void initDataAfterOnCreate() {
		forChooseWork = intent.getBooleanExtra("forChooseWork", false);
		for (int i = 0; i < global.jobTypeList().size(); i++) {
			final JobType model = global.jobTypeList().get(i);
			final TextView textView = (TextView) inflater.inflate(
					R.layout.item_test, null);
			textView.setText(model.jobTypeName);
			// The tag holds the label's position, which the click handler turns back into a list
			// index.
			textView.setTag(i);
			itemTV.add(textView);
			linearLineWrapLayout.addView(textView);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (forChooseWork) {
						intent = new Intent();
						intent.putExtra("data", (Serializable) global.jobTypeList()
								.get(Integer.valueOf(v.getTag().toString())));
						Utils.toFadeOut(mContext, intent);
					} else {
						// Stays 0 if the tapped view is not found in itemTV.
						int index = 0;
						for (View view : itemTV) {
							if (view == v) {
								index = Integer.valueOf(v.getTag()
										.toString());
								view.setSelected(true);
								global.setCurrentJobIndex(index);
							} else {
								view.setSelected(false);
							}
						}
						intent = new Intent();
						intent.putExtra("index", index);
						Utils.toFadeOut(mContext, intent);
					}
				}
			});
		}
		setTitleStr("请选择职位类别");
		// Outside choose mode, the stored job index is highlighted on entry; a position outside 0
		// to size minus 1 selects nothing.
		if (!forChooseWork)
			refreshToItem(global.getCurrentJobIndex());
	}

	public void refreshToItem(int position) {
		for (int i = 0; i < itemTV.size(); i++) {
			TextView textView = itemTV.get(i);
			if (i == position) {
				textView.setSelected(true);
			} else {
				textView.setSelected(false);
			}
		}
	}
	//监听返回键
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result;
		// Consumes the back key's down event and leaves through toFadeOut instead of the default
		// handling; every other event goes to super.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Utils.toFadeOut(mContext);
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			Utils.toFadeOut(mContext);
			break;
		case R.id.tv_right:
			StringBuilder names = new StringBuilder();
			StringBuilder ids = new StringBuilder();
			for (JobType jobType : list) {
				// Names are joined with a full-width comma and ids with an ASCII comma, and the
				// trailing separator is removed, so ids 3 and 7 give "3,7". An empty list gives
				// two empty strings.
				names.append(jobType.jobTypeName).append("，");
				ids.append(jobType.idStr).append(",");
			}
			if (names.length() > 0)
				names.deleteCharAt(names.length() - 1);
			if (ids.length() > 0)
				ids.deleteCharAt(ids.length() - 1);
			intent.putExtra("names", names.toString());
			intent.putExtra("ids", ids.toString());
			Utils.toRightForResult(mContext, intent);
			break;

		default:
			break;
		}
	}
}

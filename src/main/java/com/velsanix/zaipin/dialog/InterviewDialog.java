/*
 * Dialog offering refuse, undecided or agree, reported as a DetermineType to the given callback.
 * It is not cancelable, so only one of the three choices closes it. Exceptions from show and
 * dismiss are printed rather than thrown.
 */
package com.velsanix.zaipin.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseDialog;
import com.velsanix.zaipin.enums.DetermineType;
import com.velsanix.zaipin.inteface.DetermineInterface;

public class InterviewDialog extends BaseDialog {

	private DetermineInterface determineInterface;

	public InterviewDialog(Context mContext, DetermineInterface determineInterface) {
		super(mContext, R.layout.dlg_interview_layout);
		this.determineInterface = determineInterface;
	}

	private TextView tv_refuse, tv_undetermined, tv_agree;

	@Override
	public void initViewAfterOnCreate() {
		getWindow().setWindowAnimations(R.style.load_anim);
		tv_refuse = findById(R.id.tv_refuse);
		tv_undetermined = findById(R.id.tv_undetermined);
		tv_agree = findById(R.id.tv_agree);
		tv_refuse.setOnClickListener(this);
		tv_undetermined.setOnClickListener(this);
		tv_agree.setOnClickListener(this);
		// Turns off cancelling with back or an outside touch, so the user must tap one of the
		// three choices.
		setCancelable(false);
	}

	public void showDialog() {
		try {
			show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		// Reports the choice first and then hands the click to BaseDialog's onClick.
		switch (view.getId()) {
		case R.id.tv_refuse:
			determineInterface.callback(DetermineType.REFUSE);
			break;
		case R.id.tv_undetermined:
			determineInterface.callback(DetermineType.UN_DETERMINE);
			break;
		case R.id.tv_agree:
			determineInterface.callback(DetermineType.AGREEE);
			break;
		}
		super.onClick(view);
	}

}

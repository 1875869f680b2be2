/*
 * Collects feedback text and an optional contact. The text must be at least four characters after
 * trimming, and it is then posted to feedback/add together with the device model and OS release. A
 * thank-you toast follows a successful request.
 */
package com.velsanix.zaipin.main;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.inteface.TRequestCallBack;
import com.velsanix.zaipin.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 意见反馈界面
 */
public class FeedBackActivity extends BaseActivity {
	private EditText et_text, et_contact;
	private TextView tv_send;
	private TRequestCallBack requestCallBack = new TRequestCallBack() {

		@Override
		public void callBack(JSONObject jData, JSONArray jArray, String msg,
				boolean success) {
			if (success) {
				toShow("谢谢您提交宝贵意见！");
				Utils.toRightAnim(mContext);
			} else
				toShow(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_feedback);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViewAfterOnCreate() {
		et_text = findById(R.id.et_text);
		et_contact = findById(R.id.et_contact);
		tv_send = findById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		backWithTitile("意见反馈");
	}

	@Override
	public void initDataAfterOnCreate() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send:
			// Nothing is sent when Utils.isFastClick flags the tap; in that case, as after a
			// failed check, the method returns before super.onClick.
			if (!Utils.isFastClick(v)) {
				String text = et_text.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					toShow("亲，你还没有填写意见呢");
					return;
				} else if (text.length() < 4) {
					toShow("亲，你提交的意见太少了哟！");
					return;
				}
				params.put("content", text);
				params.put("contact", et_contact.getText().toString());
				// The device model and the Android release are joined with a colon into a single
				// info field.
				params.put("info", Build.MODEL+":"+Build.VERSION.RELEASE);
				requestData("feedback/add", "", requestCallBack);
				break;
			}
			return;
		default:
			break;
		}
		super.onClick(v);
	}
}

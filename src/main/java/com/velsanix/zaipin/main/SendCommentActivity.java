/*
 * Lets the user post a comment on a company whose id comes from the "companyId" intent extra and
 * is put into the shared params once at setup. The send button trims the text, rejects empty input
 * and anything under four characters, then posts it to "comment/company_add". On success it sends
 * a SEND_COMMENT event to subscribers and calls Utils.toRightAnim; on failure it shows the server
 * message.
 */
package com.velsanix.zaipin.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.enums.UpdateType;
import com.velsanix.zaipin.inteface.TRequestCallBack;
import com.velsanix.zaipin.model.UpdateTypeModel;
import com.velsanix.zaipin.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendCommentActivity extends BaseActivity {

	private int companyId;
	private EditText et_text;
	private TextView tv_send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_send_comment);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViewAfterOnCreate() {
		et_text = findById(R.id.et_text);
		tv_send = findById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		backWithTitile("评论");
	}

	@Override
	public void initDataAfterOnCreate() {
		companyId = intent.getIntExtra("companyId", 0);
		params.put("company_id", companyId);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send:
			// Utils.isFastClick screens out repeated taps so one comment is not sent twice.
			if (Utils.isFastClick(v)) return;
			String text = et_text.getText().toString().trim();
			if(TextUtils.isEmpty(text)){
				toShow("亲，评论不能为空");
				return;
			} else if(text.length() < 4){
				toShow("亲，评论太少了哟！");
				return;
			}
			// Put after the checks, so a refused input never reaches params.
			params.put("content", text);
			requestData("comment/company_add", "", requestCallBack);
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	
	
	private TRequestCallBack requestCallBack = new TRequestCallBack() {
		@Override
		public void callBack(JSONObject jData, JSONArray jArray, String msg, boolean success) {
			if (success) {
				eventBus.post(new UpdateTypeModel(false, UpdateType.SEND_COMMENT));
				Utils.toRightAnim(mContext);
			} else {
				toShow(msg);
			}
		}
	};

}

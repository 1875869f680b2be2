/*
 * Shows a job seeker's resume as labelled text rows and a rounded portrait. In preview mode the
 * resume object comes in the launching intent and is drawn at once. Otherwise the intent's uid
 * drives two requests: one loads the profile through resumeRequestCallBack into refreshData, and
 * one reads the blacklist status through requestCallBack. The blacklist, call and message buttons
 * show only for enterprise users outside preview. The blacklist button switches between add and
 * delete requests, and their replies reuse the status callback.
 */
package com.velsanix.zaipin.main.enterprise;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.inteface.TRequestCallBack;
import com.velsanix.zaipin.model.TextValueObj;
import com.velsanix.zaipin.readwrite.ResumeModel;
import com.velsanix.zaipin.util.GlideRoundTransform;
import com.velsanix.zaipin.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResumePreViewActivity extends BaseActivity {

	private TextView tv_name, tv_gender, tv_birth, tv_education, tv_experience, tv_phone, tv_introduce, tv_add_to_balcklist, tv_call,
			tv_send_msg;
	private ImageView iv_portrait;
	private View view_operation;

	private String uid;
	private ResumeModel model = new ResumeModel();
	/**
	 * belongToBlacklist holds the server's last answer and picks the next toggle request. clicked
	 * stays false until the first toggle, so the first status check shows no toast.
	 */
	private boolean belongToBlacklist, forPreview, clicked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_resume_preview);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViewAfterOnCreate() {
		tv_name = findById(R.id.tv_name);
		tv_gender = findById(R.id.tv_gender);
		tv_birth = findById(R.id.tv_birth);
		iv_portrait = findById(R.id.iv_portrait);
		tv_education = findById(R.id.tv_education);
		tv_experience = findById(R.id.tv_experience);
		tv_phone = findById(R.id.tv_phone);
		tv_introduce = findById(R.id.tv_introduce);
		view_operation = findById(R.id.view_operation);
		tv_add_to_balcklist = findById(R.id.tv_add_to_balcklist);
		tv_call = findById(R.id.tv_call);
		tv_send_msg = findById(R.id.tv_send_msg);

		registerOnClickListenter(this, tv_add_to_balcklist, tv_call, tv_send_msg);
	}

	@Override
	public void initDataAfterOnCreate() {
		// A missing extra defaults to false, so a plain launch is treated as viewing another
		// user's resume.
		forPreview = intent.getBooleanExtra("forPreview", false);
		if (forPreview || !global.isEnterprise())
			view_operation.setVisibility(View.GONE);
		else
			view_operation.setVisibility(View.VISIBLE);

		if (forPreview) {
			backWithTitile("我的简历");
			model = (ResumeModel) intent.getSerializableExtra("data");
			refreshData();
		} else {
			backWithTitile("Ta的简历");
			uid = intent.getStringExtra("uid");
			// The uid goes into the shared params map before each request that needs it: first as
			// uid for the profile, then as to_uid for the blacklist check.
			params.put("uid", uid);
			requestData("user/profile", "", resumeRequestCallBack);
			params.put("to_uid", uid);
			requestData("user/is_black_list", null,
					requestCallBack);
		}
	}

	private TRequestCallBack requestCallBack = new TRequestCallBack() {

		@Override
		public void callBack(JSONObject jData, JSONArray jArray, String msg,
				boolean issuccess) {
			if (issuccess) {
				// optBoolean gives false when "re" is absent, so such a reply counts as not
				// blacklisted, and the button's selected state follows it.
				belongToBlacklist = jData.optBoolean("re");
				tv_add_to_balcklist.setSelected(belongToBlacklist);
				if (clicked)
					toShow(belongToBlacklist ? "已添加到黑名单" : "已从黑名单中删除");
			} else
				toShow(msg);
		}
	};

	private TRequestCallBack resumeRequestCallBack = new TRequestCallBack() {

		@Override
		public void callBack(JSONObject jData, JSONArray jArray, String msg,
				boolean issuccess) {
			if (issuccess) {
				// parse replaces the whole model, and the call and message buttons later read
				// nickname from it.
				model = ResumeModel.parse(jData);
				refreshData();
			} else
				toShow(msg);
		}
	};

	private void refreshData() {
		refreshText(tv_name, "姓名", model.real_name);
		refreshText(tv_gender, "性别", model.genderType.getText());
		// A birth time of zero or below leaves the birth row unchanged. The education and
		// experience rows are likewise left alone when their type is null.
		if (model.borth_time > 0)
			refreshText(tv_birth, "出生日期", Utils.getDateCnStr(model.borth_time));
		if (model.educationType != null)
			refreshText(tv_education, "最高学历", model.educationType.getText());
		if (model.experienceType != null)
			refreshText(tv_experience, "工作经验",
					model.experienceType.getText());
		refreshText(tv_phone, "联系电话", model.phone);
		tv_introduce.setText(model.self_introduction);
		// Both branches load with the same rounded-corner transform (argument 3) and the person
		// placeholder; only the source string differs.
		if (Utils.isUri(model.portrait_url))
			Glide.with(mContext)
					.load(model.portrait_url)
					.dontAnimate()
					.transform(
							new GlideRoundTransform(mContext,
									3))
					.placeholder(R.drawable.person).into(iv_portrait);
		else
			// not a URI: treat as a local file path
			Glide.with(mContext)
					.load("file://" + model.portrait_url)
					.dontAnimate()
					.transform(
							new GlideRoundTransform(mContext,
									3))
					.placeholder(R.drawable.person).into(iv_portrait);
	}

	private void refreshText(TextView textView, String title, String content) {
		// Builds title, four spaces, then content, and passes content and its length to
		// getStringSpan with the text_normal color. For content "abc" the span covers 3
		// characters. content must be non-null because its length is read.
		textView.setText(Utils.getStringSpan(title + "    " + content,
				mContext, R.color.text_normal, new TextValueObj(content,
						content.length())));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_to_balcklist:
			// Setting this first makes the shared callback show the added or removed toast for
			// this reply.
			clicked = true;
			// The request follows the current state: a blacklisted user gets the delete call,
			// others the add call, and the reply's "re" then sets the new state.
			if (belongToBlacklist)
				requestData("user/delete_from_black_list", "",
						requestCallBack);
			else
				requestData("user/add_to_black_list", "",
						requestCallBack);
			break;
		case R.id.tv_call:
			Utils.call(mContext, model.nickname, uid);
			break;
		case R.id.tv_send_msg:
			Utils.chat(mContext, model.nickname, uid);
			break;
		}
		// super.onClick runs after the switch for every click, handled or not.
		super.onClick(v);
	}
}

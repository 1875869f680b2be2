/*
 * Shows the details of one job whose id, title and poster id arrive as intent extras, and lets the
 * viewer call or message the poster from a pop-out menu. initDataAfterOnCreate starts the
 * job/detail request, and its callback parses the result into model and fills the views in
 * refreshData. For a logged-in viewer it also asks user/is_black_list whether the poster has
 * blocked them, and it asks again when the event bus reports that the user has logged in. Opening
 * the menu requires a network connection, a login, no block and a loaded job, in that order.
 * toggleMenu and callBackInterface then animate the menu open and closed.
 */
package com.velsanix.zaipin.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.dialog.CustomDialog;
import com.velsanix.zaipin.enums.UpdateType;
import com.velsanix.zaipin.inteface.CallBackInterface;
import com.velsanix.zaipin.inteface.TRequestCallBack;
import com.velsanix.zaipin.main.account.LoginActivity;
import com.velsanix.zaipin.main.enterprise.EnterpriseJob;
import com.velsanix.zaipin.model.UpdateTypeModel;
import com.velsanix.zaipin.thirdparty.custom.AutoLineFeedLayout;
import com.velsanix.zaipin.util.AnimationUtils;
import com.velsanix.zaipin.util.Utils;

import de.greenrobot.event.Subscribe;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobDetailActivity extends BaseActivity {
    private ImageView iv_menu;
    private View view_recommend;
    private TextView tv_menu_phone, tv_menu_msg, tv_last_line, tv_position_detail, tv_layer, tv_reward;
    private TextView tv_position_name, tv_compnay_name, tv_sallary, tv_city, tv_experience, tv_education, tv_work_time, tv_compnay_address;
    private AutoLineFeedLayout linear_wrap_layout;

    /**
     * Null until job/detail succeeds. The phone and message entries read its companyName and
     * userId, and the menu only opens once it is set.
     */
    private EnterpriseJob model;
    /**
     * Stays false until a blacklist answer arrives, so it is false for a logged-out viewer or when
     * the request fails.
     */
    private boolean belongToBlacklist;

    private LayoutInflater inflater;
    private View view_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate instead of after it, so it is already in place
        // when the base class's onCreate runs.
        setContentView(R.layout.act_job_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViewAfterOnCreate() {
        inflater = LayoutInflater.from(mContext);
        view_recommend = findById(R.id.view_recommend);
        tv_last_line = findById(R.id.tv_last_line);
        tv_position_name = findById(R.id.tv_position_name);
        tv_compnay_name = findById(R.id.tv_compnay_name);
        tv_sallary = findById(R.id.tv_sallary);
        tv_city = findById(R.id.tv_city);
        tv_reward = findById(R.id.tv_reward);
        tv_experience = findById(R.id.tv_experience);
        tv_education = findById(R.id.tv_education);
        tv_work_time = findById(R.id.tv_work_time);
        linear_wrap_layout = findById(R.id.linear_wrap_layout);
        tv_compnay_address = findById(R.id.tv_compnay_address);
        tv_position_detail = findById(R.id.tv_position_detail);
        iv_menu = findById(R.id.iv_menu);
        tv_menu_phone = findById(R.id.tv_menu_phone);
        tv_menu_msg = findById(R.id.tv_menu_msg);
        tv_layer = findById(R.id.tv_layer);
        view_contact = findById(R.id.view_contact);

        // Every listed view sends its clicks to onClick below. The event bus registration lets
        // onEvent hear login changes and is undone in onDestroy.
        registerOnClickListenter(this, iv_menu, tv_menu_phone, tv_menu_msg, tv_layer, tv_reward);
        eventBus.register(this);
    }

    @Override
    public void initDataAfterOnCreate() {
        // This screen shows only the job itself, so the recommendation block and the last divider
        // of the shared layout are hidden.
        view_recommend.setVisibility(View.GONE);
        tv_last_line.setVisibility(View.GONE);
        backWithTitile(intent.getStringExtra("jobName"));
        // job_id goes into the shared params before the detail request. to_uid is added afterwards
        // for the blacklist check that follows.
        params.put("job_id", intent.getStringExtra("jobId"));
        requestData("job/detail", "", jobRequestCallBack);
        params.put("to_uid", intent.getStringExtra("to_uid"));
        if (global.isLogin()) {
            requestData("user/is_black_list", null, belongRequestCallBack);
        }
    }

    @Subscribe
    public void onEvent(UpdateTypeModel typeModel) {
        // Only a login change that leaves the user logged in triggers a check. Logging out does
        // not reset belongToBlacklist.
        if (typeModel.updateType == UpdateType.LOGIN_STATUS_CHANGE && global.isLogin()) {
            requestData("user/is_black_list", null, belongRequestCallBack);
        }
    }

    private TRequestCallBack belongRequestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray, String msg,
                             boolean success) {
            if (success) {
                // A missing "re" field counts as not blocked.
                belongToBlacklist = jData.optBoolean("re", false);
            } else {
                toShow(msg);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_layer:
                toggleMenu();
                break;
            case R.id.tv_menu_phone:
                // Without a network connection the click returns here, so neither the menu toggle
                // nor super.onClick runs.
                if (Utils.netWorkAvaliable(mContext)) {
                    Utils.call(mContext, model.companyName, model.userId);
                    toggleMenu();
                } else {
                    return;
                }
                break;
            case R.id.tv_menu_msg:
                // Unlike the phone entry, messaging does not check the network first.
                Utils.chat(mContext, model.companyName, model.userId);
                toggleMenu();
                break;
            case R.id.iv_menu:
                if (Utils.netWorkAvaliable(mContext)) {
                    // The gates run in order. A logged-out user is sent to LoginActivity with a
                    // notice, and a blocked user only sees a notice.
                    if (!global.isLogin()) {
                        Utils.bottomToCurrent(mContext, new Intent(mContext, LoginActivity.class));
                        toShow("您还没有登录");
                        return;
                    }
                    if (belongToBlacklist) {
                        toShow("你被对方拉黑了，无法与对方进行通话");
                        return;
                    }
                    // The menu's actions call the job's company, so it opens once the job is in.
                    if (model == null) return;
                    toggleMenu();
                } else {
                    return;
                }
                break;
            case R.id.tv_reward:
                // Shows the reward rules in a single-button dialog with left-aligned text.
                new CustomDialog.Builder(mContext).setTitle("悬赏规则").setMessage("1、悬赏金额可设定在10-200元之间\n" +
                        "2、员工成功入职后，企业应及时给予员工赏金（一周内）\n" +
                        "3、启用招聘悬赏的商家排位靠前").leftGravity(true).setSingleBtn(true).setConfirmText("确定")
                        .createDialog()
                        .show();
                break;
            default:
                break;
        }
        // Reached after every case except the early returns above.
        super.onClick(v);
    }


    /**
     * Passed to the show and hide animations. When isShow is true the menu button is enabled
     * again; otherwise the dimming layer is hidden.
     */
    private CallBackInterface callBackInterface = new CallBackInterface() {
        @Override
        public void callback(boolean isShow) {
            if (isShow) {
                iv_menu.setEnabled(true);
            } else {
                AnimationUtils.goneLayerViews(tv_layer);
            }
        }
    };

    /**
     * On success the response's "job" and "company" objects are parsed together into model before
     * the views are filled.
     */
    private TRequestCallBack jobRequestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray,
                             String msg, boolean success) {
            if (success) {
                model = EnterpriseJob.parse(jData.optJSONObject("job"), jData.optJSONObject("company"));
                refreshData();
            } else {
                toShow(msg);
            }
        }
    };

    @Override
    protected void onDestroy() {
        eventBus.unregister(this);
        super.onDestroy();
    }

    private void toggleMenu() {
        // The selected flag records whether the menu is open. When it flips from false to true,
        // the layer appears and the message and phone entries animate in. When it flips back, they
        // animate out and callBackInterface hides the layer.
        iv_menu.setSelected(!iv_menu.isSelected());
        if (iv_menu.isSelected()) {
            AnimationUtils.showLayerViews(tv_layer);
            AnimationUtils.showViewAnim(0, callBackInterface, tv_menu_msg, tv_menu_phone);
        } else {
            AnimationUtils.goneViewAnim(0, callBackInterface, tv_menu_phone, tv_menu_msg);
        }
    }

    private void refreshData() {
        // A poster viewing their own job gets no contact area.
        if (global.userId().equals(model.userId)) {
            view_contact.setVisibility(View.GONE);
        } else {
            view_contact.setVisibility(View.VISIBLE);
        }
        tv_position_name.setText(model.jobName);
        tv_compnay_name.setText(model.companyName);
        // Any type field that is null leaves the matching view with its layout text.
        if (model.sallaryType != null) {
            tv_sallary.setText(model.sallaryType.getText());
        }
        // For example, a rewardNum of 50 shows "悬赏金额：50元"; a value of 0 or less hides the reward
        // view.
        if (model.rewardNum > 0) {
            tv_reward.setVisibility(View.VISIBLE);
            tv_reward.setText("悬赏金额：" + model.rewardNum + "元");
        } else {
            tv_reward.setVisibility(View.GONE);
        }
        // When the city name contains "辖", the district name is shown in its place.
        if (model.city.name.contains("辖")) {
            tv_city.setText(model.district.name);
        } else {
            tv_city.setText(model.city.name);
        }
        if (model.experienceType != null) {
            tv_experience.setText(model.experienceType.getText());
        }

        if (model.educationType != null) {
            tv_education.setText(model.educationType.getText());
        }

        if (model.workPropertyType != null) {
            tv_work_time.setText(model.workPropertyType.getText());
        }

        // The tags are cleared first so that another load does not add them twice.
        linear_wrap_layout.removeAllViews();
        for (String label : model.welfare) {
            TextView textView = (TextView) inflater.inflate(R.layout.item_job_tag, null);
            textView.setText(label);
            linear_wrap_layout.addView(textView);
        }
        tv_compnay_address.setText("公司地址：" + model.companyAddress);
        // The description is rendered as HTML, not shown as plain text.
        tv_position_detail.setText(Html.fromHtml(model.jobDescription));

    }
}

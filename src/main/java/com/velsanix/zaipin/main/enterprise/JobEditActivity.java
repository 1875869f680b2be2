/*
 * Shows a form for creating or editing an enterprise job posting and submits it to the "job/save"
 * endpoint. With no "jobId" extra the form starts empty. Otherwise the activity fetches
 * "job/detail", parses the reply into an EnterpriseJob and copies its fields into the views
 * through refreshData. Each selectable field keeps its chosen value in its NormalItemView's tag:
 * list dialogs, the reward callback, the category result from JobCategoryActivity and refreshData
 * all write it, and the save handler reads it back into the shared params map.
 */
package com.velsanix.zaipin.main.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.dialog.CustomDialog;
import com.velsanix.zaipin.dialog.ListDialog;
import com.velsanix.zaipin.enums.EducationType;
import com.velsanix.zaipin.enums.ExperienceType;
import com.velsanix.zaipin.enums.SallaryType;
import com.velsanix.zaipin.enums.UpdateType;
import com.velsanix.zaipin.enums.WorkPropertyType;
import com.velsanix.zaipin.inteface.CallBackInterface;
import com.velsanix.zaipin.inteface.SelectInterface;
import com.velsanix.zaipin.inteface.TRequestCallBack;
import com.velsanix.zaipin.main.JobCategoryActivity;
import com.velsanix.zaipin.model.JobType;
import com.velsanix.zaipin.model.TextValueObj;
import com.velsanix.zaipin.model.UpdateTypeModel;
import com.velsanix.zaipin.thirdparty.custom.NormalItemView;
import com.velsanix.zaipin.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobEditActivity extends BaseActivity {

    private EditText et_job_name, et_job_description;

    /**
     * A null tag on any of these views means the user has not picked that field yet, and the save
     * validation relies on that.
     */
    private NormalItemView normal_reward, normal_job_category, normal_sallary,
            normal_experience, normal_education, normal_property;


    /**
     * Starts as an empty job for the add case. infoRequestCallBack replaces it with the parsed
     * detail, and selectInterface writes the reward choice into it.
     */
    private EnterpriseJob model = new EnterpriseJob();
    private List<TextValueObj> rewardList = new ArrayList<TextValueObj>();

    private ListDialog listDialog;

    private String jobId;

    /**
     * Runs when a reward entry is picked. It stores the list position, not the entry's value, in
     * both the view tag and model.rewardNum, and the tag is what save sends as job_xuanshang.
     */
    private SelectInterface selectInterface = new SelectInterface() {
        @Override
        public void select(int position, String text) {
            normal_reward.setTag(position);
            normal_reward.setContentText(text);
            model.rewardNum = position;
            model.rewardStr = text;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so its views exist by the time the base class's
        // creation step runs.
        setContentView(R.layout.act_job_edit);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViewAfterOnCreate() {
        et_job_name = findById(R.id.et_job_name);
        normal_reward = findById(R.id.normal_reward);
        normal_job_category = findById(R.id.normal_job_category);
        normal_sallary = findById(R.id.normal_sallary);
        normal_experience = findById(R.id.normal_experience);
        normal_education = findById(R.id.normal_education);
        normal_property = findById(R.id.normal_property);
        et_job_description = findById(R.id.et_job_description);

        registerOnClickListenter(this, normal_reward, normal_job_category,
                normal_sallary, normal_experience, normal_education, normal_property);

        // The title bar's right-hand text acts as the save button, and its clicks arrive in
        // onClick as R.id.tv_right.
        getRightTV(R.string.save_text).setOnClickListener(this);
    }

    @Override
    public void initDataAfterOnCreate() {
        listDialog = new ListDialog(mContext);
        // An empty or missing jobId selects add mode. A non-empty one switches to edit mode and
        // triggers the detail request.
        jobId = intent.getStringExtra("jobId");
        rewardList = getRewardList();
        if (TextUtils.isEmpty(jobId))
            backWithTitile("添加职位");
        else {
            backWithTitile("编辑职位");
            // The job_id entry is put into the inherited params map before the detail request is
            // made.
            params.put("job_id", jobId);
            requestData("job/detail", "", infoRequestCallBack);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The code 8 matches the request code used when JobCategoryActivity is opened from the
            // category row.
            if (requestCode == 8) {
                JobType jobType = (JobType) data.getSerializableExtra("data");
                normal_job_category.setContentText(jobType.jobTypeName);
                // Here the tag holds the category's idStr string, while refreshData stores the int
                // jobTypeId. Save converts either one with toString.
                normal_job_category.setTag(jobType.idStr);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // Checks run in a fixed order (name, category, salary, experience, property) and
                // stop at the first missing field. Education, reward and description are optional.
                String jobName = et_job_name.getText().toString();
                if (TextUtils.isEmpty(jobName)) {
                    toShow("请输入工作名称");
                    return;
                }
                if (null == normal_job_category.getTag()) {
                    toShow("请选择公司的职位类别");
                    return;
                }
                if (null == normal_sallary.getTag()) {
                    toShow("请选择薪资范围");
                    return;
                }
                if (null == normal_experience.getTag()) {
                    toShow("请选工作经验");
                    return;
                }
                if (null == normal_property.getTag()) {
                    toShow("请选择工作性质");
                    return;
                }
                String description = et_job_description.getText().toString();
                // job_id is sent only when editing, so a save without it comes from the add flow.
                if (!TextUtils.isEmpty(jobId))
                    params.put("job_id", jobId);
                // The reward is sent only after the user has picked one or the loaded job had a
                // reward above zero.
                if (null != normal_reward.getTag())
                    params.put("job_xuanshang", normal_reward.getTag().toString());

                params.put("title", jobName);
                params.put("body", description);
                // Category, experience, salary and property are always non-null here because of
                // the checks above. Education is sent only when picked.
                if (null != normal_job_category.getTag()) {
                    params.put("tags_input", normal_job_category.getTag().toString());
                }
                if (null != normal_experience.getTag()) {
                    params.put("jobs_attr_jingyan", normal_experience.getTag().toString());
                }
                if (null != normal_sallary.getTag()) {
                    params.put("jobs_attr_xinchou", normal_sallary.getTag().toString());
                }
                if (null != normal_property.getTag()) {
                    params.put("jobs_attr_xingzhi", normal_property.getTag().toString());
                }
                if (null != normal_education.getTag()) {
                    params.put("jobs_attr_xueli", normal_education.getTag().toString());
                }
                // The result arrives in requestCallBack.
                requestData("job/save", getString(R.string.submit_ing), requestCallBack);
                break;
            case R.id.normal_property:
                listDialog.showDialog(mContext, WorkPropertyType.getList(), normal_property);
                break;
            case R.id.normal_reward:
                // The reward list appears only after the user confirms the rules dialog.
                // Dismissing it leaves the reward unchanged.
                new CustomDialog.Builder(mContext)
                        .setTitle("悬赏规则")
                        .setMessage("1、悬赏金额可设定在10-200元之间\n" +
                                "2、员工成功入职后，企业应及时给予员工赏金（一周内）\n" +
                                "3、启用招聘悬赏的商家排位靠前")
                        .leftGravity(true)
                        .setConfirmText("确认悬赏")
                        .callBack(new CallBackInterface() {
                            @Override
                            public void callback(boolean result) {
                                if (result)
                                    listDialog.showDialog(mContext, rewardList, normal_reward, selectInterface);
                            }
                        })
                        .createDialog().show();
                break;
            case R.id.normal_job_category:
                // Reuses the inherited intent field, replacing the one this activity was started
                // with.
                intent = new Intent(mContext, JobCategoryActivity.class);
                intent.putExtra("forChooseWork", true);
                Utils.toLeftAnimForResult(mContext, intent, 8);
                break;
            case R.id.normal_sallary:
                listDialog.showDialog(mContext, SallaryType.getList(), normal_sallary);
                break;
            case R.id.normal_experience:
                listDialog.showDialog(mContext, ExperienceType.getList(), normal_experience);
                break;
            case R.id.normal_education:
                listDialog.showDialog(mContext, EducationType.getList(), normal_education);
                break;
        }
        // The validation branches return early, so super.onClick is skipped whenever a required
        // field is missing.
        super.onClick(v);
    }

    private TRequestCallBack requestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray, String msg, boolean success) {
            if (success) {
                // On success, subscribers are told through the event bus that a job was edited,
                // and then Utils.toRightAnim is called with this context. On failure the server
                // message is passed to toShow.
                eventBus.post(new UpdateTypeModel(false, UpdateType.JOB_EDIT_SUCCESS));
                Utils.toRightAnim(mContext);
            } else {
                toShow(msg);
            }
        }
    };

    private TRequestCallBack infoRequestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray, String msg, boolean success) {
            if (success) {
                // The job and company objects from the response are both passed to
                // EnterpriseJob.parse. The result replaces the model before the views are
                // refreshed.
                model = EnterpriseJob.parse(jData.optJSONObject("job"), jData.optJSONObject("company"));
                refreshData();
            } else {
                toShow(msg);
            }
        }
    };

    /**
     * Fills the form from model. A field is applied only when it carries a value (an id or reward
     * above zero, or a non-null enum), so missing fields keep a null tag and still have to be
     * picked before saving.
     */
    private void refreshData() {
        et_job_name.setText(model.jobName);
        if (model.jobTypeId > 0) {
            normal_job_category.setContentText(model.jobTypeName);
            normal_job_category.setTag(model.jobTypeId);
        }
        if (model.rewardNum > 0) {
            normal_reward.setContentText(model.rewardStr);
            normal_reward.setTag(model.rewardNum);
        }
        if (model.sallaryType != null) {
            normal_sallary.setTag(model.sallaryType.getValue());
            normal_sallary.setContentText(model.sallaryType.getText());
        }
        if (null != model.experienceType) {
            normal_experience.setTag(model.experienceType.getValue());
            normal_experience.setContentText(model.experienceType.getText());
        }
        if (null != model.educationType) {
            normal_education.setTag(model.educationType.getValue());
            normal_education.setContentText(model.educationType.getText());
        }
        if (null != model.workPropertyType) {
            normal_property.setTag(model.workPropertyType.getValue());
            normal_property.setContentText(model.workPropertyType.getText());
        }
        et_job_description.setText(model.jobDescription);
    }

    /**
     * Builds 16 reward options: value 0 first, then 10 to 90 in steps of 10, then 100 to 200 in
     * steps of 20. Tracing i: 0 → 10 → … → 90 → 100 → 120 → … → 200 → 220, which ends the loop.
     * The list position therefore differs from the amount; for example, position 10 is 100.
     */
    private List<TextValueObj> getRewardList() {
        List<TextValueObj> list = new ArrayList<TextValueObj>();
        for (int i = 0; i <= 200; ) {
            if (i == 0) {
                list.add(new TextValueObj("不悬赏", 0));
                i += 10;
            } else if (i < 100) {
                list.add(new TextValueObj("悬赏" + i + "元", i));
                i += 10;
            } else {
                list.add(new TextValueObj("悬赏" + i + "元", i));
                i += 20;
            }
        }
        return list;
    }
}

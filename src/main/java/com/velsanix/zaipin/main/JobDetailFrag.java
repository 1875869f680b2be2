/*
 * Shows one company job together with the company's other positions, all taken from a single
 * company/job_detail_and_list request. The host context must implement OnArticleSelectedListener,
 * which onAttach enforces. After loading, the host receives the job's poster id, company name, job
 * name and share URL. Each recommended row opens JobDetailActivity for that job. Logged-in users
 * who are not enterprise accounts can report the company, and logged-out users are sent to login
 * instead.
 */
package com.velsanix.zaipin.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseFragment;
import com.velsanix.zaipin.dialog.CustomDialog;
import com.velsanix.zaipin.inteface.JsonInterface;
import com.velsanix.zaipin.inteface.TRequestCallBack;
import com.velsanix.zaipin.main.account.LoginActivity;
import com.velsanix.zaipin.main.enterprise.EnterpriseJob;
import com.velsanix.zaipin.thirdparty.custom.AutoLineFeedLayout;
import com.velsanix.zaipin.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobDetailFrag extends BaseFragment implements View.OnClickListener {
    private TextView tv_position_name, tv_compnay_name, tv_sallary, tv_city, tv_experience, tv_education, tv_work_time, tv_compnay_address, tv_reward;
    private TextView tv_position_detail, tv_report;
    private AutoLineFeedLayout linear_wrap_layout;
    /**
     * Set in onAttach. A host that does not implement the interface fails with a
     * ClassCastException there.
     */
    private OnArticleSelectedListener mListener;
    private EnterpriseJob model;
    /**
     * Reused for each load and cleared before it is filled again.
     */
    private List<EnterpriseJob> jobArrays = new ArrayList<EnterpriseJob>();
    /**
     * Read from the fragment arguments. Bundle.getInt yields 0 for a missing key.
     */
    private int companyId, jobId;
    private String cityStr;
    private LayoutInflater inflater;

    private LinearLayout linear_recommond_positions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentLayout(R.layout.frag_job_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViewAfterOnCreate() {
        inflater = LayoutInflater.from(mContext);
        tv_position_name = findById(R.id.tv_position_name);
        tv_compnay_name = findById(R.id.tv_compnay_name);
        tv_sallary = findById(R.id.tv_sallary);
        tv_reward = findById(R.id.tv_reward);
        tv_city = findById(R.id.tv_city);
        tv_experience = findById(R.id.tv_experience);
        tv_education = findById(R.id.tv_education);
        tv_work_time = findById(R.id.tv_work_time);
        linear_wrap_layout = findById(R.id.linear_wrap_layout);
        tv_compnay_address = findById(R.id.tv_compnay_address);
        tv_position_detail = findById(R.id.tv_position_detail);
        tv_report = findById(R.id.tv_report);
        tv_report.setOnClickListener(this);
        tv_reward.setOnClickListener(this);
        linear_recommond_positions = findById(R.id.linear_recommond_positions);
    }

    @Override
    public void initDataAfterOnCreate() {
        companyId = getArguments().getInt("companyId");
        jobId = getArguments().getInt("jobId");
        params.put("company_id", companyId);
        params.put("job_id", jobId);
        // The job-type key is sent only when a job type has been chosen.
        if (global.getJobType() != null) {
            params.put("key", global.getJobType().idStr);
        }
        requestData("company/job_detail_and_list", "", requestCallBack);
        // Enterprise accounts get no report button.
        if (global.isEnterprise()) {
            tv_report.setVisibility(View.GONE);
        }
    }

    private TRequestCallBack requestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray,
                             String msg, boolean success) {
            if (success) {
                // The main job is read from "first_job", not "job" as in JobDetailActivity.
                JSONObject jsonJob = jData.optJSONObject("first_job");
                JSONObject jsonCompany = jData.optJSONObject("company");
                JSONArray jArrayJobs = jData.optJSONArray("list");
                model = EnterpriseJob.parse(jsonJob, jsonCompany);
                // Same rule as JobDetailActivity: when the city name contains "辖", the district
                // name is shown instead.
                cityStr = model.city.name.contains("辖") ? model.district.name : model.city.name;
                // The host is told about the job before any view of this fragment is filled.
                mListener.onArticleSelected(model.userId, model.companyName, model.jobName, model.shareUrl);
                tv_position_name.setText(model.jobName);
                tv_compnay_name.setText(model.companyName);
                if (model.sallaryType != null) {
                    tv_sallary.setText(model.sallaryType.getText());
                }
                tv_city.setText(cityStr);
                if (model.experienceType != null) {
                    tv_experience.setText(model.experienceType.getText());
                }

                if (model.educationType != null) {
                    tv_education.setText(model.educationType.getText());
                }

                if (model.workPropertyType != null) {
                    tv_work_time.setText(model.workPropertyType.getText());
                }

                // With no welfare labels, the tag layout is hidden entirely rather than just
                // emptied.
                if (model.welfare.size() > 0) {
                    linear_wrap_layout.setVisibility(View.VISIBLE);
                    linear_wrap_layout.removeAllViews();
                    for (String label : model.welfare) {
                        TextView textView = (TextView) inflater.inflate(R.layout.item_job_tag, null);
                        textView.setText(label);
                        linear_wrap_layout.addView(textView);
                    }
                } else {
                    linear_wrap_layout.setVisibility(View.GONE);
                }

                // For example, a rewardNum of 30 shows "悬赏金额：30元"; 0 or less hides the view.
                if (model.rewardNum > 0) {
                    tv_reward.setVisibility(View.VISIBLE);
                    tv_reward.setText("悬赏金额：" + model.rewardNum + "元");
                } else {
                    tv_reward.setVisibility(View.GONE);
                }
                tv_compnay_address.setText("公司地址：" + model.companyAddress);
                tv_position_detail.setText(Html.fromHtml(model.jobDescription));
                // A missing or empty list leaves any rows from an earlier load in place.
                if (jArrayJobs != null && jArrayJobs.length() > 0) {
                    jobArrays.clear();
                    // The callback turns one array element into a job parsed without a company
                    // object.
                    Utils.JSonArray(jArrayJobs, 1, new JsonInterface() {
                        @Override
                        public void parse(JSONObject jData, int index) {
                            jobArrays.add(EnterpriseJob.parse(jData, null));
                        }
                    });
                    linear_recommond_positions.removeAllViews();
                    for (final EnterpriseJob job : jobArrays) {
                        View view = inflater.inflate(R.layout.item_search_job, null);
                        TextView tv_work_name = (TextView) view.findViewById(R.id.tv_work_name);
                        // This local shadows the field of the same name. It is the row's own
                        // salary view.
                        TextView tv_sallary = (TextView) view.findViewById(R.id.tv_sallary);
                        TextView tv_company = (TextView) view.findViewById(R.id.tv_company);
                        tv_work_name.setText(job.jobName);
                        if (job.sallaryType != null) {
                            tv_sallary.setText(job.sallaryType.getText());
                        }
                        // List jobs are parsed without a company, so the loaded job's company name
                        // is used for each row.
                        tv_company.setText(model.companyName);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The three extras use the keys that JobDetailActivity reads from
                                // its intent.
                                Intent intent = new Intent(mContext, JobDetailActivity.class);
                                intent.putExtra("jobName", job.jobName);
                                intent.putExtra("jobId", job.jobId);
                                intent.putExtra("to_uid", job.userId);
                                Utils.toLeftAnim(mContext, intent, false);
                            }
                        });
                        linear_recommond_positions.addView(view);
                    }
                }
            } else {
                toShow(msg);
            }
        }
    };

    public interface OnArticleSelectedListener {
        public void onArticleSelected(String userId, String companyName, String jobName, String shareUrl);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (OnArticleSelectedListener) context;
        } catch (ClassCastException e) {
            // The exception is thrown again with a message naming the interface the host lacks.
            throw new ClassCastException(context.toString() + "must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reward:
                new CustomDialog.Builder(mContext).setTitle("悬赏规则").setMessage("1、悬赏金额可设定在10-200元之间\n" +
                        "2、员工成功入职后，企业应及时给予员工赏金（一周内）\n" +
                        "3、启用招聘悬赏的商家排位靠前").leftGravity(true).setConfirmText("确定").setSingleBtn(true)
                        .createDialog()
                        .show();
                break;
            case R.id.tv_report:
                if (global.isLogin()) {
                    // The report sends the company id of the job already loaded, so nothing goes
                    // out before it is. A logged-out user is sent to login instead.
                    if (model == null) break;
                    // This replaces the company_id placed in the shared params at load time with
                    // the loaded job's own company id.
                    params.put("company_id", model.companyId);
                    requestData("company/report", "", reportTRequestCallBack);
                } else {
                    Utils.bottomToCurrent(mContext, new Intent(mContext, LoginActivity.class));
                }
                break;
        }
    }

    private TRequestCallBack reportTRequestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray,
                             String msg, boolean success) {
            if (success) {
                // Confirms a successful report in a dialog; a failure only shows the server's
                // message.
                new CustomDialog.Builder(mContext).setTitle("温馨提示").setMessage("举报成功")
                        .createDialog()
                        .show();
            } else {
                toShow(msg);
            }
        }
    };
}

/*
 * Maps a job listing JSON object, whose keys are the same capitalized names as the fields, into a
 * Serializable model one field at a time. Most values are kept as raw strings, and welfare tags
 * are collected from an array of single-entry objects.
 */
package com.velsanix.zaipin.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobModel implements Serializable {
	public int feedbackRation;
	//公司名称
	public String CompanyName;
	//公司id
	public int CompanyAutoID;
	//距离
	public int Distance;
	//城市
	public String CityDistrict;
	//薪资
	public String Salary;
    /**应聘方式**/
	public String applyType;
	//是否是快速投递
	public boolean IsFastPosition;
	//职位名称
	public String Name;
	//职位index
	public String Number;
	public String CityId;
	public String JobType;
	public boolean HasAppliedPosition;
	public String PublishTime;
	//经验
	public String WorkingExp;
	//行业
	public String industry;
	public String CompanyNumber;
	//工作地点
	public String WorkCity;
    //劳动模式
	public String emplType;
	//公司logo
	public String companyLogo;
	//学历
	public String Education;
	//是否是面试反馈
	public boolean isFeedback;
	public String PublishTimeDt;
	public String Salary60;
	//福利
	public List<String> WelfareTab =  new ArrayList<>();

	/**
	 * Every scalar uses an opt accessor, so a missing key gives an empty string, 0 or false
	 * instead of throwing.
	 */
	public static JobModel parse(JSONObject jData){
		JobModel model = new JobModel();
		model.feedbackRation = jData.optInt("feedbackRation");
		model.CompanyName = jData.optString("CompanyName");
		model.CompanyAutoID = jData.optInt("CompanyAutoID");
		model.Distance = jData.optInt("Distance");
		model.CityDistrict = jData.optString("CityDistrict");
		model.Salary = jData.optString("Salary");
		model.applyType = jData.optString("applyType");
		model.IsFastPosition = jData.optBoolean("IsFastPosition");
		model.Name = jData.optString("Name");
		model.Number = jData.optString("Number");
		model.CityId = jData.optString("CityId");
		model.JobType = jData.optString("JobType");
		model.HasAppliedPosition = jData.optBoolean("HasAppliedPosition");
		model.PublishTime = jData.optString("PublishTime");
		model.WorkingExp = jData.optString("WorkingExp");
		model.industry = jData.optString("industry");
		model.CompanyNumber = jData.optString("CompanyNumber");
		model.WorkCity = jData.optString("WorkCity");
		model.emplType = jData.optString("emplType");
		model.companyLogo = jData.optString("companyLogo");
		model.Education = jData.optString("Education");
		model.isFeedback = jData.optBoolean("isFeedback");
		model.PublishTimeDt = jData.optString("PublishTimeDt");
		model.Salary60 = jData.optString("Salary60");

		// A missing or empty array leaves WelfareTab empty. Element i holds its tag under the key
		// equal to i as text, so [{"0":"A"},{"1":"B"}] gives [A, B], while an element whose key
		// does not match its index adds an empty string.
		JSONArray jsonArray = jData.optJSONArray("WelfareTab");
		if(jsonArray != null && jsonArray.length() > 0){
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jObj = jsonArray.optJSONObject(i);
				model.WelfareTab.add(jObj.optString(""+i));
			}
		}
		return model;
	}
}

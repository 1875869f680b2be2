/*
 * Serializable resume record built from a server JSON object by parse. parse reads each key with
 * optInt or optString, so a missing key gives 0 or an empty string instead of throwing. Numeric
 * codes for sex, education and experience go through each enum's getType, and the birth year
 * string becomes a long through Utils.timeFromStr.
 */
package com.velsanix.zaipin.readwrite;

import com.velsanix.zaipin.enums.EducationType;
import com.velsanix.zaipin.enums.ExperienceType;
import com.velsanix.zaipin.enums.GenderType;
import com.velsanix.zaipin.util.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class ResumeModel implements Serializable {
	
	public int userId;
	public String job_id;
	public String real_name;
	public String nickname;
	public String portrait_url;
	public String phone;
	/**
	 * These defaults apply only to a model built directly; parse always overwrites them with the
	 * getType results.
	 */
	public GenderType genderType = GenderType.MALE;
	public long borth_time;
	public EducationType educationType = EducationType.NO_ACADEMIC;
	public ExperienceType experienceType = ExperienceType.EXPERIENCE_NOT_NECESSARY;
	public String self_introduction;
	
	public static ResumeModel parse(JSONObject jData){
		ResumeModel model = new ResumeModel();
		// optInt returns 0 when "uid" is missing or not numeric.
		model.userId = jData.optInt("uid");
		model.job_id = jData.optString("job_id");
		model.real_name = jData.optString("fullname");
		model.nickname = jData.optString("nickname");
		model.portrait_url = jData.optString("picture");
		model.phone = jData.optString("phone");
		model.genderType = GenderType.getType(jData.optInt("sex"));
		model.borth_time = Utils.timeFromStr(jData.optString("born_year"));
		model.educationType = EducationType.getType(jData.optInt("xueli"));
		model.experienceType = ExperienceType.getType(jData.optInt("jingyan"));
		model.self_introduction = jData.optString("description");
		return model;
	}

}

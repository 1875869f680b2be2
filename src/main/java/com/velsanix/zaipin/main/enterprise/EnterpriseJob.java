/*
 * Holds one job posting as the company side sees it, built by the static parse method from a job
 * JSON object and, optionally, a company JSON object. Either object may be null; fields fed by a
 * missing object keep their defaults (null, zero, false, the initial enum values, or an empty
 * welfare list). All fields are public and are read and changed directly by callers.
 */
package com.velsanix.zaipin.main.enterprise;

import android.text.TextUtils;

import com.velsanix.zaipin.enums.EducationType;
import com.velsanix.zaipin.enums.ExperienceType;
import com.velsanix.zaipin.enums.SallaryType;
import com.velsanix.zaipin.enums.WorkPropertyType;
import com.velsanix.zaipin.model.District;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 职位实体(企业版本)
 * 
 * @ClassName: EnterpriseJob
 * 
 */
public class EnterpriseJob implements Serializable
{
    // 职位id
    public String jobId;
    
    // 职位初始化时，为公司id
    public String companyId;
    
    // 职位名称
    public String jobName;
    
    // 是否上线（true=上线，false=下线）
    public boolean isOpen;

    // 悬赏
    public int rewardNum;
    /**
     * Display text built from rewardNum inside parse only, so it is not refreshed if rewardNum is
     * changed later.
     */
    public String rewardStr;
    
    // 经验
    public ExperienceType experienceType = ExperienceType.EXPERIENCE_NOT_NECESSARY;
    
    // 学历
    public EducationType educationType = EducationType.NO_ACADEMIC;
    
    // 薪资
    public SallaryType sallaryType = SallaryType.DISCUSS_PERSONALLY;

    // 工作性质
    public WorkPropertyType workPropertyType;
    
    // 工作区域
    public District province,city,district;
    
    // 公司名称
    public String companyName;
    
    // 公司地址
    public String companyAddress;
    
    // 职位描述
    public String jobDescription;
    
    // 职位类型id
    public int jobTypeId;
    
    // 职位类型
    public String jobTypeName;
    
    // 福利
    public List<String> welfare = new ArrayList<String>();
    
    // 分享链接
    public String shareUrl;
    
    // 职位初始化时，为用户id
    public String userId;
    
    
    
    /**
     * 解析反馈数据
     * 
     * @param jobObj
     *            job数据包
     * @param companyObj
     *            公司数据包
     * @return EnterpriseJob
     */
    public static EnterpriseJob parse(JSONObject jobObj,JSONObject companyObj)
    {
        // A new instance is returned even when both arguments are null.
        EnterpriseJob model = new EnterpriseJob();
        
        if (jobObj != null)
        {
            model.jobId = jobObj.optString("nid");
            model.userId = jobObj.optString("uid");
            model.jobName = jobObj.optString("title");
            // Only the exact string "yes" marks the job as online; a missing key gives an empty
            // string and therefore false.
            model.isOpen = "yes".equals(jobObj.optString("published"));
            // A missing reward reads as 0, giving the text "悬赏0元".
            model.rewardNum = jobObj.optInt("job_xuanshang");
            model.rewardStr = "悬赏" + model.rewardNum + "元";
            // Each enum is looked up by its integer code; a missing key passes 0 to getType.
            model.experienceType = ExperienceType.getType(jobObj.optInt("jingyan"));
            model.educationType = EducationType.getType(jobObj.optInt("xueli"));
            model.sallaryType = SallaryType.getType(jobObj.optInt("xinchou"));
            model.workPropertyType = WorkPropertyType.getType(jobObj.optInt("xingzhi"));
            model.jobDescription = jobObj.optString("body");
            model.jobTypeId = jobObj.optInt("job_type_id");
            model.jobTypeName = jobObj.optString("job_type_name");
            // 分享链接
            model.shareUrl = jobObj.optString("url");
        }
        
        if (companyObj != null)
        {
            model.companyId = companyObj.optString("company_id");
            model.companyName = companyObj.optString("title");
            model.companyAddress = companyObj.optString("address");
            // 区域
            model.province = new District(companyObj.optString("province"),companyObj.optString("province_str"));
            model.city = new District(companyObj.optString("city"),companyObj.optString("city_str"));
            model.district = new District(companyObj.optString("area"),companyObj.optString("area_str"));
            
            // Welfare tags arrive as one comma-separated string, e.g. "a,b,c" becomes the list [a,
            // b, c].
            String metas = companyObj.optString("fuli_tags");
            if (!TextUtils.isEmpty(metas))
            {
                String[] array = metas.split(",");
                // split drops trailing empty strings, so an input such as ",," gives a zero-length
                // array and welfare stays the empty default.
                if (array != null && array.length > 0)
                {
                    // Arrays.asList gives a fixed-size list backed by the array, so adding to or
                    // removing from welfare afterwards throws, unlike the default ArrayList.
                    model.welfare = Arrays.asList(array);
                }
            }
        }
        return model;
    }
}

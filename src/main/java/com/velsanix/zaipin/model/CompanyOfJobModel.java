/*
 * Holds one company-and-job list entry parsed from JSON, including a Baidu map LatLng built from
 * lat and lng and a distance that is kept both as a number and as display text.
 */
package com.velsanix.zaipin.model;

import com.baidu.mapapi.model.LatLng;
import com.velsanix.zaipin.enums.SallaryType;
import com.velsanix.zaipin.util.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 公司列表Item内的公司及职位信息类
 */
public class CompanyOfJobModel implements Serializable{
    //公司id
    public int companyId;
    //工作id
    public int jobId;
    //公司名称
    public String companyName;
    //工作名称
    public String jobName;
    //公司图标url
    public String imgUrl;
    //已读状态
    public boolean hasRead;
    //薪水的描述类型
    public SallaryType sallaryType = SallaryType.DISCUSS_PERSONALLY;
    //经纬度
    public LatLng latLng;
    //公司地址距离
    public double distance;
    //距离字符串
    public String distanceStr;
    //赏金数额
    public int rewardNum;

    /**
     * hasRead is not read from JSON and stays false; missing numeric keys give 0 and missing
     * strings give an empty string.
     */
    public static CompanyOfJobModel parse(JSONObject jData){
        CompanyOfJobModel model = new CompanyOfJobModel();
        model.companyId = jData.optInt("company_id");
        model.jobId = jData.optInt("job_id");
        model.companyName = jData.optString("company_name");
        model.jobName = jData.optString("job_title");
        model.sallaryType = SallaryType.getType(jData.optInt("xinchou"));
        model.imgUrl = jData.optString("image_id");
        // LatLng takes latitude first and longitude second, and a missing key gives NaN from
        // optDouble.
        model.latLng = new LatLng(jData.optDouble("lat"),jData.optDouble("lng"));
        model.rewardNum = jData.optInt("xuanshang");
        model.distance = jData.optDouble("distance");
        // distanceStr is derived from the already parsed double, so the number and the text always
        // match; SearchModel formats an int instead.
        model.distanceStr = Utils.formatDistance(model.distance);
        return model;
    }
}

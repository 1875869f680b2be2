/*
 * Holds a compact job entry parsed from JSON, and as a Serializable it can be written whole with
 * Java serialization.
 */
package com.velsanix.zaipin.main.personal.model;

import com.velsanix.zaipin.enums.SallaryType;

import java.io.Serializable;

import org.json.JSONObject;

public class SimpleJob implements Serializable{
    public String jobId;
    public String userId;
    //薪水
    public SallaryType sallaryType = SallaryType.DISCUSS_PERSONALLY;
    //是否在线
    public boolean online;

    public String jobName;

    public String companyName;

    public String companyIonUrl;
    //地址
    public String address;
    //是否已读
    public boolean hasRead;
    //时间
    public long time;

    /**
     * parse fills ids, title, company name and image, pay type and time; online, address and
     * hasRead are not read from JSON and keep their defaults.
     */
    public static SimpleJob parse(JSONObject jData){
        SimpleJob model = new SimpleJob();
        model.jobId = jData.optString("nid");
        model.userId = jData.optString("uid");
        model.jobName = jData.optString("title");
        model.companyName = jData.optString("company_name");
        model.companyIonUrl = jData.optString("company_image");
        model.sallaryType = SallaryType.getType(jData.optInt("xinchou"));
        // time is copied as given, with no scaling, unlike InviteCompany and UserModel.
        model.time = jData.optLong("time");
        return model;
    }
}

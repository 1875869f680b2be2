/*
 * Turns one JSON search result into a list entry with job and company ids and names, a pay type, a
 * distance already formatted as text, the company image id and a reward count.
 */
package com.velsanix.zaipin.main.personal.model;

import com.velsanix.zaipin.enums.SallaryType;
import com.velsanix.zaipin.util.Utils;

import org.json.JSONObject;

public class SearchModel {
    public int jobId;
    public int companyId;
    public String companyName;
    public String jobName;
    //薪酬
    public SallaryType sallaryType = SallaryType.DISCUSS_PERSONALLY;
    //距离字符串
    public String distanceStr;
    //公司图标
    public String companyImg;
    //是否已读
    public boolean hasRead;
    public int rewardNum;

    /**
     * parse never sets hasRead, so it stays false until a caller marks the entry.
     */
    public static SearchModel parse(JSONObject jData){
        SearchModel model = new SearchModel();
        model.jobId = jData.optInt("job_id");
        model.companyId = jData.optInt("company_id");
        model.companyName = jData.optString("company_name");
        model.jobName = jData.optString("job_title");
        // The integer code under xinchou is mapped through SallaryType.getType; a missing key
        // passes 0.
        model.sallaryType = SallaryType.getType(jData.optInt("xinchou"));
        // Only the formatted text is kept; the raw distance number is dropped here.
        model.distanceStr  = Utils.formatDistance(jData.optInt("distance"));
        model.companyImg = jData.optString("image_id");
        model.rewardNum = jData.optInt("xuanshang");
        return model;
    }
}

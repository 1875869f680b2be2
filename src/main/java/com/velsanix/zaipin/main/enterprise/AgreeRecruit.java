/*
 * Holds one accepted-application entry read from a JSON object; parse fills the applicant id,
 * nickname, picture, position and time, and uses an empty string or zero when a key is missing.
 */
package com.velsanix.zaipin.main.enterprise;

import org.json.JSONObject;

/**
 * 同意应聘列表 
 */

public class AgreeRecruit {

    public String uid;// 用户ID
    public String name;// 用户名
    public String portrait_url;// 用户头像
    public String position;// 职位
    public long time;// 应聘时间

    public static AgreeRecruit parse(JSONObject jData) {
        AgreeRecruit model = new AgreeRecruit();
        model.uid = jData.optString("to_uid");
        model.name = jData.optString("to_user_nickname");
        model.portrait_url = jData.optString("to_user_picture");
        model.position = jData.optString("position");
        // The server value is scaled by 1000, so seconds become milliseconds; for example 90
        // becomes 90000.
        model.time = jData.optLong("created") * 1000;
        return model;
    }

}

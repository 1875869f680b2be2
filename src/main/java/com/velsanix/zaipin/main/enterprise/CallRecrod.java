/*
 * Builds one call record from JSON, relative to the current user. Enterprise users get the other
 * person's picture and nickname. Other users get the company short title and id, and avatar is
 * left null. The call direction comes from comparing the user id with "to_uid".
 */
package com.velsanix.zaipin.main.enterprise;

import org.json.JSONObject;

/**
 * 通话信息
 */

public class CallRecrod {

    public String avatar;// 头像
    public String name;// 姓名
    public String companyId;// 公司ID
    public String otherUid;// 对方ID
    public boolean income;// 是否为呼入
    public boolean connected;// 是否已接通
    public long time;// 时间
    public int duration_time;// 通话时长(s)

    public static CallRecrod parse(JSONObject jData, String userId, boolean enterprise) {
        CallRecrod model = new CallRecrod();
        if (enterprise) {// 如果为企业端，则显示的是个人信息
            model.avatar = jData.optString("to_user_picture");
            model.name = jData.optString("to_user_nickname");
        } else {// 否则显示的是公司信息
            model.name = jData.optString("to_company_short_title");
            model.companyId = jData.optString("to_company_id");
        }
        // The call counts as incoming when the callee is this user. userId must be non-null, or
        // equals throws. For example, with to_uid "7" and userId "7", income is true and otherUid
        // is taken from from_uid.
        model.income = userId.equals(jData.optString("to_uid"));
        model.otherUid = model.income ? jData.optString("from_uid") : jData.optString("to_uid");
        // Any value other than 1, including a missing key, which optInt reads as 0, counts as not
        // connected.
        model.connected = jData.optInt("connected") == 1 ? true : false;
        model.time = jData.optLong("created") * 1000;
        model.duration_time = jData.optInt("duration_time");
        return model;
    }

}

/*
 * Maps one JSON object to an invite record holding the company id, the company name and a time in
 * milliseconds.
 */
package com.velsanix.zaipin.main.personal.model;

import org.json.JSONObject;

public class InviteCompany {
    public String companyId;
    public String companyName;
    //存的是毫秒数
    public long time;

    public static InviteCompany parse(JSONObject jData) {
        InviteCompany model = new InviteCompany();
        model.companyId = jData.optString("company_id");
        model.companyName = jData.optString("company_name");
        // created is scaled by 1000 to fit the millisecond field, so 1500 becomes 1500000; a
        // missing key gives 0.
        model.time = jData.optLong("created") * 1000;
        return model;
    }
}

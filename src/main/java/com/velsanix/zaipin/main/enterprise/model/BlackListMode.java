/*
 * Turns one JSON entry into a blacklist row, mapping the numeric sex code to a GenderType and
 * multiplying created by 1000 (5 becomes 5000). Missing fields become empty strings or zero.
 */
package com.velsanix.zaipin.main.enterprise.model;

import com.velsanix.zaipin.enums.GenderType;

import org.json.JSONObject;

public class BlackListMode {

	public String uid, nickname, portrait_url;
	public GenderType genderType;
	public long time;

	public static BlackListMode parse(JSONObject jData) {
		BlackListMode model = new BlackListMode();
		model.uid = jData.optString("uid");
		model.nickname = jData.optString("nickname");
		model.genderType = GenderType.getType(jData.optInt("sex"));
		model.portrait_url = jData.optString("picture");
		model.time = jData.optLong("created") * 1000;
		return model;
	}
}

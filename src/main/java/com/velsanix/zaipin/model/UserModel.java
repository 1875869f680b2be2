/*
 * Builds the user profile from JSON, scaling the login time to milliseconds and deriving two
 * flags, completed company info and an uploaded avatar, from other fields.
 */
package com.velsanix.zaipin.model;

import android.text.TextUtils;

import com.velsanix.zaipin.enums.AuthType;

import org.json.JSONObject;

/**
 * 用户model
 */
public class UserModel {
    public long login_time;
    public String nickname;
    //用户id
    public int uid;
    public int msg_count;
    //头像
    public String avatar;
    public String email;
    //手机
    public String phone;
    //是否认证过
    public AuthType authType = AuthType.NO_SUBMIT;
    //账号状态
    public int status;
    //是否已经完善信息
    public boolean completeEnterInfo;
    //分享图标的url
    public String shareIconUrl;
    //是否上传了头像
    public boolean hasPicture;

    public static UserModel parse(JSONObject jData){
        UserModel model = new UserModel();
        model.uid = jData.optInt("uid");
        model.phone = jData.optString("phone");
        model.nickname = jData.optString("nickname");
        model.avatar = jData.optString("picture");
        model.email = jData.optString("mail");
        model.status = jData.optInt("status");
        model.shareIconUrl = jData.optString("share_image");
        // login_time is scaled by 1000, so 1500 becomes 1500000; a missing key stays 0.
        model.login_time = jData.optLong("login_time") * 1000;
        // is_auth is read as a string and mapped through AuthType.getType.
        model.authType = AuthType.getType(jData.optString("is_auth"));
        // Any non-zero company_id counts as completed info, and a missing key or 0 means not
        // completed.
        model.completeEnterInfo = jData.optInt("company_id",0) != 0;
        // True only when the picture value, which is also stored in avatar, is a non-empty string.
        model.hasPicture = !TextUtils.isEmpty(jData.optString("picture"));
        model.msg_count = jData.optInt("message_num");
        return model;
    }

}

/*
 * Holds one comment parsed from JSON: nickname, picture URL, content, and the creation time scaled
 * from seconds to milliseconds (for example, 60 becomes 60000).
 */
package com.velsanix.zaipin.main.enterprise;

import org.json.JSONObject;

/**
 * 评论
 */

public class Comment {

    public String iconUrl;
    public String nickname;// 用户昵称
    public String content;// 评论内容
    public long time;// 评论时间

    public static Comment parse(JSONObject jData) {
        Comment model = new Comment();
        model.nickname = jData.optString("nickname");
        model.iconUrl = jData.optString("picture");
        model.content = jData.optString("comment_content");
        model.time = jData.optLong("comment_created") * 1000;
        return model;
    }

}

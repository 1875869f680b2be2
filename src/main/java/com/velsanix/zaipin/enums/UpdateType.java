/*
 * Lists kinds of in-app update notices as plain constants with no numeric code, getter or lookup
 * method, so callers compare constants directly.
 */
package com.velsanix.zaipin.enums;

/**
 * Reordering these constants changes ordinal(), the only numeric identity they have.
 */
public enum UpdateType {

    /**
     * 新的消息
     */
    NEW_MSG("新的消息"),

    /**
     * 请求连接云之讯
     */
    CONNECT_WITH_YUN("请求连接云之讯"),

    /**
     * 携带ID集体的消息
     */
    WITH_DATA_IDS("携带ID集体的消息"),

    /**
     * 职位添加或者修改成功
     */
    JOB_EDIT_SUCCESS("职位添加或者修改成功"),

    /**
     * 用户昵称和头像更新，刷新会话列表
     */
    NEED_REFRESH_CONVERSATION_LIST("用户昵称和头像更新，刷新会话列表"),

    /**
     * 用户登录状态发生变化
     */
    LOGIN_STATUS_CHANGE("用户登录状态发生变化"),

    /**
     * 请求重新查询用户信息
     */
    REQUEST_RE_QUERY_USER_INFO("请求重新查询用户信息"),

    /**
     * 查询用户信息
     */
    QUERY_USER_INFO_SUCCESS("查询用户信息"),

    /**
     * 输入用户昵称
     */
    INPUT_NICKNAME("输入用户昵称"),

    /**
     * 发表评论
     */
    SEND_COMMENT("发表评论"),

    /**
     * 分享成功
     */
    SHARE_SUCCESS("分享成功"),

    /**
     * 分享失败
     */
    SHARE_FAILURE("分享失败");

    private UpdateType(String description) {

    }

}

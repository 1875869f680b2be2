package com.velsanix.zaipin.yunIM;

/**
 * Nickname and avatar of an IM partner, cached in Global.userInfos() by uid.
 */
public class YunMessage {
    public String nickname;
    public String avatar;

    public YunMessage(String nickname, String avatar) {
        this.nickname = nickname;
        this.avatar = avatar;
    }
}

package com.velsanix.zaipin.yunIM;

/**
 * The logged-in user as cached for the IM layer.
 */
public class UserInfo {
    public String account;
    public String name;
    public int type;
    public int state;
    public String yunToken;

    public UserInfo(String account, String name, int type, int state) {
        this.account = account;
        this.name = name;
        this.type = type;
        this.state = state;
    }
}

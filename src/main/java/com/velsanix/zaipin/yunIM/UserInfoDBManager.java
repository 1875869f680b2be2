/*
 * Keeps IM users in memory in one lazily created instance; insert sets the token on the given
 * object itself and stores it by account, replacing any earlier user with that account.
 */
package com.velsanix.zaipin.yunIM;

import java.util.HashMap;

/**
 * In-memory cache of IM users, keyed by account.
 */
public class UserInfoDBManager {

    private static UserInfoDBManager instance;
    private HashMap<String, UserInfo> users = new HashMap<>();

    public static synchronized UserInfoDBManager getInstance() {
        if (instance == null) {
            instance = new UserInfoDBManager();
        }
        return instance;
    }

    public synchronized void insert(UserInfo user, String yunToken) {
        user.yunToken = yunToken;
        users.put(user.account, user);
    }
}

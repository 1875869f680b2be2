package com.velsanix.zaipin.util;

/**
 * Addresses and keys. BASE_URL comes from the system property zaipin.server, so a run can point
 * the app at its own backend; by default it is this machine.
 */
public class Const {

    public static final String BASE_URL = System.getProperty("zaipin.server", "http://localhost:8080/");

    public static class ThirdPlatform {
        public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    }
}

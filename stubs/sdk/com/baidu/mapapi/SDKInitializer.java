package com.baidu.mapapi;

import android.content.Context;

/** Stand-in for the Baidu map SDK's initializer: only records that it ran. */
public class SDKInitializer {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}

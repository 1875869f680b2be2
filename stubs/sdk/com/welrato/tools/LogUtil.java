package com.welrato.tools;

import android.util.Log;

/** Stand-in for the IM SDK's logger: writes to android.util.Log. */
public class LogUtil {

    public static void log(String msg) {
        Log.i("IM", msg);
    }
}

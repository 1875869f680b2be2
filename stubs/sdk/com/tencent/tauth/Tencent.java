/*
 * Keeps each share bundle in static lists and ignores the activity and listener, while the real QQ
 * SDK hands the share to QQ.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the QQ SDK's entry point: each share bundle is kept in {@link #sharedToQQ()} or
 * {@link #sharedToQzone()}; nothing leaves the machine.
 */
public class Tencent {

    private static final List<Bundle> QQ = new ArrayList<>();
    private static final List<Bundle> QZONE = new ArrayList<>();

    public final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context ctx) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, Object listener) {
        synchronized (QQ) {
            QQ.add(params);
        }
    }

    public void shareToQzone(Activity activity, Bundle params, Object listener) {
        synchronized (QZONE) {
            QZONE.add(params);
        }
    }

    public static List<Bundle> sharedToQQ() {
        synchronized (QQ) {
            return new ArrayList<>(QQ);
        }
    }

    public static List<Bundle> sharedToQzone() {
        synchronized (QZONE) {
            return new ArrayList<>(QZONE);
        }
    }
}

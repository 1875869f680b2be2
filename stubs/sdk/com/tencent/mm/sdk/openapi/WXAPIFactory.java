package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WeChat SDK's API factory: WeChat reports installed, and every request handed over
 * is kept in {@link #sentRequests()}; nothing leaves the machine.
 */
public class WXAPIFactory {

    private static final List<SendMessageToWX.Req> SENT = new ArrayList<>();
    private static String registeredAppId;

    public static IWXAPI createWXAPI(Context ctx, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                synchronized (SENT) {
                    SENT.add(req);
                }
                return true;
            }
        };
    }

    /** The requests sent so far, oldest first. */
    public static List<SendMessageToWX.Req> sentRequests() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }

    public static String registeredAppId() {
        return registeredAppId;
    }
}

/*
 * Wraps one LocationClient built with a fixed scan span. Listeners are added and removed through
 * it, and start and stop begin and end reporting. Null listeners are refused with false; true
 * means only that the call was passed on.
 */
package com.velsanix.zaipin.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 定位服务: one location client that reports a fix every scanSpanMs to the registered listeners
 * between start() and stop().
 */
public class LocationService {
    private final LocationClient client;

    public LocationService(Context appCtx, int scanSpanMs) {
        client = new LocationClient(appCtx);
        client.setScanSpan(scanSpanMs);
    }

    public boolean registerListener(BDLocationListener listener) {
        if (listener == null) return false;
        client.registerLocationListener(listener);
        return true;
    }

    public boolean unregisterListener(BDLocationListener listener) {
        if (listener == null) return false;
        client.unRegisterLocationListener(listener);
        return true;
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}

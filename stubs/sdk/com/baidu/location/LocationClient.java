package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client: the device position is read from the system
 * properties zaipin.location.lat, zaipin.location.lon and zaipin.location.city (default 39.915,
 * 116.404, 北京市) and reported on the main thread after start(), then every scan span until stop().
 */
public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int scanSpan;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = new BDLocation();
            location.setLatitude(Double.parseDouble(System.getProperty("zaipin.location.lat", "39.915")));
            location.setLongitude(Double.parseDouble(System.getProperty("zaipin.location.lon", "116.404")));
            location.city = System.getProperty("zaipin.location.city", "北京市");
            location.locType = BDLocation.TypeNetWorkLocation;
            location.radius = 30;
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
            if (started && scanSpan > 0) handler.postDelayed(this, scanSpan);
        }
    };

    public LocationClient(Context context) {
    }

    /** Milliseconds between fixes; 0 reports one fix per start(). */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void registerLocationListener(BDLocationListener l) {
        listeners.add(l);
    }

    public void unRegisterLocationListener(BDLocationListener l) {
        listeners.remove(l);
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}

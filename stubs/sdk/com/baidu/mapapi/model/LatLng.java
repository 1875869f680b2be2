package com.baidu.mapapi.model;

import java.io.Serializable;

/** Stand-in for the Baidu map SDK's geographic point. */
public class LatLng implements Serializable {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}

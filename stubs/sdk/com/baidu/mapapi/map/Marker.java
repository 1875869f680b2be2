package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's marker: a point overlay. */
public class Marker extends Overlay {
    LatLng position;

    public LatLng getPosition() {
        return position;
    }
}

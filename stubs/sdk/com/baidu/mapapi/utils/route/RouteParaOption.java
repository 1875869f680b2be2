package com.baidu.mapapi.utils.route;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's route request handed to the map app. */
public class RouteParaOption {
    public LatLng startPoint;
    public LatLng endPoint;
    public String endName;

    public RouteParaOption startPoint(LatLng p) {
        startPoint = p;
        return this;
    }

    public RouteParaOption endPoint(LatLng p) {
        endPoint = p;
        return this;
    }

    public RouteParaOption endName(String name) {
        endName = name;
        return this;
    }
}

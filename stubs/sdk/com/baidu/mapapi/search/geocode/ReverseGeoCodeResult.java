package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu map SDK's point-to-address result. */
public class ReverseGeoCodeResult extends SearchResult {
    private final String address;
    private final LatLng location;

    ReverseGeoCodeResult(String address, LatLng location) {
        this.address = address;
        this.location = location;
        if (address == null) error = ERRORNO.RESULT_NOT_FOUND;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }
}

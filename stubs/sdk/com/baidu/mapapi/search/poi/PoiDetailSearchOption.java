package com.baidu.mapapi.search.poi;

/** Stand-in for the Baidu map SDK's place detail request. */
public class PoiDetailSearchOption {
    String uid;

    public PoiDetailSearchOption poiUid(String uid) {
        this.uid = uid;
        return this;
    }
}

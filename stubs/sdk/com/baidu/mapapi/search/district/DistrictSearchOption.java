package com.baidu.mapapi.search.district;

/** Stand-in for the Baidu map SDK's district search request. */
public class DistrictSearchOption {
    String cityName;
    String districtName;

    public DistrictSearchOption cityName(String cityName) {
        this.cityName = cityName;
        return this;
    }

    public DistrictSearchOption districtName(String districtName) {
        this.districtName = districtName;
        return this;
    }
}

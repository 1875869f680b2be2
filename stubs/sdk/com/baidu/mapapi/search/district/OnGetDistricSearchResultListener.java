package com.baidu.mapapi.search.district;

/** Stand-in for the Baidu map SDK's district search listener (the name is spelled as the SDK spells it). */
public interface OnGetDistricSearchResultListener {
    void onGetDistrictResult(DistrictResult result);
}

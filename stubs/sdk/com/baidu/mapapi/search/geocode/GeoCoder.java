package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

/**
 * Stand-in for the Baidu map SDK's geocoder: the address of the nearest of the stand-in's places
 * within 50 km, on the main thread after the call returns.
 */
public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener l) {
        listener = l;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng p = option.location;
        final PoiInfo poi = p == null ? null : Places.nearest(p, 50000);
        Places.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(poi == null ? null : poi.address, p));
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}

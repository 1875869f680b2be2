package com.baidu.mapapi.search.district;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's district search: the outline is the box around the stand-in's
 * places of that city and district, grown by 0.02 degrees; on the main thread after the call returns.
 */
public class DistrictSearch {
    private OnGetDistricSearchResultListener listener;

    public static DistrictSearch newInstance() {
        return new DistrictSearch();
    }

    public void setOnDistrictSearchListener(OnGetDistricSearchResultListener l) {
        listener = l;
    }

    public boolean searchDistrict(DistrictSearchOption option) {
        List<List<LatLng>> lines = null;
        // Without a city there is no district to outline.
        if (option.cityName != null && !option.cityName.isEmpty()) {
            List<PoiInfo> pois = Places.find(option.cityName, option.districtName);
            if (!pois.isEmpty()) {
                double n = -90, s = 90, e = -180, w = 180;
                for (PoiInfo poi : pois) {
                    n = Math.max(n, poi.location.latitude + 0.02);
                    s = Math.min(s, poi.location.latitude - 0.02);
                    e = Math.max(e, poi.location.longitude + 0.02);
                    w = Math.min(w, poi.location.longitude - 0.02);
                }
                List<LatLng> box = new ArrayList<LatLng>();
                box.add(new LatLng(s, w));
                box.add(new LatLng(s, e));
                box.add(new LatLng(n, e));
                box.add(new LatLng(n, w));
                lines = Collections.singletonList(box);
            }
        }
        final DistrictResult result = new DistrictResult(lines);
        Places.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetDistrictResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}

package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's place search: answers from the stand-in's places, on the main
 * thread after the call returns.
 */
public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener l) {
        listener = l;
    }

    /** Places of the city whose name or address contains the keyword. */
    public boolean searchInCity(PoiCitySearchOption option) {
        String key = option.keyword == null ? "" : option.keyword;
        final List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (PoiInfo poi : Places.find(option.city, null)) {
            if (poi.name.contains(key) || poi.address.contains(key)) found.add(poi);
        }
        Places.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetPoiResult(new PoiResult(found));
            }
        });
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        final PoiInfo poi = Places.byUid(option.uid);
        Places.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetPoiDetailResult(new PoiDetailResult(poi));
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}

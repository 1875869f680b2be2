package com.velsanix.zaipin.main.enterprise;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the places of a POI search result as markers, one per place with its index in the extra
 * info, and turns a tap on one of them into onPoiClick(index).
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap baiduMap;
    private final List<Marker> markers = new ArrayList<Marker>();
    private PoiResult poiResult;

    public PoiOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(PoiResult poiResult) {
        this.poiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return poiResult;
    }

    public void addToMap() {
        markers.clear();
        if (poiResult == null || poiResult.getAllPoi() == null) return;
        List<PoiInfo> pois = poiResult.getAllPoi();
        for (int i = 0; i < pois.size(); i++) {
            if (pois.get(i).location == null) continue;
            Bundle extra = new Bundle();
            extra.putInt("index", i);
            markers.add((Marker) baiduMap.addOverlay(new MarkerOptions()
                    .position(pois.get(i).location).extraInfo(extra)));
        }
    }

    /** Moves the map so that every marker of this overlay is in view. */
    public void zoomToSpan() {
        if (markers.isEmpty()) return;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : markers) {
            builder.include(marker.getPosition());
        }
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!markers.contains(marker)) return false;
        return onPoiClick(marker.getExtraInfo().getInt("index"));
    }

    /** Called with the index in getPoiResult().getAllPoi() of the tapped place. */
    public boolean onPoiClick(int index) {
        return false;
    }
}

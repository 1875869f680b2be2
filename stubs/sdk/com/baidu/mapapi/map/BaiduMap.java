package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's map: keeps the overlays, the status and the listeners; nothing is
 * rendered. The click and drag methods at the end take the place of touches on a drawn map.
 */
public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMapClickListener mapClickListener;

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
        statusChangeListener = l;
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        mapClickListener = l;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.toOverlay();
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        overlays.clear();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public float getMaxZoomLevel() {
        return 21;
    }

    public float getMinZoomLevel() {
        return 3;
    }

    /** Applies the update at once and tells the status listener: start, change, finish. */
    public void animateMapStatus(MapStatusUpdate update) {
        status = update.apply(status, getMinZoomLevel(), getMaxZoomLevel());
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(status);
            statusChangeListener.onMapStatusChange(status);
            statusChangeListener.onMapStatusChangeFinish(status);
        }
    }

    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    public List<Marker> getMarkers() {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay o : overlays) {
            if (o instanceof Marker) markers.add((Marker) o);
        }
        return markers;
    }

    /** A tap on the map away from markers and places. */
    public void clickMap(LatLng point) {
        if (mapClickListener != null) mapClickListener.onMapClick(point);
    }

    /** A tap on a named place of the base map. */
    public boolean clickPoi(MapPoi poi) {
        return mapClickListener != null && mapClickListener.onMapPoiClick(poi);
    }

    public boolean clickMarker(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** A drag that leaves the map centred on the point. */
    public void dragTo(LatLng target) {
        animateMapStatus(MapStatusUpdateFactory.newLatLng(target));
    }
}

package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/** Stand-in for the Baidu map SDK's status change: a new centre, a zoom step or a rectangle to show. */
public class MapStatusUpdate {
    private final LatLng target;
    private final LatLngBounds bounds;
    private final float zoomBy;

    MapStatusUpdate(LatLng target, LatLngBounds bounds, float zoomBy) {
        this.target = target;
        this.bounds = bounds;
        this.zoomBy = zoomBy;
    }

    MapStatus apply(MapStatus status, float min, float max) {
        LatLng t = target != null ? target : status.target;
        float zoom = status.zoom + zoomBy;
        if (bounds != null) {
            t = bounds.getCenter();
            double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                    bounds.northeast.longitude - bounds.southwest.longitude);
            // About four 256 px tiles across the view: the zoom whose width holds the span.
            zoom = span > 0 ? (float) Math.floor(Math.log(1440 / span) / Math.log(2)) : max;
        }
        return new MapStatus(t, Math.max(min, Math.min(max, zoom)));
    }
}

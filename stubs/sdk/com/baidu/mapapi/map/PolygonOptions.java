package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** Stand-in for the Baidu map SDK's polygon description; stroke and fill are ignored, nothing is drawn. */
public class PolygonOptions extends OverlayOptions {
    private List<LatLng> points;

    public PolygonOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public PolygonOptions stroke(Stroke stroke) {
        return this;
    }

    public PolygonOptions fillColor(int argb) {
        return this;
    }

    @Override
    Overlay toOverlay() {
        Polygon polygon = new Polygon();
        polygon.points = points;
        return polygon;
    }
}

package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's overlay description, turned into an overlay by BaiduMap.addOverlay. */
public abstract class OverlayOptions {
    abstract Overlay toOverlay();
}

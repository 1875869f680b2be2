package com.baidu.mapapi.map;

import android.view.View;

/** Stand-in for the Baidu map SDK's factory of marker images. */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}

package com.baidu.mapapi.map;

import android.os.Bundle;

/** Stand-in for the Baidu map SDK's overlay: something added to the map, with its extra info. */
public class Overlay {
    Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}

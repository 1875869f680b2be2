package com.baidu.mapapi.utils.route;

import android.content.Context;

import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;

/**
 * Stand-in for the Baidu map SDK's route hand-over to the map app. No map app is installed here:
 * the request is kept for {@link #getLastOption()} and the call throws.
 */
public class BaiduMapRoutePlan {
    private static RouteParaOption lastOption;

    public static boolean openBaiduMapWalkingRoute(RouteParaOption option, Context context) {
        lastOption = option;
        throw new BaiduMapAppNotSupportNaviException("no map app installed");
    }

    public static RouteParaOption getLastOption() {
        return lastOption;
    }
}

package com.baidu.mapapi.navi;

/** Stand-in for the Baidu map SDK's error "no map app to hand the route to" (unchecked). */
public class BaiduMapAppNotSupportNaviException extends RuntimeException {
    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}

package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's outline style (nothing is drawn). */
public class Stroke {
    public Stroke(int strokeWidth, int color) {
    }
}

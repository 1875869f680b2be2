package com.baidu.mapapi.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the Baidu map SDK's map fragment: its view is a MapView showing the fragment's map. */
public class SupportMapFragment extends Fragment {
    private final BaiduMap map = new BaiduMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView view = new MapView(getActivity());
        view.map = map;
        return view;
    }

    public BaiduMap getBaiduMap() {
        return map;
    }
}

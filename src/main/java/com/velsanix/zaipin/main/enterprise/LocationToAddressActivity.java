/*
 * Lets the user choose a company address on a Baidu map inside the city and district passed in as
 * intent extras. Once the window first gains focus, it draws the district boundary and wires up
 * map taps. A keyword search with live suggestions drops POI markers on the map. Tapping a marker
 * leads to a detail search, and tapping the map or a map POI leads to reverse geocoding. Every
 * path ends in locationAddress, which asks for confirmation and returns the name, address,
 * latitude and longitude. mBaiduMap and geoCoder are created only at that first focus, and the
 * result handlers that use them depend on this.
 */
package com.velsanix.zaipin.main.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.dialog.CustomDialog;
import com.velsanix.zaipin.inteface.CallBackInterface;
import com.velsanix.zaipin.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置与地址互转查询
 */

public class LocationToAddressActivity extends BaseActivity implements OnGetPoiSearchResultListener,
        OnGetSuggestionResultListener, OnGetDistricSearchResultListener {

    /**
     * The map fragment is added in initDataAfterOnCreate, but its BaiduMap is read only in
     * onWindowFocusChanged, because the fragment transaction is committed asynchronously.
     */
    private SupportMapFragment supportMapFragment;
    private AutoCompleteTextView keyWorldsView = null;
    private TextView tv_search;
    private String cityName;
    private String ditrictName;
    private String keystr;
    /**
     * Rebuilt on each suggestion result to back a fresh adapter.
     */
    private List<String> suggest;
    private PoiSearch mPoiSearch = null;
    private DistrictSearch districtSearch = null;
    private SuggestionSearch mSuggestionSearch = null;
    private GeoCoder geoCoder = null;
    private BaiduMap mBaiduMap = null;

    private ArrayAdapter<String> sugAdapter = null;
    /**
     * onWindowFocusChanged can fire many times, and this flag limits the map, geocoder and
     * district setup to the first time focus is gained.
     */
    private boolean init = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views exist by the time the base class's
        // creation step runs.
        setContentView(R.layout.act_location_to_address);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initViewAfterOnCreate() {
        tv_search = findById(R.id.tv_search);
        keyWorldsView = findById(R.id.auto_searchKey);
        tv_search.setOnClickListener(this);
        keyWorldsView.addTextChangedListener(textWatcher);
        // Each search client sends its results back to this activity's listener methods.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        districtSearch = DistrictSearch.newInstance();
        districtSearch.setOnDistrictSearchListener(this);
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        backWithTitile("地址定位");

    }

    @Override
    public void initDataAfterOnCreate() {
        cityName = intent.getStringExtra("city");
        ditrictName = intent.getStringExtra("ditrict");
        supportMapFragment = new SupportMapFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, supportMapFragment).commit();
        sugAdapter = new ArrayAdapter<String>(this, R.layout.item_map_address);
        keyWorldsView.setAdapter(sugAdapter);
        // Suggestions drop down after a single typed character.
        keyWorldsView.setThreshold(1);
    }


    @Override
    protected void onDestroy() {
        // These search objects are created in initViewAfterOnCreate and released here; the
        // geocoder exists once the window has had the focus.
        mPoiSearch.destroy();
        mSuggestionSearch.destroy();
        districtSearch.destroy();
        if (geoCoder != null) geoCoder.destroy();
        super.onDestroy();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before,
                                  int count) {
            // Each non-empty edit sends a suggestion request limited to cityName. Clearing the
            // field sends nothing, so the previous suggestions stay in the adapter.
            if (text.length() > 0) {
                mSuggestionSearch
                        .requestSuggestion(new SuggestionSearchOption()
                                .keyword(text.toString()).city(cityName));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Shows the candidate place and, on confirm, returns it through Utils.toRightForResult. An
     * empty name is displayed as "未知". The latitude and longitude are taken from the latLng
     * argument, so a null location cannot reach the extras.
     */
    private void locationAddress(final String name, final String address, final LatLng latLng) {
        new CustomDialog.Builder(mContext)
                .setTitle("请确认公司地址")
                .gravity(Gravity.LEFT | Gravity.CENTER_VERTICAL)
                .setMessage("地名：" + (TextUtils.isEmpty(name) ? "未知" : name)
                        + "\n地址：" + address)
                .callBack(new CallBackInterface() {
                    @Override
                    public void callback(boolean result) {
                        if (result) {
                            intent = new Intent();
                            intent.putExtra("name", name);
                            intent.putExtra("address", address);
                            intent.putExtra("latitude", latLng.latitude);
                            intent.putExtra("longitude", latLng.longitude);
                            Utils.toRightForResult(mContext, intent);
                        }
                    }
                }).createDialog().show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && !init) {
            init = true;
            // The map is available by now, which is why the geocoder, click handling and district
            // search are set up here rather than in the init methods.
            mBaiduMap = supportMapFragment.getBaiduMap();
            geoCoder = GeoCoder.newInstance();
            mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(final LatLng latLng) {
                    // The geocoder holds a single listener, so each tap installs its own listener
                    // before issuing a request. A plain map tap passes an empty name.
                    geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                        }

                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR)
                                locationAddress("", result.getAddress(), result.getLocation());
                        }
                    });
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
                }

                @Override
                public boolean onMapPoiClick(final MapPoi mapPoi) {
                    // Same pattern as a plain tap, but the POI's name is passed through and the
                    // reverse geocode uses the POI's position.
                    geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                        }

                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR)
                                locationAddress(mapPoi.getName(), result.getAddress(), result.getLocation());
                        }
                    });
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mapPoi.getPosition()));
                    // Returning false leaves the tap unconsumed by this listener.
                    return false;
                }
            });
            // Started only after mBaiduMap is assigned, because onGetDistrictResult draws on it.
            // The city and district come straight from the intent extras.
            districtSearch.searchDistrict(new DistrictSearchOption().cityName(cityName).districtName(ditrictName));
            Log.i("AAA", "搜索目标：city:" + cityName + " district:" + ditrictName);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                // The keyword is kept in keystr and searched only within cityName. The keyboard is
                // hidden after the request is sent.
                keystr = keyWorldsView.getText().toString();
                if (TextUtils.isEmpty(keystr)) {
                    toShow("搜索条件不能为空");
                    return;
                }
                mPoiSearch.searchInCity(new PoiCitySearchOption().city(cityName).keyword(keystr));
                Utils.hidenSoftInput(mContext, keyWorldsView);
                break;
        }
        super.onClick(v);
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null result or RESULT_NOT_FOUND shows a message. Any other error code falls through
        // both branches and is ignored.
        if (result == null
                || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            toShow("未找到结果");
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Clearing the map also removes the district outline before the POI markers are drawn.
            mBaiduMap.clear();
            PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
            // Registering the overlay as the marker click listener is what routes marker taps to
            // MyPoiOverlay.onPoiClick.
            mBaiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(result);
            overlay.addToMap();
            overlay.zoomToSpan();
        }
    }

    /**
     * The tapped index selects a POI from the current result, and its uid starts a detail search
     * that ends in onGetPoiDetailResult. Returning true marks the tap as handled.
     */
    private class MyPoiOverlay extends PoiOverlay {

        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            PoiInfo poi = getPoiResult().getAllPoi().get(index);
            mPoiSearch.searchPoiDetail((new PoiDetailSearchOption())
                    .poiUid(poi.uid));
            return true;
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        // Only a successful detail lookup opens the confirmation dialog. Any error shows a
        // message.
        if (result.error != SearchResult.ERRORNO.NO_ERROR)
            toShow("抱歉，未找到结果");
        else {
            locationAddress(result.getName(), result.getAddress(), result.getLocation());
        }
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // A null response or empty suggestion set leaves the current adapter in place. Entries
        // with a null key are skipped.
        if (res == null || res.getAllSuggestions() == null)
            return;
        suggest = new ArrayList<String>();
        for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
            if (info.key != null)
                suggest.add(info.key);
        }
        // A new adapter is created and set for each response instead of refilling the existing
        // one.
        sugAdapter = new ArrayAdapter<String>(mContext, R.layout.item_map_address, suggest);
        keyWorldsView.setAdapter(sugAdapter);
        sugAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetDistrictResult(DistrictResult districtResult) {
        // The map is cleared even when the search fails, leaving it blank in that case.
        mBaiduMap.clear();
        if (districtResult != null && districtResult.error == SearchResult.ERRORNO.NO_ERROR) {
            List<List<LatLng>> polyLines = districtResult.getPolylines();
            if (polyLines != null) {
                // The bounds are grown to include every vertex of every boundary polyline. After
                // each polyline is drawn as a filled polygon with a 2-pixel stroke, the camera
                // animates to fit the whole district.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                final int strockColor = 0xAA00FF88;
                final int fillColor = 0x362996F5;
                for (List<LatLng> polyline : polyLines) {
                    OverlayOptions ooPolygon = new PolygonOptions().points(polyline).stroke(new Stroke(2, strockColor)).fillColor(fillColor);
                    mBaiduMap.addOverlay(ooPolygon);
                    for (LatLng latLng : polyline) {
                        builder.include(latLng);
                    }
                }
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
            }
        }

    }

    /**
     * This handler is empty; indoor POI results are not used.
     */
    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
    }
}

/*
 * Baidu map SDK searches ask Baidu's online service, but in this stub the place search,
 * suggestions, reverse geocoding and district outlines all answer offline from the fixed table
 * below, so nothing outside its three cities is ever found.
 */
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's geodata: the places every Baidu map SDK search answers from (approximate real
 * positions), and the main-thread delivery of results.
 */
public final class Places {
    // uid, name, street, city, district, latitude, longitude
    private static final String[][] ROWS = {
            {"bj01", "天安门广场", "东长安街", "北京市", "东城区", "39.9055", "116.3976"},
            {"bj02", "故宫博物院", "景山前街4号", "北京市", "东城区", "39.9163", "116.3972"},
            {"bj03", "王府井百货大楼", "王府井大街255号", "北京市", "东城区", "39.9147", "116.4109"},
            {"bj04", "北京站", "毛家湾胡同甲13号", "北京市", "东城区", "39.9029", "116.4270"},
            {"bj05", "雍和宫", "雍和宫大街12号", "北京市", "东城区", "39.9470", "116.4172"},
            {"bj06", "北海公园", "文津街1号", "北京市", "西城区", "39.9255", "116.3889"},
            {"bj07", "西单大悦城", "西单北大街131号", "北京市", "西城区", "39.9106", "116.3734"},
            {"bj08", "金融街购物中心", "金融大街180号", "北京市", "西城区", "39.9148", "116.3587"},
            {"bj09", "北京北站", "北滨河路1号", "北京市", "西城区", "39.9441", "116.3530"},
            {"bj10", "国贸商城", "建国门外大街1号", "北京市", "朝阳区", "39.9087", "116.4599"},
            {"bj11", "三里屯太古里", "三里屯路19号", "北京市", "朝阳区", "39.9336", "116.4540"},
            {"bj12", "望京SOHO", "望京街10号", "北京市", "朝阳区", "39.9965", "116.4807"},
            {"bj13", "国家体育场", "国家体育场南路1号", "北京市", "朝阳区", "39.9929", "116.3966"},
            {"bj14", "朝阳公园", "朝阳公园南路1号", "北京市", "朝阳区", "39.9419", "116.4789"},
            {"bj15", "中关村广场", "中关村大街", "北京市", "海淀区", "39.9837", "116.3163"},
            {"bj16", "北京大学", "颐和园路5号", "北京市", "海淀区", "39.9869", "116.3059"},
            {"bj17", "清华大学", "双清路30号", "北京市", "海淀区", "40.0000", "116.3264"},
            {"bj18", "颐和园", "新建宫门路19号", "北京市", "海淀区", "39.9999", "116.2755"},
            {"bj19", "五道口购物中心", "成府路28号", "北京市", "海淀区", "39.9925", "116.3377"},
            {"gz01", "广州塔", "阅江西路222号", "广州市", "海珠区", "23.1065", "113.3245"},
            {"gz02", "天河城", "天河路208号", "广州市", "天河区", "23.1325", "113.3229"},
            {"gz03", "广州东站", "东站路1号", "广州市", "天河区", "23.1502", "113.3245"},
            {"sz01", "深圳市民中心", "福中三路", "深圳市", "福田区", "22.5431", "114.0579"},
            {"sz02", "世界之窗", "深南大道9037号", "深圳市", "南山区", "22.5347", "113.9733"},
            {"sz03", "深圳北站", "致远中路28号", "深圳市", "龙华区", "22.6094", "114.0290"},
    };

    /** Places of the city and district; an empty or null name matches every one. */
    public static List<PoiInfo> find(String city, String district) {
        List<PoiInfo> list = new ArrayList<PoiInfo>();
        for (String[] r : ROWS) {
            if (matches(r[3], city) && matches(r[4], district)) list.add(toPoi(r));
        }
        return list;
    }

    public static PoiInfo byUid(String uid) {
        for (String[] r : ROWS) {
            if (r[0].equals(uid)) return toPoi(r);
        }
        return null;
    }

    /** The place nearest to p within maxMeters, or null. */
    public static PoiInfo nearest(LatLng p, double maxMeters) {
        PoiInfo best = null;
        for (PoiInfo poi : find(null, null)) {
            double d = distance(p, poi.location);
            if (d <= maxMeters) {
                maxMeters = d;
                best = poi;
            }
        }
        return best;
    }

    public static double distance(LatLng a, LatLng b) {
        double x = Math.toRadians(b.longitude - a.longitude)
                * Math.cos(Math.toRadians((a.latitude + b.latitude) / 2));
        double y = Math.toRadians(b.latitude - a.latitude);
        return 6371000 * Math.sqrt(x * x + y * y);
    }

    /** Delivers a result later on the main thread, as a network answer would arrive. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // "北京" matches "北京市" and the other way round.
    private static boolean matches(String value, String wanted) {
        return wanted == null || wanted.isEmpty() || value.startsWith(wanted) || wanted.startsWith(value);
    }

    private static PoiInfo toPoi(String[] r) {
        PoiInfo poi = new PoiInfo();
        poi.uid = r[0];
        poi.name = r[1];
        poi.address = r[3] + r[4] + r[2];
        poi.city = r[3];
        poi.location = new LatLng(Double.parseDouble(r[5]), Double.parseDouble(r[6]));
        return poi;
    }
}

/*
 * Parses a company profile from JSON into one Serializable object: text fields, enum codes for
 * industry, ownership and size, coordinates, three district levels, an image list and welfare
 * tags. Images are read through Utils.JSonArray with a callback that appends to model.images, and
 * the welfare tags are split out of one comma-separated string.
 */
package com.velsanix.zaipin.model;

import android.text.TextUtils;

import com.velsanix.zaipin.enums.CompanySizeType;
import com.velsanix.zaipin.enums.IndustryType;
import com.velsanix.zaipin.enums.PropertyType;
import com.velsanix.zaipin.inteface.JsonInterface;
import com.velsanix.zaipin.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyDetail implements Serializable {
    //公司名称
    public String name;
    //公司简称
    public String simpleName;
    //所属行业
    public IndustryType industry;
    //公司性质
    public PropertyType property = PropertyType.PRIVATE_ECONOMY;
    //公司规模
    public CompanySizeType companySize;
    //公司地址
    public String address;
    // 简介
    public String description;
    //经纬度
    public double longitude,latitude;
    //是否收藏
    public boolean isCollect;
    //用于记录信息被改变了
    public boolean addressChange,locationChange;
    //省市县
    public District province = new District();
    /**
     * The empty District defaults keep these fields non-null on a model built by the constructor;
     * parse replaces all three.
     */
    public District city = new District();
    public District district = new District();
    //公司图片
    public List<PictureModel> images = new ArrayList<>();
    //福利
    public List<String> welfare = new ArrayList<>();
    /**
     * Raw comma-separated welfare text as received; welfare holds its split pieces.
     */
    public String welfareStr;

    public static CompanyDetail parse(JSONObject jData){
        // Declared final so that the anonymous JsonInterface callback below can add to
        // model.images.
        final CompanyDetail model = new CompanyDetail();
        model.name = jData.optString("title");
        model.simpleName = jData.optString("company_short_title");
        model.industry = IndustryType.getType(jData.optInt("industry"));
        model.property = PropertyType.getType(jData.optInt("property"));
        model.companySize = CompanySizeType.getType(jData.optInt("companysize"));
        model.address = jData.optString("address");
        model.description = jData.optString("body");
        // optDouble gives NaN, not 0, when lng or lat is missing.
        model.longitude = jData.optDouble("lng");
        model.latitude = jData.optDouble("lat");
        model.isCollect = jData.optBoolean("true");
        // Each district pairs the id under one key with its display name under the matching _str
        // key, and pid is left null.
        model.province = new District(jData.optString("province"),jData.optString("province_str"));
        model.city = new District(jData.optString("city"),jData.optString("city_str"));
        model.district = new District(jData.optString("area"),jData.optString("area_str"));

        JSONArray jsonArray = jData.optJSONArray("company_images");
        // Each object that the helper passes to the callback becomes a PictureModel and is
        // appended to images in the order of the calls.
        Utils.JSonArray(jsonArray, 1, new JsonInterface() {
            @Override
            public void parse(JSONObject jData, int index) {
                model.images.add(PictureModel.parse(jData));
            }
        });

        model.welfareStr = jData.optString("fuli_tags");
        // A missing or empty fuli_tags leaves welfare as the empty ArrayList. Otherwise "a,b"
        // splits into [a, b], and Arrays.asList wraps the array in a fixed-size list, so add or
        // remove on welfare afterwards throws UnsupportedOperationException.
        if(!TextUtils.isEmpty(model.welfareStr)){
            String[] array = model.welfareStr.split(",");
            if(array != null && array.length > 0){
                model.welfare = Arrays.asList(array);
            }
        }

        return model;
    }
}

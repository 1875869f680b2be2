/*
 * Labels three administrative levels with codes 0 to 2. getType converts stored codes back, and
 * getList exposes every level to pickers.
 */
package com.velsanix.zaipin.enums;

import com.velsanix.zaipin.model.TextValueObj;

import java.util.ArrayList;
import java.util.List;

public enum DistrictType {

    /**
     * Codes ascend in declaration order, so values() and getList run PROVINCE, CITY, DISTRICT.
     */
    PROVINCE(0, "省"), CITY(1, "市"), DISTRICT(2, "区/县");

    private int value;
    private String text;

    private DistrictType(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public int getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns the first constant in declaration order with a matching value. Unmatched values such
     * as 3 fall back to PROVINCE.
     */
    public static DistrictType getType(int value) {
        for (DistrictType type : DistrictType.values()) {
            if (type.getValue() == value)
                return type;
        }
        return PROVINCE;
    }

    public static List<TextValueObj> getList() {
        // A fresh list is built on each call, so a caller that edits it changes no other caller's
        // copy.
        List<TextValueObj> list = new ArrayList<TextValueObj>();
        for (DistrictType type : DistrictType.values()) {
            list.add(new TextValueObj(type.getText(), type.getValue()));
        }
        return list;
    }

}

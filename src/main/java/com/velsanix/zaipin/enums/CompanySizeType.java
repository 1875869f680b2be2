/*
 * Maps company size bands to codes 0 to 6 and display labels. getType turns a stored code back
 * into a band, and getList feeds option lists.
 */
package com.velsanix.zaipin.enums;

import com.velsanix.zaipin.model.TextValueObj;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司规模类型
 */
public enum CompanySizeType {

    PRIVATE(0, "不公开"), BELOW_20(1, "20人以下"), BETWEEN_20_50(2, "20以50人"), BETWEEN_50_99(3, "50以99人"),
    BETWEEN_100_499(4, "100以499人"), BETWEEN_500_999(5, "500以999人"), ABOVE_1000(6, "1000人以上");

    private int value;
    private String text;

    private CompanySizeType(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public int getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    public static CompanySizeType getType(int value) {
        for (CompanySizeType type : CompanySizeType.values()) {
            if (type.getValue() == value)
                return type;
        }
        // The fallback is BELOW_20 (code 1), not PRIVATE: getType(7) or getType(-1) returns
        // BELOW_20, and only an exact 0 yields PRIVATE.
        return BELOW_20;
    }

    public static List<TextValueObj> getList() {
        List<TextValueObj> list = new ArrayList<TextValueObj>();
        for (CompanySizeType type : CompanySizeType.values()) {
            list.add(new TextValueObj(type.getText(), type.getValue()));
        }
        return list;
    }
}

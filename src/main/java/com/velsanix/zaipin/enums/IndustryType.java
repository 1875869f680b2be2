/*
 * Maps industry categories to codes and labels. getType turns a stored code back into a category,
 * and getList lists all categories.
 */
package com.velsanix.zaipin.enums;

import com.velsanix.zaipin.model.TextValueObj;

import java.util.ArrayList;
import java.util.List;

public enum IndustryType {

    /**
     * Codes run 1 to 10 and then jump to 100 for OTHER, so codes 11 to 99 match nothing.
     */
    INDIGESTION(1, "住宿和餐饮业"), LOGISTICS(2, "物流业"),
    RETAIL(3, "批发和零售"), SERVICE(4, "服务业"), E_COMMERCE(5, "电子商务"),
    SALES(6, "销售"), COMMUNITY_SERVICES(7, "居民服务和其他服务"), CAR_SERVICE(8,
            "汽车服务"), WEAVE(9, "服装纺织"), CULTURE(10, "文化、体育和娱乐业"), OTHER(100,
            "其他");

    private int value;
    private String text;

    private IndustryType(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public int getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    public static IndustryType getType(int value) {
        for (IndustryType type : IndustryType.values()) {
            if (type.getValue() == value)
                return type;
        }
        // Unmatched codes, such as 0 or 50, resolve to INDIGESTION, code 1.
        return INDIGESTION;
    }

    public static List<TextValueObj> getList() {
        List<TextValueObj> list = new ArrayList<TextValueObj>();
        for (IndustryType type : IndustryType.values()) {
            list.add(new TextValueObj(type.getText(), type.getValue()));
        }
        return list;
    }

}

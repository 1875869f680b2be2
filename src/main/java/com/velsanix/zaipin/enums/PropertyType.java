/*
 * Maps company ownership types to codes 1 to 10 with labels. getType turns stored codes back into
 * types, and getList lists them for selection.
 */
package com.velsanix.zaipin.enums;

import com.velsanix.zaipin.model.TextValueObj;

import java.util.ArrayList;
import java.util.List;

public enum PropertyType {

    /**
     * Codes follow declaration order without gaps, so getList comes out sorted by code.
     */
    STATE_OWNED(1, "国企"), WHOLLY_FOREIGN_OWNED(2, "外商独资"), REPRESENTATIVE(3, "代表处"),
    JOINT_VENTURE(4, "合资"), PRIVATE_ECONOMY(5, "民营"), STOCK_COMPANY(6, "股份制企业"),
    PUBLIC_COMPANY(7, "上市公司"), GOVERMENT(8, "国家机关"), UNIT(9, "事业单位"), OTHER(10,
            "其它");

    private int value;
    private String text;

    private PropertyType(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public int getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    public static PropertyType getType(int value) {
        for (PropertyType type : PropertyType.values()) {
            if (type.getValue() == value)
                return type;
        }
        // Codes outside 1 to 10, such as 0 or 11, resolve to STATE_OWNED.
        return STATE_OWNED;
    }

    public static List<TextValueObj> getList() {
        List<TextValueObj> list = new ArrayList<TextValueObj>();
        for (PropertyType type : PropertyType.values()) {
            list.add(new TextValueObj(type.getText(), type.getValue()));
        }
        return list;
    }

}

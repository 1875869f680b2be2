/*
 * Pairs decision outcomes with codes and labels, resolving a stored code through getType and
 * listing all outcomes through getList.
 */
package com.velsanix.zaipin.enums;

import com.velsanix.zaipin.model.TextValueObj;

import java.util.ArrayList;
import java.util.List;

public enum DetermineType {

    /**
     * Declaration order is 0, 2, 1, so values() and getList place UN_DETERMINE between REFUSE and
     * AGREEE rather than sorting by code.
     */
    REFUSE(0, "拒绝"), UN_DETERMINE(2, "待定"), AGREEE(1, "同意");

    private int value;
    private String text;

    private DetermineType(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public int getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    public static DetermineType getType(int value) {
        for (DetermineType type : DetermineType.values()) {
            if (type.getValue() == value)
                return type;
        }
        // Any code other than 0, 1 or 2, such as 5, is treated as undecided.
        return UN_DETERMINE;
    }

    public static List<TextValueObj> getList() {
        List<TextValueObj> list = new ArrayList<TextValueObj>();
        for (DetermineType type : DetermineType.values()) {
            list.add(new TextValueObj(type.getText(), type.getValue()));
        }
        return list;
    }

}

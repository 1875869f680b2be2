/*
 * Maps the two employment kinds to codes 1 and 2 with labels. getType resolves a stored code, and
 * getList returns both as text/value pairs.
 */
package com.velsanix.zaipin.enums;

import com.velsanix.zaipin.model.TextValueObj;

import java.util.ArrayList;
import java.util.List;

public enum WorkPropertyType {

    ALL_TIME(1, "全职"), PART_TIME(2, "兼职");

    private int value;
    private String text;

    private WorkPropertyType(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public int getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    public static WorkPropertyType getType(int value) {
        for (WorkPropertyType type : WorkPropertyType.values()) {
            if (type.getValue() == value)
                return type;
        }
        // Any code other than 2, such as 0, resolves to ALL_TIME, so callers always get a constant
        // back.
        return ALL_TIME;
    }

    public static List<TextValueObj> getList() {
        List<TextValueObj> list = new ArrayList<TextValueObj>();
        for (WorkPropertyType type : WorkPropertyType.values()) {
            list.add(new TextValueObj(type.getText(), type.getValue()));
        }
        return list;
    }

}

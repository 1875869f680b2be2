/*
 * Maps the two account kinds to codes 1 and 2 with labels, resolving stored codes through getType
 * and listing both kinds through getList.
 */
package com.velsanix.zaipin.enums;

import com.velsanix.zaipin.model.TextValueObj;

import java.util.ArrayList;
import java.util.List;

public enum UserType {

    NORMAL(1, "普通用户"), ENTERPRISE(2, "企业用户");

    private int value;
    private String text;

    private UserType(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public int getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    public static UserType getType(int value) {
        for (UserType type : UserType.values()) {
            if (type.getValue() == value)
                return type;
        }
        // Codes other than 2, including an unset 0, resolve to NORMAL rather than null.
        return NORMAL;
    }

    public static List<TextValueObj> getList() {
        // A new list is built per call, in declaration order: NORMAL, then ENTERPRISE.
        List<TextValueObj> list = new ArrayList<TextValueObj>();
        for (UserType type : UserType.values()) {
            list.add(new TextValueObj(type.getText(), type.getValue()));
        }
        return list;
    }

}

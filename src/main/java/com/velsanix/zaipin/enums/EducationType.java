/*
 * Maps education levels to codes 1, 2 and 4 through 9 with display labels. getType rebuilds a
 * level from a stored code, and getList offers all eight levels.
 */
package com.velsanix.zaipin.enums;

import com.velsanix.zaipin.model.TextValueObj;

import java.util.ArrayList;
import java.util.List;

public enum EducationType {

    /**
     * Code 3 is unassigned. Codes rise in declaration order, so getList runs from the unrestricted
     * option up to DOCTOR.
     */
    NO_ACADEMIC(1, "学历不限"), LOWER_THAN_HIGH_SCHOOL(2, "高中以下"), TECHNICAL_SECONDARY_SCHOOL(4, "中专/技校"),
    HIGH_SCHOOL(5, "高中"), COLLEGE(6, "大专"), UNDERGRADUATE(7, "本科"), MASTER(8, "硕士"), DOCTOR(9, "博士");

    private int value;
    private String text;

    private EducationType(int value, String text) {
        this.value = value;
        this.text = text;
    }

    /**
     * Unknown values, including 3 and an unset 0, fall back to NO_ACADEMIC at value 1.
     */
    public static EducationType getType(int value) {
        for (EducationType type : EducationType.values()) {
            if (type.getValue() == value)
                return type;
        }
        return NO_ACADEMIC;
    }

    public static List<TextValueObj> getList() {
        // The list is built anew on each call, in declaration order.
        List<TextValueObj> list = new ArrayList<TextValueObj>();
        for (EducationType type : EducationType.values()) {
            list.add(new TextValueObj(type.getText(), type.getValue()));
        }
        return list;
    }

    public int getValue() {
        return value;
    }

    public String getText() {
        return text;
    }
}

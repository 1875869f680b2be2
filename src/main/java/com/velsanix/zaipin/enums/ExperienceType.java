/*
 * Maps required work-experience ranges to codes 1 to 7 with labels, resolving stored codes through
 * getType and listing all ranges through getList.
 */
package com.velsanix.zaipin.enums;

import com.velsanix.zaipin.model.TextValueObj;

import java.util.ArrayList;
import java.util.List;

public enum ExperienceType {

    /**
     * Codes are contiguous and ascend with declaration order, so getList is already sorted by code
     * and index i holds code i+1.
     */
    EXPERIENCE_NOT_NECESSARY(1, "经验不限"), NO_EXPERIENCE(2, "无经验"), BELOW_1_YEAR(3, "1年以下"),
    EXPERIENCE_1_TO_3(4, "1-3年"), EXPERIENCE_3_TO_5(5, "3-5年"), EXPERIENCE_5_TO_10(6, "5-10年"),
    ABOVE_10_YEAR(7, "10年以上");

    private int value;
    private String text;

    private ExperienceType(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public int getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    public static ExperienceType getType(int value) {
        for (ExperienceType type : ExperienceType.values()) {
            if (type.getValue() == value)
                return type;
        }
        // Unknown codes, such as 0 or 8, resolve to EXPERIENCE_NOT_NECESSARY (code 1).
        return EXPERIENCE_NOT_NECESSARY;
    }

    public static List<TextValueObj> getList() {
        List<TextValueObj> list = new ArrayList<TextValueObj>();
        for (ExperienceType type : ExperienceType.values()) {
            list.add(new TextValueObj(type.getText(), type.getValue()));
        }
        return list;
    }

}

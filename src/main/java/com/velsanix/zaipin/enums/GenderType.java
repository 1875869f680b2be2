/*
 * Maps two genders to codes, labels and a drawable resource id. getType resolves a stored code,
 * and getList offers both options without their resource ids.
 */
package com.velsanix.zaipin.enums;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.model.TextValueObj;

import java.util.ArrayList;
import java.util.List;

public enum GenderType {

    MALE(1, "男", R.drawable.gender_male), FEMALE(2, "女", R.drawable.gender_female);

    private int value;
    private String text;
    /**
     * Set once per constant from R.drawable and read only through getResId.
     */
    private int resId;

    private GenderType(int value, String text, int resId) {
        this.value = value;
        this.text = text;
        this.resId = resId;
    }

    public int getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    public int getResId() {
        return resId;
    }

    public static GenderType getType(int value) {
        for (GenderType type : GenderType.values()) {
            if (type.getValue() == value)
                return type;
        }
        // Any code but 1 or 2, including 0, resolves to MALE, so getType never returns null.
        return MALE;
    }

    public static List<TextValueObj> getList() {
        List<TextValueObj> list = new ArrayList<TextValueObj>();
        for (GenderType type : GenderType.values()) {
            list.add(new TextValueObj(type.getText(), type.getValue()));
        }
        return list;
    }

}

/*
 * Maps salary bands to codes 1 to 8 with display labels. getType turns a stored code into a band,
 * and getList produces every band as a text/value pair.
 */
package com.velsanix.zaipin.enums;

import com.velsanix.zaipin.model.TextValueObj;

import java.util.ArrayList;
import java.util.List;

public enum SallaryType {

    /**
     * Bands rise by amount for codes 1 to 7. Code 8, DISCUSS_PERSONALLY, stands outside that
     * scale, so comparing codes orders only the first seven.
     */
    BELOW_1000(1, "1k以下"), BETWEEN_1_TO_2_THOUSAND(2, "1k-2k"), BETWEEN_2_TO_4_THOUSAND(3,
            "2k-4k"), BETWEEN_4_TO_6_THOUSAND(4, "4k-6k"), BETWEEN_6_TO_8_THOUSAND(5,
            "6k-8k"), BETWEEN_8_TO_10_THOUSAND(6, "8k-10k"), ABOVE_10_THOUSAND(7, "10k以上"), DISCUSS_PERSONALLY(8, "面议");

    private int value;
    private String text;

    private SallaryType(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public int getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    public static SallaryType getType(int value) {
        for (SallaryType type : SallaryType.values()) {
            if (type.getValue() == value)
                return type;
        }
        // Unknown codes, such as 0 or 9, give BELOW_1000.
        return BELOW_1000;
    }

    public static List<TextValueObj> getList() {
        List<TextValueObj> list = new ArrayList<TextValueObj>();
        for (SallaryType type : SallaryType.values()) {
            list.add(new TextValueObj(type.getText(), type.getValue()));
        }
        return list;
    }

}

/*
 * Names the two image sources, codes 1 and 2, with labels. getType resolves a code, and getList
 * supplies both as text/value entries in that order.
 */
package com.velsanix.zaipin.enums;

import com.velsanix.zaipin.model.TextValueObj;

import java.util.ArrayList;
import java.util.List;

public enum PhotoType {

    TAKE_SHOT(1, "拍照"), ALBUM(2, "相册");

    private int value;
    private String text;

    private PhotoType(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public int getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    public static PhotoType getType(int value) {
        for (PhotoType type : PhotoType.values()) {
            if (type.getValue() == value)
                return type;
        }
        // Any other code, such as 0 or 3, falls back to TAKE_SHOT, so the result is never null.
        return TAKE_SHOT;
    }

    public static List<TextValueObj> getList() {
        List<TextValueObj> list = new ArrayList<TextValueObj>();
        for (PhotoType type : PhotoType.values()) {
            list.add(new TextValueObj(type.getText(), type.getValue()));
        }
        return list;
    }
}

/*
 * Maps review states to numeric codes and short text keys. Lookup goes by text, not by number, and
 * any unknown text resolves to NO_SUBMIT. getList pairs each key with its code in declaration
 * order.
 */
package com.velsanix.zaipin.enums;

import com.velsanix.zaipin.model.TextValueObj;

import java.util.ArrayList;
import java.util.List;

public enum AuthType {

    APPROVED(1, "yes"), NO_APPROVED(2, "no_approved"), PENDING(3, "pending"), NO_SUBMIT(4, "no");

    private int value;
    private String text;

    private AuthType(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public int getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    public static AuthType getType(String text) {
        for (AuthType type : AuthType.values()) {
            if (type.getText().equals(text))
                return type;
        }
        // Null input also lands here, since String.equals(null) is false; for example,
        // getType("maybe") gives NO_SUBMIT, value 4.
        return NO_SUBMIT;
    }

    public static List<TextValueObj> getList() {
        List<TextValueObj> list = new ArrayList<TextValueObj>();
        for (AuthType type : AuthType.values()) {
            list.add(new TextValueObj(type.getText(), type.getValue()));
        }
        return list;
    }

}

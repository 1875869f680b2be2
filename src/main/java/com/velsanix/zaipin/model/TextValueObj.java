package com.velsanix.zaipin.model;

/**
 * A text shown to the user and the int value it stands for, as listed by the enums' getList.
 */
public class TextValueObj {
    public String text;
    public int value;

    public TextValueObj(String text, int value) {
        this.text = text;
        this.value = value;
    }
}

package com.velsanix.zaipin.enums;

/**
 * NORMAL_REQUEST replies follow the code/msg/data convention; CUSTOM_REQUEST replies are passed
 * on whole.
 */
public enum RequestType {
    NORMAL_REQUEST, CUSTOM_REQUEST
}

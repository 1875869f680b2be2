package com.velsanix.zaipin.enums;

/**
 * The "type" of a user/message entry: an invitation from a company, or a plain notice.
 */
public enum MessageType {
    INVITE_MSG("invite"), NORMAL_MSG("normal");

    private String value;

    private MessageType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Unknown types fall back to NORMAL_MSG.
     */
    public static MessageType getType(String value) {
        for (MessageType type : MessageType.values()) {
            if (type.getValue().equals(value))
                return type;
        }
        return NORMAL_MSG;
    }
}

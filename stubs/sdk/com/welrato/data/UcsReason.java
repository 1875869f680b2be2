package com.welrato.data;

/** Stand-in for the IM SDK's login result: 300107 means connected. */
public class UcsReason {

    private final int reason;

    public UcsReason(int reason) {
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}

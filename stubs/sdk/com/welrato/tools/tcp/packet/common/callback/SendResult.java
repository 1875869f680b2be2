package com.welrato.tools.tcp.packet.common.callback;

/** Stand-in for the IM SDK's send result. */
public class SendResult {

    public String message;
}

package com.welrato.tools.tcp.packet.common.callback;

/** Stand-in for the IM SDK's send callback. */
public abstract class SendCallback {

    public abstract void onSend(int resultCode, SendResult result);
}

package com.yzxIM.data.db;

/** Stand-in for the IM SDK's chat message: a text message as one party keeps it. */
public class ChatMessage {

    private final String senderId;
    private final String targetId;
    private final String text;
    private final long time;
    private final boolean fromMe;

    public ChatMessage(String senderId, String targetId, String text, long time, boolean fromMe) {
        this.senderId = senderId;
        this.targetId = targetId;
        this.text = text;
        this.time = time;
        this.fromMe = fromMe;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getText() {
        return text;
    }

    /** Milliseconds since the epoch. */
    public long getTime() {
        return time;
    }

    public boolean isFromMe() {
        return fromMe;
    }
}

package com.yzxIM.data.db;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the IM SDK's conversation: the messages with one partner, oldest first. */
public class ConversationInfo {

    private final String targetId;
    private final List<ChatMessage> messages = new ArrayList<>();
    private int unreadCount;

    public ConversationInfo(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    public String getLastMsg() {
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getText();
    }

    public long getLastTime() {
        return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getTime();
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /** Appends a message; one from the partner counts as unread. */
    public void addMessage(ChatMessage msg) {
        messages.add(msg);
        if (!msg.isFromMe()) {
            unreadCount++;
        }
    }

    public void clearUnread() {
        unreadCount = 0;
    }
}

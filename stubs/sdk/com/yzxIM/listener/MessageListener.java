package com.yzxIM.listener;

import com.yzxIM.data.db.ChatMessage;

import java.util.List;

/** Stand-in for the IM SDK's message listener; called on the main looper. */
public interface MessageListener {

    void onSendMsgRespone(ChatMessage msg);

    /** The list holds ChatMessage elements. */
    void onReceiveMessage(List list);

    void onDownloadAttachedProgress(String msgId, String path, int size, int progress);
}

package com.yzxIM;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.welrato.UCSManager;
import com.yzxIM.data.db.ChatMessage;
import com.yzxIM.data.db.ConversationInfo;
import com.yzxIM.listener.MessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IM SDK's message manager. In-process: every account's conversations are kept
 * in memory for the life of the process; a message reaches the receiver's listener when the
 * receiver is the account connected through UCSManager. {@link #deliver} is the network: a test
 * calls it for "another account sent a message".
 */
public class IMManager {

    private static IMManager instance;
    // account uid -> partner uid -> conversation
    private static final Map<String, Map<String, ConversationInfo>> STORE = new HashMap<>();

    private MessageListener listener;

    public static synchronized IMManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new IMManager();
        }
        return instance;
    }

    public void setSendMsgListener(MessageListener l) {
        listener = l;
    }

    /** The connected account's conversations, latest first; empty when not connected. */
    public List<ConversationInfo> getConversationList() {
        List<ConversationInfo> list = new ArrayList<>();
        String me = UCSManager.getUid();
        synchronized (STORE) {
            if (me != null && STORE.containsKey(me)) {
                list.addAll(STORE.get(me).values());
            }
        }
        Collections.sort(list, new Comparator<ConversationInfo>() {
            @Override
            public int compare(ConversationInfo a, ConversationInfo b) {
                return Long.compare(b.getLastTime(), a.getLastTime());
            }
        });
        return list;
    }

    /** The connected account's messages with targetId, oldest first. */
    public List<ChatMessage> getMessages(String targetId) {
        synchronized (STORE) {
            ConversationInfo info = conversation(UCSManager.getUid(), targetId, false);
            return info == null ? new ArrayList<ChatMessage>() : new ArrayList<>(info.getMessages());
        }
    }

    public void clearUnread(String targetId) {
        synchronized (STORE) {
            ConversationInfo info = conversation(UCSManager.getUid(), targetId, false);
            if (info != null) {
                info.clearUnread();
            }
        }
    }

    /**
     * Sends text from the connected account to targetId. Returns the sender's copy, or null (nothing
     * sent) when not connected or the text is empty; the send listener is told on the main looper.
     */
    public ChatMessage sendMessage(String targetId, String text) {
        String me = UCSManager.getUid();
        if (me == null || TextUtils.isEmpty(targetId) || TextUtils.isEmpty(text)) {
            return null;
        }
        final ChatMessage sent = deliver(me, targetId, text);
        final MessageListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onSendMsgRespone(sent);
                }
            });
        }
        return sent;
    }

    /**
     * Stores a message from fromUid to toUid in both parties' conversations; when toUid is the
     * connected account its listener receives it on the main looper. Returns the sender's copy.
     */
    public static ChatMessage deliver(String fromUid, String toUid, String text) {
        long now = System.currentTimeMillis();
        ChatMessage sent = new ChatMessage(fromUid, toUid, text, now, true);
        final ChatMessage received = new ChatMessage(fromUid, toUid, text, now, false);
        synchronized (STORE) {
            conversation(fromUid, toUid, true).addMessage(sent);
            conversation(toUid, fromUid, true).addMessage(received);
        }
        final MessageListener l = instance == null ? null : instance.listener;
        if (l != null && toUid.equals(UCSManager.getUid())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onReceiveMessage(Collections.singletonList(received));
                }
            });
        }
        return sent;
    }

    private static ConversationInfo conversation(String owner, String partner, boolean create) {
        Map<String, ConversationInfo> mine = STORE.get(owner);
        if (mine == null) {
            if (!create) {
                return null;
            }
            mine = new LinkedHashMap<>();
            STORE.put(owner, mine);
        }
        ConversationInfo info = mine.get(partner);
        if (info == null && create) {
            info = new ConversationInfo(partner);
            mine.put(partner, info);
        }
        return info;
    }
}

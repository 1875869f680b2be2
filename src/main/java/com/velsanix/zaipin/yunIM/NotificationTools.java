/*
 * Posts a system notification for an incoming chat message through the application's shared
 * NotificationManager, so it can be called without an Activity.
 */
package com.velsanix.zaipin.yunIM;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.velsanix.zaipin.base.LaiZhaoShiApp;
import com.velsanix.zaipin.readwrite.Global;
import com.yzxIM.data.db.ChatMessage;

/**
 * 新消息通知
 */
public class NotificationTools {

    /**
     * The same id is used for creating the channel and for the builder; on API 26 and above, a
     * notification whose channel id has no channel is not shown.
     */
    private static final String CHANNEL_ID = "im_message";

    /**
     * One notification per sender, titled with the sender's cached nickname (else the sender id);
     * tapping it opens the conversation list.
     */
    public static void showNotification(ChatMessage msg) {
        Context ctx = LaiZhaoShiApp.getInstance();
        NotificationManager nm = LaiZhaoShiApp.nm;
        // Channels exist from API 26 on. Creating one that already exists leaves it in place, so
        // this runs on every call without piling up channels.
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        YunMessage user = Global.getInstance(ctx).userInfos().get(msg.getSenderId());
        String title = user != null && !TextUtils.isEmpty(user.nickname) ? user.nickname : msg.getSenderId();

        Intent intent = new Intent(ctx, ConversationListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(ctx, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(msg.getText())
                .setWhen(msg.getTime())
                .setContentIntent(pi)
                .setAutoCancel(true);
        // The id comes from the sender id, so a new message from the same sender replaces that
        // sender's earlier notification rather than adding another.
        nm.notify(msg.getSenderId().hashCode(), builder.build());
    }
}

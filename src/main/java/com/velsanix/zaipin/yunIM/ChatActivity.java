/*
 * Shows the text conversation with one partner and sends new messages to them. The partner uid
 * read from the intent keys every IMManager call. refresh() clears that conversation's unread
 * count, reloads its messages into the adapter and scrolls to the newest row. It runs once at
 * start, after each send, and on each NEW_MSG event from the event bus, where it is wrapped in
 * runOnUiThread so the list is only touched on the UI thread.
 */
package com.velsanix.zaipin.yunIM;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.base.TBaseAdapter;
import com.velsanix.zaipin.enums.UpdateType;
import com.velsanix.zaipin.model.UpdateTypeModel;
import com.welrato.UCSManager;
import com.yzxIM.IMManager;
import com.yzxIM.data.db.ChatMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.Subscribe;

/**
 * 聊天: text messages with one partner. Extras "name" (title) and "uid" (the partner's uid).
 */
public class ChatActivity extends BaseActivity {

    /**
     * Key for sendMessage, clearUnread and getMessages; set from the "uid" extra in
     * initViewAfterOnCreate.
     */
    private String uid;
    private ListView lv_chat;
    private EditText et_chat;
    private ChatAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_chat);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViewAfterOnCreate() {
        uid = intent.getStringExtra("uid");
        backWithTitile(intent.getStringExtra("name"));
        lv_chat = findById(R.id.lv_chat);
        et_chat = findById(R.id.et_chat);
        findById(R.id.btn_chat_send).setOnClickListener(this);
        adapter = new ChatAdapter(mContext, new ArrayList<ChatMessage>());
        lv_chat.setAdapter(adapter);
    }

    @Override
    public void initDataAfterOnCreate() {
        // Registered here and unregistered in onDestroy, so NEW_MSG events refresh the list for as
        // long as the activity exists, also while it is in the background.
        eventBus.register(this);
        refresh();
    }

    @Override
    protected void onDestroy() {
        eventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_chat_send) {
            String text = et_chat.getText().toString().trim();
            // The text is trimmed first, so input of only spaces counts as empty and gets the
            // toast instead of being sent.
            if (text.length() == 0) {
                toShow("请输入消息内容");
            } else if (!UCSManager.isConnect()) {
                toShow("消息服务未连接，请稍后再试");
            } else {
                IMManager.getInstance(mContext).sendMessage(uid, text);
                et_chat.setText("");
                // The list is reloaded from IMManager rather than appended to, so the sent message
                // shows only once getMessages returns it.
                refresh();
            }
        } else {
            super.onClick(v);
        }
    }

    @Subscribe
    public void onEvent(UpdateTypeModel typeModel) {
        if (typeModel.updateType == UpdateType.NEW_MSG) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    private void refresh() {
        IMManager manager = IMManager.getInstance(mContext);
        // Opening or refreshing this screen marks the partner's messages read, which is what lets
        // the conversation list's unread total fall to zero.
        manager.clearUnread(uid);
        adapter.refreshData(manager.getMessages(uid));
        // Scrolls to the last row, the newest message; with no messages the index passed is -1.
        lv_chat.setSelection(adapter.getCount() - 1);
    }

    private static class ChatAdapter extends TBaseAdapter<ChatMessage> {

        /**
         * Example: a message time of 5 March, 14:07 shows as "03-05 14:07", without the year.
         */
        private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

        ChatAdapter(Context context, List<ChatMessage> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChatMessage msg = list.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_chat, parent, false);
            }
            // Mine on the right in green, the partner's on the left in white.
            ((LinearLayout) convertView).setGravity(msg.isFromMe() ? Gravity.END : Gravity.START);
            TextView tv_text = (TextView) convertView.findViewById(R.id.tv_chat_text);
            tv_text.setText(msg.getText());
            // Gravity and background are set on every bind, because a recycled row may last have
            // shown a message from the other side.
            tv_text.setBackgroundColor(msg.isFromMe() ? Color.rgb(0xA0, 0xE7, 0x5A) : Color.WHITE);
            ((TextView) convertView.findViewById(R.id.tv_chat_time)).setText(format.format(new Date(msg.getTime())));
            return convertView;
        }
    }
}

/*
 * Lists the IM conversations from IMManager, one row per partner, with the partner's cached
 * nickname and avatar from global.userInfos(), falling back to the uid. The list reloads on each
 * resume and on NEED_REFRESH_CONVERSATION_LIST or NEW_MSG events, and tapping a row opens the chat
 * with that partner through Utils.chat. On resume, when the global new-message flag is set but no
 * conversation has unread messages left, the flag is cleared and NEW_MSG is posted so other
 * screens can drop their indicator.
 */
package com.velsanix.zaipin.yunIM;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.base.TBaseAdapter;
import com.velsanix.zaipin.enums.UpdateType;
import com.velsanix.zaipin.model.UpdateTypeModel;
import com.velsanix.zaipin.util.Utils;
import com.yzxIM.IMManager;
import com.yzxIM.data.db.ConversationInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.Subscribe;

/**
 * 会话列表: one row per partner, names and avatars from global.userInfos().
 */
public class ConversationListActivity extends BaseActivity {

    private ConversationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_conversation_list);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViewAfterOnCreate() {
        backWithTitile("消息");
        ListView lv_conversation = findById(R.id.lv_conversation);
        // The empty view takes the list's place while the adapter holds no conversations.
        lv_conversation.setEmptyView(findById(R.id.tv_conv_empty));
        adapter = new ConversationAdapter(mContext, new ArrayList<ConversationInfo>());
        lv_conversation.setAdapter(adapter);
    }

    @Override
    public void initDataAfterOnCreate() {
        eventBus.register(this);
        // Reconnecting also reloads the partners' names and avatars (NEED_REFRESH_CONVERSATION_LIST).
        eventBus.post(new UpdateTypeModel(false, UpdateType.CONNECT_WITH_YUN));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows the unread counts that ChatActivity cleared while it was
        // open.
        refresh();
        // Everything read: the home screens' new-message dots go off.
        if (global.hasNewMsg() && unreadCount() == 0) {
            global.setHasNewMsg(false);
            // The flag is cleared before posting, and this activity receives the post too, so its
            // own onEvent runs one more refresh.
            eventBus.post(new UpdateTypeModel(false, UpdateType.NEW_MSG));
        }
    }

    @Override
    protected void onDestroy() {
        eventBus.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(UpdateTypeModel typeModel) {
        // Both types lead to the same full reload; other update types are ignored.
        if (typeModel.updateType == UpdateType.NEED_REFRESH_CONVERSATION_LIST
                || typeModel.updateType == UpdateType.NEW_MSG) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    private void refresh() {
        adapter.refreshData(IMManager.getInstance(mContext).getConversationList());
    }

    /**
     * Sums unread counts over all conversations, fetching the list anew. For counts 2, 0 and 3 it
     * returns 5, and with no conversations it returns 0.
     */
    private int unreadCount() {
        int count = 0;
        for (ConversationInfo info : IMManager.getInstance(mContext).getConversationList()) {
            count += info.getUnreadCount();
        }
        return count;
    }

    /** The partner's cached nickname, else the uid. */
    private String nameOf(String uid) {
        YunMessage user = global.userInfos().get(uid);
        return user != null && !TextUtils.isEmpty(user.nickname) ? user.nickname : uid;
    }

    /**
     * An inner, non-static class because rows read the activity's global and nameOf.
     */
    private class ConversationAdapter extends TBaseAdapter<ConversationInfo> {

        private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

        ConversationAdapter(Context context, List<ConversationInfo> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ConversationInfo info = list.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_conversation, parent, false);
            }
            final String name = nameOf(info.getTargetId());
            // The cached entry is null when nothing is stored for this partner, and then null is
            // the model handed to Glide.
            YunMessage user = global.userInfos().get(info.getTargetId());
            Glide.with(mContext).load(user == null ? null : user.avatar)
                    .into((ImageView) convertView.findViewById(R.id.iv_conv_avatar));
            ((TextView) convertView.findViewById(R.id.tv_conv_name)).setText(name);
            ((TextView) convertView.findViewById(R.id.tv_conv_msg)).setText(info.getLastMsg());
            ((TextView) convertView.findViewById(R.id.tv_conv_time)).setText(format.format(new Date(info.getLastTime())));
            TextView tv_unread = (TextView) convertView.findViewById(R.id.tv_conv_unread);
            tv_unread.setText(String.valueOf(info.getUnreadCount()));
            // The count text is always set, but the badge only shows for a count above zero.
            tv_unread.setVisibility(info.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            // The listener is set on every bind so a recycled row opens the partner it now shows;
            // name and info are final so the anonymous class can use them.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.chat(mContext, name, info.getTargetId());
                }
            });
            return convertView;
        }
    }
}

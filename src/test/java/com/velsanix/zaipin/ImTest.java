/*
 * Tests of the IM link: login posts an event that fetches the token and connects, and partners'
 * names and avatars are loaded into the global user map. Incoming messages raise notifications and
 * dots, and logout disconnects. They also cover reconnecting after a failed attempt or after the
 * network comes back, the conversation list, and the interview dialog's callbacks. Events go
 * through EventBus as UpdateTypeModel posts, and tests wait on UCSManager.isConnect rather than a
 * fixed delay.
 */
package com.velsanix.zaipin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velsanix.zaipin.backend.Model.Account;
import com.velsanix.zaipin.base.LaiZhaoShiApp;
import com.velsanix.zaipin.dialog.InterviewDialog;
import com.velsanix.zaipin.enums.AuthType;
import com.velsanix.zaipin.enums.DetermineType;
import com.velsanix.zaipin.enums.UpdateType;
import com.velsanix.zaipin.main.MainActivity;
import com.velsanix.zaipin.main.MainEnterpriseActivity;
import com.velsanix.zaipin.model.UpdateTypeModel;
import com.velsanix.zaipin.yunIM.ChatActivity;
import com.velsanix.zaipin.yunIM.ConversationListActivity;
import com.welrato.UCSManager;
import com.yzxIM.IMManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** J48 IM connection, J35 conversations, J49 InterviewDialog. */
public class ImTest extends AppTestBase {

    private static String uid(Account a) {
        return String.valueOf(a.uid);
    }

    private static void post(UpdateType type) {
        EventBus.getDefault().post(new UpdateTypeModel(false, type));
    }

    /** Logged in as the login screens do it: LOGIN_STATUS_CHANGE makes the app fetch the token and connect. */
    static void online(Account a) {
        loggedIn(a);
        post(UpdateType.LOGIN_STATUS_CHANGE);
        waitFor(UCSManager::isConnect);
    }

    @Test
    public void loginConnectsNamesPartnersNotifiesAndLogoutDisconnects() {
        Account me = server.addPerson("17700070001", "123456", "阿七");
        Account boss = server.addEnterprise("17700070002", "123456", "七星商贸", 39.9, 116.4, true);
        boss.picture = server.baseUrl() + "files/qixing.jpg";
        // Delivered before this account is online, so the connect must find the sender and load
        // its name and avatar.
        IMManager.deliver(uid(boss), uid(me), "你好");
        online(me);
        waitFor(() -> global().userInfos().containsKey(uid(boss)));
        assertEquals("七星商贸", global().userInfos().get(uid(boss)).nickname);
        assertEquals(boss.picture, global().userInfos().get(uid(boss)).avatar);

        MainActivity main = start(MainActivity.class);
        IMManager.deliver(uid(boss), uid(me), "明天来面试");
        waitFor(() -> global().hasNewMsg());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_msg_one).getVisibility());
        // The notification for the newer message uses the partner's name as title and the message
        // as text.
        List<Notification> shown = shadowOf(LaiZhaoShiApp.nm).getAllNotifications();
        assertEquals("七星商贸", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("明天来面试", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        click(main, R.id.tv_logout);
        // Logout asks for confirmation; only the confirm click disconnects.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertFalse(UCSManager.isConnect());
    }

    @Test
    public void reconnectNeedsTokenAndFailedConnectRetriesOnTimer() {
        Account me = server.addPerson("17700070003", "123456", "阿三");
        loggedIn(me);
        // A connect request without a token does nothing, and setting the token later plus 10
        // seconds of clock time does not connect on its own.
        post(UpdateType.CONNECT_WITH_YUN);
        settle();
        global().setYunToken(me.imToken);
        idleFor(10000);
        settle();
        assertFalse(UCSManager.isConnect());

        // The IM server is unreachable for the first attempts.
        String address = System.getProperty("zaipin.server");
        // The server address points at an unreachable port only for this attempt and is put back
        // in the finally block, so the timed retry reaches the real server.
        System.setProperty("zaipin.server", "http://localhost:1/");
        try {
            post(UpdateType.CONNECT_WITH_YUN);
            settle();
        } finally {
            System.setProperty("zaipin.server", address);
        }
        assertFalse(UCSManager.isConnect());
        idleFor(10000);
        waitFor(UCSManager::isConnect);
    }

    @Test
    public void networkThatComesBackReconnects() {
        Account me = server.addPerson("17700070004", "123456", "阿四");
        loggedIn(me);
        global().setYunToken(me.imToken);
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the broadcast leaves the app offline. A connected Wi-Fi network
        // on the next broadcast brings the link back.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertFalse(UCSManager.isConnect());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(UCSManager::isConnect);
    }

    @Test
    public void conversationsNamePartnersAndOpenTheChat() throws Exception {
        Account boss = server.addEnterprise("17700070005", "123456", "五福餐饮", 39.9, 116.4, true);
        // An empty nickname makes the conversation row fall back to the partner's uid.
        Account fan = server.addPerson("17700070006", "123456", "");
        IMManager.deliver(uid(fan), uid(boss), "请问还招人吗");
        online(boss);
        // Reloads the company's own info and waits until it is approved before opening the home.
        post(UpdateType.REQUEST_RE_QUERY_USER_INFO);
        waitFor(() -> global().userInfo() != null && global().userInfo().authType == AuthType.APPROVED);
        MainEnterpriseActivity home = start(MainEnterpriseActivity.class);
        click(home, R.id.view_chat);
        Activity list = follow(home);
        assertTrue(list instanceof ConversationListActivity);
        ListView lv = list.findViewById(R.id.lv_conversation);
        waitFor(() -> global().userInfos().containsKey(uid(fan)));
        assertEquals(uid(fan), text(firstRow(lv), R.id.tv_conv_name));

        // The partner chose a nickname; the next connect loads it and the list refreshes.
        fan.nickname = "小五";
        // The next connect reloads partner names, and the list picks up the new one.
        post(UpdateType.CONNECT_WITH_YUN);
        waitFor(() -> "小五".equals(global().userInfos().get(uid(fan)).nickname));
        View row = firstRow(lv);
        assertEquals("小五", text(row, R.id.tv_conv_name));
        assertEquals("请问还招人吗", text(row, R.id.tv_conv_msg));
        row.performClick();
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(uid(fan), chat.getStringExtra("uid"));
        assertEquals("小五", chat.getStringExtra("name"));
    }

    /** The first row as the list lays it out. */
    private static View firstRow(ListView lv) {
        // Measuring and laying out at 480 by 800 makes the ListView create its child rows, since
        // getChildAt has nothing to return before layout.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
        return lv.getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void interviewDialogReportsEachChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<DetermineType> chosen = new ArrayList<>();
        // The callback records each choice, so the list shows every click reported in click order.
        InterviewDialog dialog = new InterviewDialog(activity, chosen::add);
        dialog.showDialog();
        dialog.findViewById(R.id.tv_refuse).performClick();
        dialog.findViewById(R.id.tv_undetermined).performClick();
        dialog.findViewById(R.id.tv_agree).performClick();
        assertEquals(Arrays.asList(DetermineType.REFUSE, DetermineType.UN_DETERMINE, DetermineType.AGREEE), chosen);
    }
}

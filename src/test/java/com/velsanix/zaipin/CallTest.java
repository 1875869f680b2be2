/*
 * Drives the job seeker's call and chat menu and the call record list against the shared server
 * fixture, one scenario per test. Each test seeds accounts and a job on the server, opens a screen
 * with Robolectric, taps views by id and polls with waitFor until the asynchronous load or request
 * has landed. Calls are checked in the server's call log rather than on screen. The records test
 * reads one call from both ends by switching the logged-in account between two visits to the list.
 */
package com.velsanix.zaipin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velsanix.zaipin.backend.Model.Account;
import com.velsanix.zaipin.backend.Model.Job;
import com.velsanix.zaipin.main.CompanyPreviewActivity;
import com.velsanix.zaipin.main.JobDetailActivity;
import com.velsanix.zaipin.main.PositionDetailActivity;
import com.velsanix.zaipin.main.enterprise.CallRecordListActivity;
import com.velsanix.zaipin.main.enterprise.ResumePreViewActivity;
import com.velsanix.zaipin.thirdparty.pullToRefresh.PullToRefreshListView;
import com.velsanix.zaipin.yunIM.ChatActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J24 call and message, J34 call records. */
public class CallTest extends AppTestBase {

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * True once the server has logged a call from one account to the other; accounts are compared
     * by reference, so pass the very objects the server handed out.
     */
    private static boolean called(Account from, Account to) {
        return server.calls().stream().anyMatch(c -> c.from == from && c.to == to);
    }

    @Test
    public void messageAndCallTheCompanyFromTheJob() throws Exception {
        Account boss = server.addEnterprise("17700070011", "123456", "八方物流", 39.9, 116.4, true);
        Job job = server.addJob(boss.company, null, "货车司机", 3, 0);
        Account me = server.addPerson("17700070012", "123456", "阿八");
        ImTest.online(me);
        Activity pd = start(PositionDetailActivity.class, intent(PositionDetailActivity.class)
                .putExtra("companyId", boss.company.id).putExtra("jobId", job.id));
        // The title appearing shows the job detail has arrived, and only then are the menu entries
        // tapped.
        waitFor(() -> "货车司机".equals(text(pd.getWindow().getDecorView(), R.id.tv_position_name)));

        // The menu is opened anew before each entry; the chat entry starts ChatActivity, which
        // follow returns.
        click(pd, R.id.iv_menu);
        click(pd, R.id.tv_menu_msg);
        Activity chat = follow(pd);
        assertTrue(chat instanceof ChatActivity);
        ((EditText) chat.findViewById(R.id.et_chat)).setText("我想应聘");
        click(chat, R.id.btn_chat_send);
        ListView lv = chat.findViewById(R.id.lv_chat);
        // The sent text must be row 0 of the chat list, built straight from the adapter so the
        // check does not depend on scrolling or layout.
        assertEquals("我想应聘", text(lv.getAdapter().getView(0, null, lv), R.id.tv_chat_text));

        click(pd, R.id.iv_menu);
        click(pd, R.id.tv_menu_phone);
        // The call entry toasts the company title at once, while the call reaches the server
        // asynchronously, hence the wait after it.
        assertEquals("正在呼叫八方物流…", ShadowToast.getTextOfLatestToast());
        waitFor(() -> called(me, boss));
    }

    @Test
    public void blacklistedUserCannotOpenCallOrChat() {
        Account boss = server.addEnterprise("17700070013", "123456", "黑石建材", 39.9, 116.4, true);
        Job job = server.addJob(boss.company, null, "搬运工", 3, 0);
        Account me = server.addPerson("17700070014", "123456", "阿黑");
        // The blacklist maps uid to a long that orders the list (see the blacklist paging test);
        // only the key matters here.
        boss.blacklist.put(me.uid, 0L);
        loggedIn(me);
        JobDetailActivity jd = start(JobDetailActivity.class, intent(JobDetailActivity.class)
                .putExtra("jobName", "搬运工").putExtra("jobId", String.valueOf(job.id))
                .putExtra("to_uid", String.valueOf(boss.uid)));
        waitFor(() -> "搬运工".equals(text(jd.getWindow().getDecorView(), R.id.tv_position_name)));
        settle();
        click(jd, R.id.iv_menu);
        assertEquals("你被对方拉黑了，无法与对方进行通话", ShadowToast.getTextOfLatestToast());
        // A refused tap leaves the menu button unselected.
        assertFalse(jd.findViewById(R.id.iv_menu).isSelected());
    }

    @Test
    public void callRecordsListTheCallOnBothSidesAndOpenTheOtherParty() {
        Account boss = server.addEnterprise("17700070021", "123456", "九州餐饮", 39.9, 116.4, true);
        Account me = server.addPerson("17700070022", "123456", "阿九");
        me.fullname = "刘九";
        ImTest.online(boss);
        Activity resume = start(ResumePreViewActivity.class, intent(ResumePreViewActivity.class)
                .putExtra("uid", String.valueOf(me.uid)));
        waitFor(() -> text(resume.getWindow().getDecorView(), R.id.tv_name).contains("刘九"));
        // Here the boss calls the seeker from the resume screen, the reverse direction of the
        // first test.
        click(resume, R.id.tv_call);
        waitFor(() -> called(boss, me));

        // Boss side: the row names the seeker by nickname 阿九, not the full name 刘九 shown on the
        // resume, and marks the call outgoing (呼出) and not connected (未接通).
        View row = firstRecord();
        assertEquals("阿九", text(row, R.id.tv_name));
        assertEquals("呼出", text(row, R.id.tv_income));
        assertEquals("未接通", text(row, R.id.tv_connected));
        row.performClick();
        // The started intent is read from the application rather than from the list activity, and
        // carries uid as a string extra.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ResumePreViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(me.uid), next.getStringExtra("uid"));

        // Logged in as the seeker, the same call shows as incoming (呼入) under the company title,
        // and tapping it opens the company preview by companyId.
        loggedIn(me);
        row = firstRecord();
        assertEquals("九州餐饮", text(row, R.id.tv_name));
        assertEquals("呼入", text(row, R.id.tv_income));
        row.performClick();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CompanyPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(boss.company.id), next.getStringExtra("companyId"));
    }

    /** Opens the call records and returns the first row once the list has loaded. */
    private static View firstRecord() {
        Activity records = start(CallRecordListActivity.class);
        ListView lv = ((PullToRefreshListView) records.findViewById(R.id.refresh_list)).getRefreshableView();
        // The list fills asynchronously; polling the adapter count keeps the test from reading an
        // empty list.
        waitFor(() -> lv.getAdapter().getCount() > 0);
        return lv.getAdapter().getView(0, null, lv);
    }
}

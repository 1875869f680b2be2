/*
 * Drives the position screen in Robolectric against `server`: its job tab, its company tab (a
 * fragment list with the company header at position 0 and comments below it), the job detail
 * screen, the company preview and the actions guarded by login. `open` and `jobDetail` start their
 * screens with the ids a map marker or a list row would send, and wait for the job title before
 * any test goes on. `companyList` switches to the company tab and returns the fragment's list;
 * `header` and `comments` split that list into the header view and the wrapped comment rows.
 * Accounts come from a shared numbered counter, and company fields are set under the server's
 * lock.
 */
package com.velsanix.zaipin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.velsanix.zaipin.backend.Model.Account;
import com.velsanix.zaipin.backend.Model.Job;
import com.velsanix.zaipin.dialog.ShareDialog;
import com.velsanix.zaipin.main.CompanyPreviewActivity;
import com.velsanix.zaipin.main.CompayDetailFrag;
import com.velsanix.zaipin.main.ImageBrowserActivity;
import com.velsanix.zaipin.main.JobDetailActivity;
import com.velsanix.zaipin.main.PositionDetailActivity;
import com.velsanix.zaipin.main.account.LoginActivity;
import com.velsanix.zaipin.main.enterprise.Comment;
import com.velsanix.zaipin.main.enterprise.EnterpriseIntroduceActivity;
import com.velsanix.zaipin.thirdparty.custom.NormalItemView;
import com.velsanix.zaipin.thirdparty.pullToRefresh.PullToRefreshListView;


import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J21-J23, J25-J29: a position's job and company tabs, job detail, company preview. */
public class PositionTest extends AppTestBase {
    /**
     * Shared counter behind every mobile, name and street number in this class.
     */
    private static int n;

    private static String mobile() {
        n++;
        return mobile("155");
    }

    private static Account person() {
        return server.addPerson(mobile(), "123456", "小伍" + n);
    }

    private static Account company() {
        // The two comma-separated welfare tags set below are expected to appear as two children in
        // the job detail's tag layout.
        Account a = server.addEnterprise(mobile(), "123456", "伍号测试公司" + n, 39.95, 116.35, true);
        synchronized (server) {
            a.company.address = "长安街" + n + "号";
            a.company.fuliTags = "包吃,包住";
        }
        return a;
    }

    /** The position screen as a map marker or a search row opens it, once its job tab is loaded. */
    private static PositionDetailActivity open(Job job) {
        // The same extras a map marker or a search row sends. The title check waits for the job
        // tab's first load.
        PositionDetailActivity a = start(PositionDetailActivity.class, new Intent()
                .putExtra("companyId", job.company.id).putExtra("jobId", job.id));
        waitFor(() -> job.title.equals(text(a, R.id.tv_position_name)));
        return a;
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String dialogText(int id) {
        View v = ShadowDialog.getLatestDialog().findViewById(id);
        // Null when the latest dialog has no such view, so a wait can check a dialog that has not
        // yet changed.
        return v == null ? null : text(v);
    }

    private static <T> T last(List<T> list) {
        // Throws on an empty list.
        return list.get(list.size() - 1);
    }

    /** The company tab's comment list; its row 0 is the company header. */
    private static ListView companyList(PositionDetailActivity a) {
        // The tab tap comes first; the fragment's view is then looked up for its list.
        click(a, R.id.tv_company);
        return ((PullToRefreshListView) frag(a).getView().findViewById(R.id.refresh_list)).getRefreshableView();
    }

    private static CompayDetailFrag frag(PositionDetailActivity a) {
        // The first CompayDetailFrag among the activity's fragments; get() throws if there is
        // none.
        return (CompayDetailFrag) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CompayDetailFrag).findFirst().get();
    }

    private static View header(ListView list) {
        // Position 0 is the company header, built fresh from the adapter.
        return list.getAdapter().getView(0, null, list);
    }

    private static ListAdapter comments(ListView list) {
        // The cast relies on the company list always having a header.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void positionShowsJobTabCompanyTabAndOpensOtherJobs() throws Exception {
        // Three jobs of one company. The position screen lists the other two as recommendations.
        Account c = company();
        Job job = server.addJob(c.company, null, "收银员", 3, 50);
        Job other = server.addJob(c.company, null, "理货员", 4, 0);
        server.addJob(c.company, null, "保安", 4, 0);
        PositionDetailActivity a = open(job);
        assertEquals(c.company.title, text(a, R.id.tv_compnay_name));
        assertEquals("悬赏金额：50元", text(a, R.id.tv_reward));
        assertEquals("公司地址：" + c.company.address, text(a, R.id.tv_compnay_address));
        ViewGroup others = a.findViewById(R.id.linear_recommond_positions);
        assertEquals(2, others.getChildCount());
        others.getChildAt(0).performClick();
        Activity detail = follow(a);
        assertTrue(detail instanceof JobDetailActivity);
        waitFor(() -> other.title.equals(text(detail, R.id.tv_position_name)));

        ListView list = companyList(a);
        // The company tab is page 1 of the pager.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        waitFor(() -> c.company.title.equals(text(header(list).findViewById(R.id.tv_job_name))));
        assertEquals(c.company.address, text(header(list).findViewById(R.id.tv_address)));
    }

    @Test
    public void favouriteIsAddedShownAgainAndRemoved() {
        Account p = person();
        loggedIn(p);
        Job job = server.addJob(company().company, null, "配送员", 4, 0);
        PositionDetailActivity a = open(job);
        View star = a.findViewById(R.id.iv_collection);
        click(a, R.id.iv_collection);
        waitFor(star::isSelected);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(p.favourites.containsKey(job.id));

        // A second screen for the same job reads the favourite back from the server and starts
        // selected.
        PositionDetailActivity again = open(job);
        View star2 = again.findViewById(R.id.iv_collection);
        waitFor(star2::isSelected);
        click(again, R.id.iv_collection);
        waitFor(() -> !star2.isSelected());
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(p.favourites.containsKey(job.id));
    }

    @Test
    public void guestIsSentToLoginAndNothingIsStored() throws Exception {
        Job job = server.addJob(company().company, null, "搬运工", 4, 30);
        PositionDetailActivity a = open(job);
        ListView list = companyList(a);
        View toComment = header(list).findViewById(R.id.tv_to_comment);
        // Each of these five actions, tapped as a guest, must start LoginActivity instead of
        // acting.
        for (View v : new View[]{a.findViewById(R.id.iv_collection), a.findViewById(R.id.iv_share),
                a.findViewById(R.id.iv_menu), a.findViewById(R.id.tv_report), toComment}) {
            v.performClick();
            assertEquals(LoginActivity.class, nextStarted(a));
        }
        // The guest's report tap stored nothing for this company.
        assertEquals(0, server.reports().stream().filter(r -> r.company == job.company).count());
    }

    @Test
    public void positionIsSharedToWeChatAndQQ() {
        withProfile(person());
        Account c = company();
        Job job = server.addJob(c.company, null, "店长", 6, 0);
        PositionDetailActivity a = open(job);
        // Shared links point at the server's job page for this id.
        String url = server.baseUrl() + "job?id=" + job.id;
        int[] targets = {R.id.iv_to_wechat, R.id.iv_to_friends, R.id.iv_to_qq};
        // Each target has to reopen the share dialog, because tapping a target closes it.
        for (int target : targets) {
            click(a, R.id.iv_share);
            Dialog share = ShadowDialog.getLatestDialog();
            assertTrue(share instanceof ShareDialog && share.isShowing());
            share.findViewById(target).performClick();
            assertFalse(share.isShowing());
        }
        List<SendMessageToWX.Req> sent = WXAPIFactory.sentRequests();
        // Only the two WeChat targets add to this list, so the session request is second to last
        // and the moments request is last.
        SendMessageToWX.Req session = sent.get(sent.size() - 2), moments = last(sent);
        assertEquals(SendMessageToWX.Req.WXSceneSession, session.scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertEquals(job.title, session.message.title);
        assertEquals(c.company.title, session.message.description);
        assertEquals(url, session.message.mediaObject.webpageUrl);
        // The QQ share carries the same link and title in its bundle.
        Bundle qq = last(Tencent.sharedToQQ());
        assertEquals(url, qq.getString("targetUrl"));
        assertEquals(job.title, qq.getString("title"));
    }

    @Test
    public void rewardRulesAndReportOfTheCompany() {
        Account p = person();
        loggedIn(p);
        Account c = company();
        PositionDetailActivity a = open(server.addJob(c.company, null, "厨师", 5, 80));
        click(a, R.id.tv_reward);
        assertEquals("悬赏规则", dialogText(R.id.title));
        click(a, R.id.tv_report);
        // The report result is shown as a dialog message once the request has been answered.
        waitFor(() -> "举报成功".equals(dialogText(R.id.message)));
        assertTrue(server.reports().stream().anyMatch(r -> r.company == c.company && r.from == p));
    }

    @Test
    public void companyTabPhotosCommentsPagedAndWalkingRoute() throws Exception {
        Account c = company();
        Account p = person();
        // Three photos and twelve comments. Comments come newest first in pages of 10, so page one
        // starts at 评论11 and the second page ends at 评论0.
        for (int i = 0; i < 3; i++) {
            server.addCompanyImage(c.company, "p" + i + ".jpg", new byte[]{1});
        }
        for (int i = 0; i < 12; i++) {
            server.addComment(c.company, p, "评论" + i);
        }
        BDLocation me = new BDLocation();
        me.setLatitude(39.9);
        me.setLongitude(116.4);
        // Sets the user's location; the walking route is expected to start here.
        global().setLocation(me);
        PositionDetailActivity a = open(server.addJob(c.company, null, "收银员", 3, 0));
        ListView list = companyList(a);
        View header = header(list);
        waitFor(() -> "评论(12)".equals(text(header.findViewById(R.id.tv_comment_title))));
        assertEquals(10, comments(list).getCount());
        assertEquals("评论11", ((Comment) comments(list).getItem(0)).content);
        CompayDetailFrag frag = frag(a);
        frag.onPullUpToRefresh(null);
        waitFor(() -> comments(list).getCount() == 12);
        assertEquals("评论0", ((Comment) comments(list).getItem(11)).content);

        assertEquals("3", text(header.findViewById(R.id.tv_count)));
        ViewPager photos = header.findViewById(R.id.viewPager);
        // Jumps to the third photo, then taps the child whose left edge equals the pager's scroll,
        // which is the page on screen.
        photos.setCurrentItem(2, false);
        idleFor(100);
        for (int i = 0; i < photos.getChildCount(); i++) {
            if (photos.getChildAt(i).getLeft() == photos.getScrollX()) photos.getChildAt(i).performClick();
        }
        Activity browser = follow(a);
        assertTrue(browser instanceof ImageBrowserActivity);
        // The browser opens at the tapped photo: 3 of 3.
        assertEquals("3/3", text(browser, R.id.tv_count));

        header.findViewById(R.id.iv_location).performClick();
        // The route runs from the set location to the company's coordinates. With no map app
        // present, a dialog offers to install it.
        RouteParaOption route = BaiduMapRoutePlan.getLastOption();
        assertEquals(39.9, route.startPoint.latitude, 1e-9);
        assertEquals(116.4, route.startPoint.longitude, 1e-9);
        assertEquals(c.company.lat, route.endPoint.latitude, 1e-9);
        assertEquals(c.company.lng, route.endPoint.longitude, 1e-9);
        assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？", dialogText(R.id.message));
    }

    @Test
    public void reportRouteAndContactMenuWaitForTheDetailsThatFailed() {
        Account p = person();
        loggedIn(p);
        Job job = server.addJob(company().company, null, "保洁员", 3, 0);
        // No companyId is passed, so the company details are never loaded.
        PositionDetailActivity a = start(PositionDetailActivity.class, new Intent().putExtra("jobId", job.id));
        settle();
        // Report and route both need those details; neither does anything, and no report is
        // stored.
        click(a, R.id.tv_report);
        header(companyList(a)).findViewById(R.id.iv_location).performClick();
        assertFalse(server.reports().stream().anyMatch(r -> r.from == p));

        // A job id of "0" loads no job, so the contact menu's message stays invisible.
        JobDetailActivity d = start(JobDetailActivity.class, new Intent().putExtra("jobId", "0"));
        settle();
        click(d, R.id.iv_menu);
        assertEquals(View.INVISIBLE, d.findViewById(R.id.tv_menu_msg).getVisibility());
    }

    @Test
    public void commentOfFewerThanFourCharactersIsRefusedThenSentAndListed() throws Exception {
        loggedIn(person());
        Account c = company();
        PositionDetailActivity a = open(server.addJob(c.company, null, "面点师", 5, 0));
        ListView list = companyList(a);
        View header = header(list);
        waitFor(() -> "评论(0)".equals(text(header.findViewById(R.id.tv_comment_title))));
        header.findViewById(R.id.tv_to_comment).performClick();
        Activity send = follow(a);
        EditText text = send.findViewById(R.id.et_text);
        // Four characters counting the spaces, refused just as in feedback because only the
        // trimmed text counts.
        text.setText(" 很好 ");
        click(send, R.id.tv_send);
        assertEquals("亲，评论太少了哟！", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1000); // the send button ignores a second tap within a second
        text.setText("老板人很好");
        click(send, R.id.tv_send);
        waitFor(send::isFinishing);
        // The header count and the newest comment update after the send screen closes.
        waitFor(() -> "评论(1)".equals(text(header.findViewById(R.id.tv_comment_title))));
        assertEquals("老板人很好", ((Comment) comments(list).getItem(0)).content);
        assertEquals(1, server.comments().stream().filter(m -> m.company == c.company).count());
    }

    private static JobDetailActivity jobDetail(Job job) {
        // Job detail takes its ids and the company owner's uid as string extras.
        JobDetailActivity a = start(JobDetailActivity.class, new Intent().putExtra("jobName", job.title)
                .putExtra("jobId", String.valueOf(job.id)).putExtra("to_uid", String.valueOf(job.company.owner.uid)));
        waitFor(() -> job.title.equals(text(a, R.id.tv_position_name)));
        return a;
    }

    @Test
    public void jobDetailShowsTheJobAndItsContactMenu() {
        loggedIn(person());
        Account c = company();
        Job job = server.addJob(c.company, null, "洗碗工", 3, 20);
        JobDetailActivity a = jobDetail(job);
        assertEquals(c.company.title, text(a, R.id.tv_compnay_name));
        assertEquals("悬赏金额：20元", text(a, R.id.tv_reward));
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.linear_wrap_layout)).getChildCount());
        // A job seeker sees the contact bar. Logged in as the company, the same screen hides it.
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_contact).getVisibility());
        click(a, R.id.iv_menu);
        assertTrue(a.findViewById(R.id.iv_menu).isSelected());

        loggedIn(c);
        assertEquals(View.GONE, jobDetail(job).findViewById(R.id.view_contact).getVisibility());
    }

    @Test
    public void loginFromJobDetailChecksTheBlacklistOfTheCompanyUser() {
        Account p = person();
        Account c = company();
        synchronized (server) {
            // The company owner has blacklisted this person.
            c.blacklist.put(p.uid, 0L);
        }
        JobDetailActivity a = jobDetail(server.addJob(c.company, null, "帮厨", 3, 0));
        click(a, R.id.iv_menu);
        // As a guest the menu tap gives a toast and opens the login screen.
        assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
        Activity login = follow(a);
        assertTrue(login instanceof LoginActivity);
        ((NormalItemView) login.findViewById(R.id.normal_phone)).setContentText(p.mobile);
        ((NormalItemView) login.findViewById(R.id.normal_password)).setContentText("123456");
        click(login, R.id.tv_login);
        waitFor(() -> global().isLogin());
        // The blacklist answer comes only after the login has taken effect on the detail screen,
        // so the menu is tapped again until that toast appears.
        waitFor(() -> {
            click(a, R.id.iv_menu);
            return "你被对方拉黑了，无法与对方进行通话".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void companyPreviewOfTheProfileBeingEdited() {
        Account c = company();
        for (int i = 0; i < 2; i++) {
            server.addCompanyImage(c.company, "q" + i + ".jpg", new byte[]{1});
        }
        loggedIn(c);
        EnterpriseIntroduceActivity edit = start(EnterpriseIntroduceActivity.class);
        // The editor's fields fill from the server, and the test waits for that first.
        waitFor(() -> c.company.title.equals(text(edit, R.id.et_company_name)));
        ((EditText) edit.findViewById(R.id.et_company_name)).setText("伍号新名字");
        // The preview shows the name typed but not yet saved, together with the company's two
        // photos.
        click(edit, R.id.tv_preview);
        Activity preview = follow(edit);
        assertTrue(preview instanceof CompanyPreviewActivity);
        assertEquals("公司详情预览", text(preview, R.id.tv_bar_title));
        assertEquals("伍号新名字", text(preview, R.id.tv_job_name));
        assertEquals("2", text(preview, R.id.tv_count));
        assertEquals(2, ((ViewGroup) preview.findViewById(R.id.linear_wrap_layout)).getChildCount());
    }
}

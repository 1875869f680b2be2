/*
 * Robolectric tests drive the person home (MainActivity) and the company home
 * (MainEnterpriseActivity) against the test server from AppTestBase. They cover categories as
 * tabs, jobs as markers and rows around a location fix, the message and profile drawers, zoom
 * limits, the upgrade download, sharing, the back key and runtime permissions. Seed data lives in
 * static fields filled by the first test to run, so every test sees the same two categories and
 * three jobs. Each test builds a screen through home(), which grants the given permissions before
 * start and settles afterwards. Helpers such as show, slide and pull then drive the views and read
 * back what the screen displays.
 */
package com.velsanix.zaipin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.velsanix.zaipin.backend.Model.Account;
import com.velsanix.zaipin.backend.Model.Category;
import com.velsanix.zaipin.backend.Model.Job;
import com.velsanix.zaipin.dialog.ShareDialog;
import com.velsanix.zaipin.dialog.UpgradeDialog;
import com.velsanix.zaipin.main.ImageBrowserActivity;
import com.velsanix.zaipin.main.JobCategoryActivity;
import com.velsanix.zaipin.main.MainActivity;
import com.velsanix.zaipin.main.MainEnterpriseActivity;
import com.velsanix.zaipin.main.PositionDetailActivity;
import com.velsanix.zaipin.model.CompanyOfJobModel;
import com.velsanix.zaipin.readwrite.PreferenceManager;
import com.velsanix.zaipin.service.DownloadService;
import com.velsanix.zaipin.service.LocationService;
import com.velsanix.zaipin.thirdparty.SlidingDrawer.MySlidingDrawer;
import com.velsanix.zaipin.thirdparty.pullToRefresh.PullToRefreshListView;
import com.yzxIM.IMManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J10-J20: the home screens, MainActivity for persons and MainEnterpriseActivity for companies. */
public class HomeTest extends AppTestBase {
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Counter behind person(); each call raises it first, so every person gets its own phone
     * number and name.
     */
    private static int people;
    private static Category jobs, other;
    private static Account nearCo;
    /** Jobs of category jobs: near the default fix (39.915, 116.404), and about 2.8 km away. */
    private static Job near, far;

    @Before
    public void seed() {
        // JUnit makes a new instance per test but the static fields survive, so returning here
        // keeps later tests from adding the same accounts and jobs again.
        if (jobs != null) return;
        jobs = server.addCategory("四号职位");
        other = server.addCategory("四号其它");
        // The near company sits 0.001 degrees from the default fix in each axis. The far one sits
        // 0.02 degrees off in each axis: about 2.2 km north and 1.7 km east at this latitude,
        // about 2.8 km in all. The far point is also where tests drag the map or put the fix.
        nearCo = server.addEnterprise("14400000001", "123456", "四号近公司", 39.916, 116.405, true);
        Account farCo = server.addEnterprise("14400000002", "123456", "四号远公司", 39.935, 116.424, true);
        near = server.addJob(nearCo.company, jobs, "近岗", 3, 0);
        far = server.addJob(farCo.company, jobs, "远岗", 4, 50);
        // A job of the other category at the near company, so the expected lists below prove that
        // showing one category leaves out jobs of the other.
        server.addJob(nearCo.company, other, "其它岗", 3, 0);
    }

    @After
    public void reset() {
        // Clearing the properties lets the next test start from the default fix.
        System.clearProperty("zaipin.location.lat");
        System.clearProperty("zaipin.location.lon");
        System.clearProperty("zaipin.location.city");
        // Puts back a low release so the version 9 and 10 releases set by the upgrade tests do not
        // reach later tests.
        server.setRelease(1, "0", "", new byte[1], false);
    }

    @Test
    public void categoriesAsTabsAndJobsAroundTheFixAsMarkersAndRows() {
        // The fix is put on the far company, so by distance far comes before near.
        System.setProperty("zaipin.location.lat", "39.935");
        System.setProperty("zaipin.location.lon", "116.424");
        loggedIn(nearCo);
        Activity home = home(MainEnterpriseActivity.class, LOCATION);
        ViewGroup tabs = home.findViewById(R.id.scroll_content);
        // The category tabs keep the server's order, with jobs directly before other.
        assertEquals(tabs.indexOfChild(tab(home, jobs.name)) + 1, tabs.indexOfChild(tab(home, other.name)));
        assertTrue(tabs.getChildAt(0).isSelected());
        show(home, jobs);
        // Rows and markers both follow distance from the fix: far is at the fix, near about 2.8 km
        // away.
        assertEquals(List.of(far.id, near.id), rows(home));
        assertEquals(List.of(far.id, near.id), markers(home));
        // The map opens centred on the fix given by the properties.
        assertEquals(39.935, map(home).getMapStatus().target.latitude, 0);
        assertEquals(116.424, map(home).getMapStatus().target.longitude, 0);
        ListView list = home.findViewById(R.id.drawer_list_view);
        View row = list.getAdapter().getView(1, null, list);
        // The second row's name carries its 1-based position, "2、", before the job name.
        assertEquals("2、近岗", text(row, R.id.tv_job_name));
    }

    @Test
    public void noCompanyQueryWhileNoCategoryIsLoaded() {
        // With no categories there is nothing to query for. The old list goes back in the finally
        // block so later tests keep their tabs.
        List<Category> had = server.setCategories(List.of());
        try {
            assertTrue(rows(home(MainActivity.class, LOCATION)).isEmpty());
            loggedIn(nearCo);
            assertTrue(rows(home(MainEnterpriseActivity.class, LOCATION)).isEmpty());
        } finally {
            server.setCategories(had);
        }
    }

    @Test
    public void gridShowsTheCategoryInUseAndPicksAnother() {
        Activity home = home(MainActivity.class, LOCATION);
        show(home, other);
        tab(home, other.name).performClick();
        click(home, R.id.iv_more);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // Request code 7 is the one the home uses to open the category grid.
        assertEquals(7, request.requestCode);
        Activity grid = Robolectric.buildActivity(JobCategoryActivity.class, request.intent).setup().get();
        ViewGroup items = grid.findViewById(R.id.linear_wrap_layout);
        // The grid marks the entry of the category in use, so its index in the global list locates
        // the selected child.
        int used = global().jobTypeList().indexOf(global().getJobType());
        assertTrue(items.getChildAt(used).isSelected());
        assertEquals(other.name, ((TextView) items.getChildAt(used)).getText().toString());
        items.getChildAt(used).performClick();
        // The grid's result is handed back by hand, because Robolectric does not deliver it
        // between separately built activities.
        shadowOf(home).receiveResult(request.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        // The map is dragged after the same category is picked again; the target check below shows
        // the pick did not move the map back.
        map(home).dragTo(new LatLng(39.935, 116.424));
        settle();
        assertEquals(39.935, map(home).getMapStatus().target.latitude, 0);
        // The entry before other's, which the assertions below show to be jobs, since tab order
        // and grid order agree.
        items.getChildAt(used - 1).performClick();
        shadowOf(home).receiveResult(request.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        settle();
        assertTrue(tab(home, jobs.name).isSelected());
        assertFalse(tab(home, other.name).isSelected());
        // The rows come back ordered from the default fix, near before far, though the map was
        // last dragged to the far company.
        assertEquals(List.of(near.id, far.id), rows(home));
    }

    @Test
    public void draggingTheMapShowsTheJobsAroundTheNewCentre() {
        Activity home = home(MainActivity.class, LOCATION);
        show(home, jobs);
        // Around the default fix near comes first. After the drag to the far company the order
        // flips for rows and markers alike.
        assertEquals(List.of(near.id, far.id), rows(home));
        map(home).dragTo(new LatLng(39.935, 116.424));
        settle();
        assertEquals(List.of(far.id, near.id), rows(home));
        assertEquals(List.of(far.id, near.id), markers(home));
        assertEquals(39.935, map(home).getMapStatus().target.latitude, 0);
    }

    @Test
    public void markerAndRowOpenTheirPosition() {
        Activity home = home(MainActivity.class, LOCATION);
        show(home, jobs);
        // Markers follow row order, so index 1 is the far job and row 0 below is the near one.
        Marker marker = map(home).getMarkers().get(1);
        assertTrue(map(home).clickMarker(marker));
        assertDetail(shadowOf(home).getNextStartedActivity(), far);
        ListView list = home.findViewById(R.id.drawer_list_view);
        list.getAdapter().getView(0, null, list).performClick();
        assertDetail(shadowOf(home).getNextStartedActivity(), near);
    }

    @Test
    public void locateMeAndZoomWithinTheLimits() {
        // No permission is granted at start, so the first locate tap leads to a permission
        // request, answered with a grant.
        Activity home = home(MainActivity.class);
        click(home, R.id.iv_to_locatoin_self);
        answer(home, LOCATION, true);
        settle();
        BaiduMap map = map(home);
        map.dragTo(new LatLng(39.935, 116.424));
        // After a drag, locate brings the map back to the default fix at 39.915.
        click(home, R.id.iv_to_locatoin_self);
        assertEquals(39.915, map.getMapStatus().target.latitude, 0);
        View in = home.findViewById(R.id.iv_zoom_in), out = home.findViewById(R.id.iv_zoom_out);
        // Zoom in is clicked until its button disables. The cap of 30 only bounds the loop if the
        // button never disables.
        for (int i = 0; i < 30 && in.isEnabled(); i++) click(home, R.id.iv_zoom_in);
        assertEquals(map.getMaxZoomLevel(), map.getMapStatus().zoom, 0);
        assertEquals("已经放大到最大级别", ShadowToast.getTextOfLatestToast());
        // One step out from the maximum enables zoom in again.
        click(home, R.id.iv_zoom_out);
        assertTrue(in.isEnabled());
        for (int i = 0; i < 30 && out.isEnabled(); i++) click(home, R.id.iv_zoom_out);
        assertEquals(map.getMinZoomLevel(), map.getMapStatus().zoom, 0);
        assertEquals("已经缩小到最小级别", ShadowToast.getTextOfLatestToast());
        // At the minimum zoom only the zoom out button is disabled, so zoom in stays enabled.
        assertTrue(in.isEnabled());
    }

    @Test
    public void messagesDrawerPagesAndShowsBadgeAndDots() {
        Account me = person();
        // Twelve notices plus one invite make 13 messages, of which the first page shows 10.
        for (int i = 1; i <= 12; i++) server.addMessage(me, "normal", "通知" + i, "");
        server.addInvite(nearCo.company, me, "近岗");
        loggedIn(me);
        // The account's IM token, which the dot checks at the end depend on.
        global().setYunToken(me.imToken);
        Activity home = home(MainActivity.class);
        PullToRefreshListView messages = home.findViewById(R.id.refresh_list);
        ListView list = messages.getRefreshableView();
        assertEquals(10, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The invite is listed first, titled with the inviting company and marked with the invite
        // tag.
        assertEquals("四号近公司", text(row, R.id.tv_title));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_invite_tag).getVisibility());
        View badge = home.findViewById(R.id.tv_msg_mine);
        assertEquals(View.VISIBLE, badge.getVisibility());
        click(home, R.id.iv_msg);
        DrawerLayout drawers = slide(home);
        assertTrue(drawers.isDrawerOpen(GravityCompat.END));
        // Opening the message drawer hides the unread badge but keeps its space (INVISIBLE, not
        // GONE).
        assertEquals(View.INVISIBLE, badge.getVisibility());
        // Pulling up at the last row loads the rest (13). A second pull up does not refresh
        // because all are loaded, while pulling down reloads the first page of 10.
        assertTrue(pull(messages, -200));
        assertEquals(13, list.getCount());
        assertFalse(pull(messages, -200));
        assertTrue(pull(messages, 200));
        assertEquals(10, list.getCount());
        // A chat message from the near company turns on both message dots once it arrives on the
        // IM link.
        IMManager.deliver(String.valueOf(nearCo.uid), String.valueOf(me.uid), "你好");
        waitFor(() -> home.findViewById(R.id.tv_msg_one).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_msg_two).getVisibility());
    }

    @Test
    public void profileDrawerAndAvatarViewer() {
        Account me = person();
        // The avatar is served by the test server, so the viewer gets a reachable URL.
        me.picture = server.baseUrl() + "files/face.jpg";
        loggedIn(me);
        Activity home = home(MainActivity.class);
        assertEquals(me.nickname, text(home.getWindow().getDecorView(), R.id.tv_name));
        click(home, R.id.iv_person);
        assertTrue(slide(home).isDrawerOpen(GravityCompat.START));
        click(home, R.id.iv_portrait);
        Activity viewer = follow(home);
        assertTrue(viewer instanceof ImageBrowserActivity);
        assertEquals(me.picture, viewer.getIntent().getStringExtra("url"));
        // A single picture, so the viewer's counter reads "1/1".
        assertEquals("1/1", text(viewer.getWindow().getDecorView(), R.id.tv_count));
    }

    @Test
    public void enterpriseDrawerShowsCompanyAndCertification() {
        loggedIn(nearCo);
        Activity home = home(MainEnterpriseActivity.class);
        View drawer = home.getWindow().getDecorView();
        assertEquals("四号近公司", text(drawer, R.id.tv_company_self_name));
        assertEquals("已认证", text(drawer, R.id.tv_auth));
    }

    @Test
    public void upgradeDownloadsTheReleaseAndHandsItToTheInstaller() throws Exception {
        byte[] apk = "四号 release".getBytes();
        server.setRelease(9, "1.0.9", "更新说明", apk, false);
        // Storage is granted up front so the confirm click can start the download.
        Activity home = home(MainActivity.class, STORAGE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpgradeDialog && dialog.isShowing());
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.tv_apk_info).startsWith("最新版本：1.0.9"));
        // Drains earlier service starts so the list read after the click holds only what the click
        // started.
        startedServices();
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        Intent start = startedServices().get(0);
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        // Runs the download service with the intent the dialog sent, start id 1.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        assertTrue(global().isDownlading());
        // The system's download manager: fetch the request's URI into its destination, then tell.
        Context app = RuntimeEnvironment.getApplication();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The test takes the newest download request's id as the request count minus one.
        long id = shadowOf(downloads).getRequestCount() - 1;
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        File file = new File(shadowOf(request).getDestination().getPath());
        // The test plays the download manager: it fetches the request's URI from the test server
        // and writes the bytes to the destination path.
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.write(file.toPath(), in.readAllBytes());
        }
        while (shadowOf(home).getNextStartedActivity() != null) ;
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling the main looper lets the completion receiver run and start the installer.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(file.getPath(), install.getData().getPath());
        // The file name ends with the release's version string.
        assertTrue(file.getName().endsWith("1.0.9.apk"));
        assertEquals(new String(apk), new String(Files.readAllBytes(file.toPath())));
        // The downloading flag is cleared once the finished file is handed on.
        assertFalse(global().isDownlading());
        // The system restarts a killed sticky service with no intent.
        Robolectric.buildService(DownloadService.class).create().get().onStartCommand(null, 0, 2);
    }

    @Test
    public void upgradeDialogForcedModeStorageAndIgnoredVersion() {
        // A forced release shows only "update now", hides the two-button row and the ignore box,
        // and cannot be cancelled.
        server.setRelease(9, "1.0.9", "必须更新", new byte[1], true);
        home(MainActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.getWindow().getDecorView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_update_now).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.linear_layout).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.tv_check).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        // Storage is not granted in this test, so the click gives a toast, keeps the dialog up and
        // starts no service.
        startedServices();
        view.findViewById(R.id.tv_update_now).performClick();
        assertEquals("你还没有授权App存储权限,无法下载更新", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(startedServices().isEmpty());

        // An optional release. Ticking the ignore box closes the dialog and stores "1.1.0" under
        // "upgrade_ignore_version", so the next home shows no upgrade dialog for it.
        server.setRelease(10, "1.1.0", "可选更新", new byte[1], false);
        home(MainActivity.class);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_check).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1.1.0", PreferenceManager.getString("upgrade_ignore_version", ""));
        home(MainActivity.class);
        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(latest instanceof UpgradeDialog && latest.isShowing());
    }

    @Test
    public void shareTheAppToWeChatMomentsAndQQ() {
        // The URL the server gives for the share image is what the QQ share must carry as
        // imageUrl.
        String icon = server.setShareImage("share.png", new byte[]{1}).url;
        loggedIn(person());
        Activity home = home(MainActivity.class);
        // The recorded WeChat requests build up across tests, so only those after this count are
        // checked.
        int sent = WXAPIFactory.sentRequests().size();
        share(home, R.id.iv_to_wechat);
        share(home, R.id.iv_to_friends);
        share(home, R.id.iv_to_qq);
        List<SendMessageToWX.Req> wx = WXAPIFactory.sentRequests();
        // Two of the three taps go through WeChat, session then timeline; the QQ share is recorded
        // separately by Tencent.
        assertEquals(sent + 2, wx.size());
        assertEquals(SendMessageToWX.Req.WXSceneSession, wx.get(sent).scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, wx.get(sent + 1).scene);
        assertEquals("找工作就是那么简单", wx.get(sent).message.title);
        assertEquals("http://h.eqxiu.com/s/s1hFUvc7", ((WXWebpageObject) wx.get(sent).message.mediaObject).webpageUrl);
        Bundle qq = Tencent.sharedToQQ().get(Tencent.sharedToQQ().size() - 1);
        assertEquals("http://h.eqxiu.com/s/s1hFUvc7", qq.getString("targetUrl"));
        assertEquals(icon, qq.getString("imageUrl"));
    }

    @Test
    public void backClosesDrawersAndSlidingListThenLeavesOnTheSecondPress() {
        loggedIn(nearCo);
        Activity home = home(MainEnterpriseActivity.class);
        // The back key closes things in this order: the start drawer, the end drawer, then the
        // sliding list.
        click(home, R.id.iv_person);
        assertTrue(slide(home).isDrawerOpen(GravityCompat.START));
        back(home);
        assertFalse(slide(home).isDrawerOpen(GravityCompat.START));
        click(home, R.id.iv_msg);
        slide(home);
        back(home);
        assertFalse(slide(home).isDrawerOpen(GravityCompat.END));
        MySlidingDrawer list = home.findViewById(R.id.sliding_drawer);
        list.open();
        back(home);
        assertFalse(list.isOpened());
        assertFalse(home.isFinishing());
        // With nothing left open, the first press only shows the exit toast and the second
        // finishes the activity.
        back(home);
        assertEquals(home.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void permissionsAskedGrantedAndDenied() {
        // Started with nothing granted, the person home asks for fine location at once.
        Activity home = home(MainActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(List.of(LOCATION), List.of(asked.requestedPermissions));
        // A denial without rationale asks nothing new, so the same request object stays the last
        // one.
        answer(home, LOCATION, false);
        assertSame(asked, shadowOf(home).getLastRequestedPermission());
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION, true);
        // With rationale on, a denial shows a dialog whose positive button makes a new request.
        answer(home, LOCATION, false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(asked, shadowOf(home).getLastRequestedPermission());
        answer(home, LOCATION, true);
        settle();
        // Once location is granted the fix carries the city and the first category becomes the one
        // in use.
        assertEquals("北京市", global().getLocation().getCity());
        assertEquals(global().jobTypeList().get(0), global().getJobType());
        // Storage has not been asked for yet. After 30 seconds of clock time it is, and denying it
        // leads to no second ask.
        assertEquals(List.of(LOCATION), List.of(shadowOf(home).getLastRequestedPermission().requestedPermissions));
        idleFor(30000);
        asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(List.of(STORAGE), List.of(asked.requestedPermissions));
        answer(home, STORAGE, false);
        assertSame(asked, shadowOf(home).getLastRequestedPermission());

        loggedIn(nearCo);
        Activity company = home(MainEnterpriseActivity.class);
        // The company home also leaves a denial without rationale unanswered.
        shadowOf(company.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION, false);
        asked = shadowOf(company).getLastRequestedPermission();
        answer(company, LOCATION, false);
        assertSame(asked, shadowOf(company).getLastRequestedPermission());
    }

    @Test
    public void aNewGrantStopsTheLocationServiceItReplaces() {
        // An empty city keeps the location service waiting, since the helper below needs a service
        // that has not yet delivered a fix with a city.
        System.setProperty("zaipin.location.city", "");
        MainActivity person = home(MainActivity.class, LOCATION);
        replaced(person, () -> person.locationService);
        loggedIn(nearCo);
        MainEnterpriseActivity company = home(MainEnterpriseActivity.class, LOCATION);
        replaced(company, () -> company.locationService);
    }

    /** Grants location again while the home's service still waits for a fix with a city. */
    private static void replaced(Activity home, Supplier<LocationService> service) {
        LocationService first = service.get();
        // A one-element array lets the listener lambda change the count.
        int[] fixes = {0};
        first.registerListener(location -> fixes[0]++);
        // Granting again replaces the service. Over the next 61 seconds the old one must deliver
        // no fix, which shows it was stopped.
        answer(home, LOCATION, true);
        assertNotSame(first, service.get());
        idleFor(61000);
        assertEquals(0, fixes[0]);
    }

    // ---------------------------------------------------------------- helpers

    private static Account person() {
        // The first call gives "14410000001"; %02d pads the counter to two digits.
        return server.addPerson(String.format("144100000%02d", ++people), "123456", "四号用户" + people);
    }

    /** The services started since the last call. */
    private static List<Intent> startedServices() {
        List<Intent> started = new ArrayList<>();
        // Reading until null empties the shadow's queue, so the next call returns only services
        // started later.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) started.add(i);
        return started;
    }

    private static <T extends Activity> T home(Class<T> type, String... granted) {
        // Permissions are granted before start so the activity's creation already sees them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        T home = start(type);
        settle();
        return home;
    }

    /** Taps the other category's tab, then the category's, so the last tap always asks for it. */
    private static void show(Activity home, Category category) {
        // Each tap is settled before the next, so the first query finishes before the one for the
        // wanted category.
        tab(home, (category == jobs ? other : jobs).name).performClick();
        settle();
        tab(home, category.name).performClick();
        settle();
    }

    private static View tab(Activity home, String name) {
        ViewGroup tabs = home.findViewById(R.id.scroll_content);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Matches a tab by the text of its tv_text child. Asking for a name with no tab fails
            // the test.
            if (name.equals(text(tabs.getChildAt(i), R.id.tv_text))) return tabs.getChildAt(i);
        }
        throw new AssertionError("no tab " + name);
    }

    private static BaiduMap map(Activity home) {
        return ((MapView) home.findViewById(R.id.bmapView)).getMap();
    }

    private static List<Integer> rows(Activity home) {
        ListView list = home.findViewById(R.id.drawer_list_view);
        List<Integer> ids = new ArrayList<>();
        // Adapter items are CompanyOfJobModel, so the job ids come out in display order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(((CompanyOfJobModel) list.getAdapter().getItem(i)).jobId);
        return ids;
    }

    private static List<Integer> markers(Activity home) {
        List<Integer> ids = new ArrayList<>();
        // Each marker keeps its job id under "jobId" in its extra info bundle.
        for (Marker m : map(home).getMarkers()) ids.add((Integer) m.getExtraInfo().getSerializable("jobId"));
        return ids;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void assertDetail(Intent detail, Job job) {
        assertEquals(PositionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(job.company.id, detail.getIntExtra("companyId", 0));
        assertEquals(job.id, detail.getIntExtra("jobId", 0));
    }

    /** Lets the drawers' animations run to their end. */
    private static DrawerLayout slide(Activity home) {
        DrawerLayout drawers = home.findViewById(R.id.drawer_layout);
        // Fifty steps of 20 ms advance the clock by one second, and computeScroll moves the
        // drawers on at each step.
        for (int i = 0; i < 50; i++) {
            idleFor(20);
            drawers.computeScroll();
        }
        return drawers;
    }

    /** A finger pulling the list up from its last row (dy < 0) or down from its first; true if it refreshed. */
    private static boolean pull(PullToRefreshListView messages, int dy) {
        ListView list = messages.getRefreshableView();
        // The list is moved to the edge the pull starts from, because pulling only counts at that
        // edge.
        list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
        idleFor(100);
        // The finger starts mid-height and moves in four equal steps; for dy of -200 that is y-50,
        // y-100, y-150 and y-200.
        int y = messages.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        messages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 4; i++) messages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y + dy * i / 4, 0));
        messages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y + dy, 0));
        // Read before settling, because settling lets the refresh finish.
        boolean refreshing = messages.isRefreshing();
        settle();
        return refreshing;
    }

    private static void share(Activity home, int target) {
        click(home, R.id.tv_share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
        dialog.findViewById(target).performClick();
        assertFalse(dialog.isShowing());
    }

    private static void back(Activity home) {
        // Only the key-down event is sent, so the home must act on ACTION_DOWN.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system's answer to the last permission request. */
    private static void answer(Activity home, String permission, boolean grant) {
        // The grant is applied to the application first, so permission checks agree with the
        // result passed in; request code 0 serves every answer.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        home.onRequestPermissionsResult(0, new String[]{permission},
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
    }
}

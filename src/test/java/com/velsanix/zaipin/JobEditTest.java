/*
 * Drives the enterprise job list and the job editor in Robolectric against the in-process
 * `server`, checking each step both on screen and in the server's model objects. Each test seeds a
 * company account, categories and jobs on `server`, opens the list from the company home screen,
 * then taps row views that `row` builds from the list adapter. Jobs fill the first rows and an add
 * card fills the last one, so a list of n jobs counts n + 1 items. The static `categories` counter
 * gives every category made in this JVM its own name. `quiet` waits until no loading dialog has
 * been showing for a second, so late replies to earlier requests cannot change the map after a
 * tap.
 */
package com.velsanix.zaipin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.velsanix.zaipin.backend.Model.Account;
import com.velsanix.zaipin.backend.Model.Category;
import com.velsanix.zaipin.backend.Model.Job;
import com.velsanix.zaipin.dialog.LoadingDialog;
import com.velsanix.zaipin.main.JobCategoryActivity;
import com.velsanix.zaipin.main.JobDetailActivity;
import com.velsanix.zaipin.main.MainActivity;
import com.velsanix.zaipin.main.enterprise.EnterpriseJob;
import com.velsanix.zaipin.main.enterprise.JobEditActivity;
import com.velsanix.zaipin.thirdparty.pullToRefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J46 job list and J47 job editor. */
public class JobEditTest extends EnterpriseBase {
    /**
     * Static so category names stay distinct across all tests in one run; it is incremented before
     * use, so the first name ends in 1.
     */
    private static int categories;

    @Test
    public void jobListSwitchesDeletesOpensAddsAndReloadsAfterAnEdit() throws Exception {
        Account a = company(true);
        Category c = category();
        // The salary code 3 given here is the one the editor later shows as "2k-4k".
        Job cashier = server.addJob(a.company, c, "收银员", 3, 0), clerk = server.addJob(a.company, c, "理货员", 4, 20);
        // The unpublished job is listed first and shows as not open, as the next assertions
        // expect.
        clerk.published = false;
        Activity list = open(home(a), R.id.tv_position_info);
        // Three rows means two jobs plus the add card.
        ListView lv = rows(list, 3);
        assertEquals("理货员", job(lv, 0).jobName);
        assertFalse(job(lv, 0).isOpen);
        // The add card has no job behind it, so its adapter item is null.
        assertNull(lv.getAdapter().getItem(2));

        // Row 1 is the published cashier. The adapter is checked first because the server model
        // changes only once the request has been answered.
        row(lv, 1).findViewById(R.id.view_switch).performClick();
        waitFor(() -> !job(lv, 1).isOpen);
        assertFalse(cashier.published);
        // Row 0 is the unpublished clerk. Deleting it needs the confirmation dialog.
        row(lv, 0).findViewById(R.id.tv_delete).performClick();
        confirm();
        // The count drops from 3 to 2, leaving one job plus the add card.
        waitFor(() -> lv.getAdapter().getCount() == 2);
        assertFalse(server.jobs().contains(clerk));

        // With the clerk gone, row 0 is the cashier. Its detail screen receives the id as a string
        // extra.
        row(lv, 0).performClick();
        Intent detail = next(list);
        assertEquals(JobDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(cashier.id), detail.getStringExtra("jobId"));
        // Row 1 is now the add card. Its intent carries no jobId, which puts the editor in add
        // mode.
        row(lv, 1).findViewById(R.id.tv_add).performClick();
        Intent add = next(list);
        assertEquals(JobEditActivity.class.getName(), add.getComponent().getClassName());
        assertNull(add.getStringExtra("jobId"));

        row(lv, 0).findViewById(R.id.tv_edit).performClick();
        // The editor is built from the intent the list started, so it receives the cashier's
        // jobId.
        Activity edit = Robolectric.buildActivity(JobEditActivity.class, next(list)).setup().get();
        TextView name = edit.findViewById(R.id.et_job_name);
        // The editor fills its fields only after the job has loaded, so the test waits for the
        // name.
        waitFor(() -> name.getText().toString().equals("收银员"));
        assertEquals("2k-4k", text(edit, R.id.normal_sallary, R.id.tv_content));
        name.setText("收银主管");
        click(edit, R.id.tv_right);
        // The list must reload by itself after the editor closes. The count staying at 2 shows the
        // reload replaces the rows rather than adding to them.
        waitFor(() -> edit.isFinishing() && job(lv, 0).jobName.equals("收银主管"));
        assertEquals("收银主管", cashier.title);
        assertEquals(2, lv.getAdapter().getCount());
    }

    @Test
    public void failedPublishSwitchKeepsTheJobsState() throws Exception {
        Account a = company(true);
        server.addJob(a.company, category(), "搬运工", 3, 0);
        Activity home = home(a), list = open(home, R.id.tv_position_info), other = open(home, R.id.tv_position_info);
        ListView lv = rows(list, 2), stale = rows(other, 2);
        row(lv, 0).findViewById(R.id.tv_delete).performClick();
        confirm();
        waitFor(() -> lv.getAdapter().getCount() == 1);
        row(stale, 0).findViewById(R.id.view_switch).performClick();
        // The server refuses the toggle for the deleted job. The stale row must stay open, both in
        // its model and in its switch's selected state.
        toast("职位不存在");
        assertTrue(job(stale, 0).isOpen);
        assertTrue(row(stale, 0).findViewById(R.id.view_switch).isSelected());
    }

    @Test
    public void newJobIsCheckedSavedAndShownOnThePersonMapAroundItsCompany() throws Exception {
        Account a = company(true);
        Category c = category();
        Activity home = home(a);
        Activity list = open(home, R.id.tv_position_info);
        // The add flow starts only once the app's job type list holds the new category, so the
        // chooser opened later can offer it.
        waitFor(() -> global().jobTypeList().stream().anyMatch(t -> t.jobTypeName.equals(c.name)));
        // The company has no jobs yet, so the only row is the add card.
        row(rows(list, 1), 0).findViewById(R.id.tv_add).performClick();
        Activity edit = Robolectric.buildActivity(JobEditActivity.class, next(list)).setup().get();
        assertText("添加职位", edit, R.id.tv_bar_title);
        // Each save attempt before a field is filled checks that field's refusal toast. Together
        // they show the order of checks: name, category, salary, experience, then job nature.
        // Education and reward are set without a refusal being tested.
        save(edit, "请输入工作名称");
        ((TextView) edit.findViewById(R.id.et_job_name)).setText("面点师");
        save(edit, "请选择公司的职位类别");
        click(edit, R.id.normal_job_category);
        // The chooser is started for a result. The test runs it itself and hands its result back
        // to the editor.
        Intent ask = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity choose = Robolectric.buildActivity(JobCategoryActivity.class, ask).setup().get();
        ViewGroup grid = choose.findViewById(R.id.linear_wrap_layout);
        // Taps the tile whose text matches the new category; other tiles are left alone.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i)).getText().toString().equals(c.name)) grid.getChildAt(i).performClick();
        }
        shadowOf(edit).receiveResult(ask, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals(c.name, text(edit, R.id.normal_job_category, R.id.tv_content));
        save(edit, "请选择薪资范围");
        click(edit, R.id.normal_sallary);
        pick(2);
        save(edit, "请选工作经验");
        click(edit, R.id.normal_experience);
        pick(3);
        save(edit, "请选择工作性质");
        click(edit, R.id.normal_property);
        pick(1);
        click(edit, R.id.normal_education);
        pick(4);
        click(edit, R.id.normal_reward);
        // Tapping the reward item first shows the rules dialog. The choice list appears only after
        // that dialog is confirmed.
        assertEquals("悬赏规则", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        confirm();
        pick(5);
        assertEquals("悬赏50元", text(edit, R.id.normal_reward, R.id.tv_content));
        click(edit, R.id.tv_right);
        waitFor(edit::isFinishing);
        // Matches on the company object's identity to find the job the editor created.
        Job saved = server.jobs().stream().filter(j -> j.company == a.company).findFirst().get();
        assertEquals("面点师", saved.title);
        assertEquals(c, saved.category);
        // Picks 2, 3, 1, 4 and 5 are stored as salary 3, experience 4, nature 2, education 6 and
        // reward 50.
        assertEquals("3/4/2/6/50", saved.xinchou + "/" + saved.jingyan + "/" + saved.xingzhi + "/" + saved.xueli + "/" + saved.xuanshang);
        // The list reloads to the new job plus the add card.
        assertEquals("面点师", job(rows(list, 2), 0).jobName);

        // Switches the app to guest job-seeker mode so MainActivity shows the map.
        global().setLogin(false);
        global().setIsEnterprise(false);
        // The location comes from these system properties. The finally block clears them so they
        // do not reach later tests.
        System.setProperty("zaipin.location.lat", "23.1070");
        System.setProperty("zaipin.location.lon", "113.3240");
        System.setProperty("zaipin.location.city", "广州市");
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            MainActivity main = start(MainActivity.class);
            ViewGroup tabs = main.findViewById(R.id.scroll_content);
            // The category tabs and a located city must both be present before a tab can be
            // tapped.
            waitFor(() -> tabs.getChildCount() > 0 && global().getLocation().getCity() != null);
            // Lets earlier marker replies arrive first, so they cannot replace the markers loaded
            // for the tapped category.
            quiet();
            for (int i = 0; i < tabs.getChildCount(); i++) {
                // Taps the tab whose label is the new category's name.
                if (((TextView) tabs.getChildAt(i).findViewById(R.id.tv_text)).getText().toString().equals(c.name)) {
                    tabs.getChildAt(i).performClick();
                }
            }
            BaiduMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
            // A marker for the job is recognised by the serializable "jobId" in its extra info.
            waitFor(() -> map.getMarkers().stream().anyMatch(m -> Integer.valueOf(saved.id).equals(m.getExtraInfo().getSerializable("jobId"))));
            // Takes the first marker and expects it to sit at the company's latitude, within 1e-9.
            Marker marker = map.getMarkers().get(0);
            assertEquals(a.company.lat, marker.getPosition().latitude, 1e-9);
        } finally {
            System.clearProperty("zaipin.location.lat");
            System.clearProperty("zaipin.location.lon");
            System.clearProperty("zaipin.location.city");
        }
    }

    private static Category category() {
        // The pre-increment makes each call produce a new name and a new server category.
        return server.addCategory("六号类别" + ++categories);
    }

    /** The job list's rows, once the given count (jobs and the add card) has arrived. */
    private static ListView rows(Activity list, int count) {
        // The ListView inside the pull-to-refresh wrapper.
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.refresh_list)).getRefreshableView();
        // The adapter stays null until the first load, so the null check comes before the count.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
        return lv;
    }

    private static EnterpriseJob job(ListView lv, int position) {
        // The cast holds for job rows. For the add card the item is null.
        return (EnterpriseJob) lv.getAdapter().getItem(position);
    }

    private static View row(ListView lv, int position) {
        ListAdapter adapter = lv.getAdapter();
        // Builds a fresh view from the adapter's current data on each call (no convertView). This
        // is why the test fetches the row again after every change.
        return adapter.getView(position, null, lv);
    }

    private static void save(Activity edit, String refusal) {
        // Taps the save button and expects the latest toast to be the given refusal.
        click(edit, R.id.tv_right);
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity activity, int item, int id) {
        // Finds the given child, such as the content TextView, inside a composite item.
        return ((TextView) activity.findViewById(item).findViewById(id)).getText().toString();
    }

    /** Waits until no request has shown its loading dialog for a second, so no earlier reply is on its way. */
    private static void quiet() {
        // The one-element array lets the lambda reset the start time. Any LoadingDialog still
        // showing restarts the 1000 ms window, and the wait ends only after a full second without
        // one.
        long[] since = {System.currentTimeMillis()};
        waitFor(() -> {
            if (ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog && d.isShowing())) {
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 1000;
        });
    }
}

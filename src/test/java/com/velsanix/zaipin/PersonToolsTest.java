/*
 * Drives the job seeker's tools in Robolectric against `server`: search with paging, favourites
 * with paging and swipe-to-delete, interview invitations, résumé editing and preview, avatar
 * change through gallery or camera plus crop, feedback, and the about screen. Accounts are seeded
 * on `server` with numbered mobiles and names, then logged in before the activity starts. Account
 * fields are changed only while holding the server's lock. Lists are read through `rows`, which
 * drops header and footer, so counts and positions refer to data rows only. `answer` plays the
 * outside app behind each started-for-result intent, writing the output file it asks for.
 */
package com.velsanix.zaipin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velsanix.zaipin.backend.Model.Account;
import com.velsanix.zaipin.backend.Model.Job;
import com.velsanix.zaipin.backend.Model.Upload;
import com.velsanix.zaipin.main.CompanyPreviewActivity;
import com.velsanix.zaipin.main.FeedBackActivity;
import com.velsanix.zaipin.main.JobDetailActivity;
import com.velsanix.zaipin.main.PositionDetailActivity;
import com.velsanix.zaipin.main.enterprise.ResumePreViewActivity;
import com.velsanix.zaipin.main.personal.AboutUsActivity;
import com.velsanix.zaipin.main.personal.EnterpriseInviteActivity;
import com.velsanix.zaipin.main.personal.MyFavoriteActivity;
import com.velsanix.zaipin.main.personal.MyResumeActivity;
import com.velsanix.zaipin.main.personal.SearchActivity;
import com.velsanix.zaipin.thirdparty.custom.NormalItemView;
import com.velsanix.zaipin.thirdparty.pullToRefresh.PullToRefreshListView;
import com.velsanix.zaipin.thirdparty.swipeListView.PullToRefreshSwipeMenuListView;


import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J30-J33, J36, J37: search, favourites, invitations, my resume, feedback, about us. */
public class PersonToolsTest extends AppTestBase {
    /**
     * Shared counter behind every mobile and name in this class.
     */
    private static int n;

    private static String mobile() {
        // Arguments are evaluated left to right, so in `person()` this increment runs before `n`
        // is added to the name. Mobile and name therefore share one number.
        n++;
        return mobile("156");
    }

    private static Account person() {
        return server.addPerson(mobile(), "123456", "小陆" + n);
    }

    private static Account company() {
        return server.addEnterprise(mobile(), "123456", "伍号工具公司" + n, 39.92, 116.41, true);
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String item(Activity a, int id) {
        // A NormalItemView's value, not its label.
        return ((NormalItemView) a.findViewById(id)).getContentText();
    }

    /** The screen's own rows, without the list's header and footer. */
    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Unwraps only when the list added a header or footer. Otherwise the adapter is used as it
        // is.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static ListView refreshList(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.refresh_list)).getRefreshableView();
    }

    /**
     * Twelve jobs match the first term and one matches only the second. Together they test paging
     * and how one result set replaces another.
     */
    @Test
    public void searchShowsRecommendedThenResultsThatReplaceEachOtherAndOpensOne() throws Exception {
        Account c = company();
        for (int i = 0; i < 12; i++) {
            server.addJob(c.company, null, "伍搜甲" + i, 3, 0);
        }
        Job other = server.addJob(c.company, null, "伍搜乙", 3, 10);
        SearchActivity s = start(SearchActivity.class);
        ListView list = refreshList(s);
        // Before any search the list shows recommended jobs, marked by the recommend label.
        waitFor(() -> rows(list).getCount() > 0);
        assertEquals(View.VISIBLE, s.findViewById(R.id.tv_recommend).getVisibility());

        click(s, R.id.tv_search);
        // An empty condition is refused before any request is sent.
        assertEquals("请输入有效的搜索条件", ShadowToast.getTextOfLatestToast());
        ((EditText) s.findViewById(R.id.et_condition)).setText("伍搜甲");
        click(s, R.id.tv_search);
        waitFor(() -> "搜索出12个结果".equals(text(s, R.id.tv_search_count)));
        assertEquals(View.GONE, s.findViewById(R.id.tv_recommend).getVisibility());
        // Only the first page of 10 arrives. Pulling up loads the remaining 2, for 12.
        assertEquals(10, rows(list).getCount());
        s.onPullUpToRefresh(null);
        waitFor(() -> rows(list).getCount() == 12);

        ((EditText) s.findViewById(R.id.et_condition)).setText("伍搜乙");
        click(s, R.id.tv_search);
        waitFor(() -> "搜索出1个结果".equals(text(s, R.id.tv_search_count)));
        // The new search replaces the rows: the count is 1, not 13.
        assertEquals(1, rows(list).getCount());
        rows(list).getView(0, null, list).performClick();
        Intent open = shadowOf(s).getNextStartedActivity();
        assertEquals(PositionDetailActivity.class.getName(), open.getComponent().getClassName());
        // The position screen receives companyId and jobId as int extras.
        assertEquals(c.company.id, open.getIntExtra("companyId", 0));
        assertEquals(other.id, open.getIntExtra("jobId", 0));
    }

    private static void touch(View v, int action, float x, float y) {
        // Down and event times are 0 and the meta state is 0. The event is recycled once it has
        // been dispatched.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void favouritesArePagedSwipedAwayAndOpened() throws Exception {
        Account p = person();
        Account c = company();
        Job[] jobs = new Job[11];
        for (int i = 0; i < jobs.length; i++) {
            jobs[i] = server.addJob(c.company, null, "收藏职位" + i, 3, 0);
            synchronized (server) {
                p.favourites.put(jobs[i].id, (long) i);
            }
        }
        loggedIn(p);
        MyFavoriteActivity f = start(MyFavoriteActivity.class);
        PullToRefreshSwipeMenuListView list = f.findViewById(R.id.refresh_list);
        // First page of 10. The list's last position is the "more" footer, which loads the
        // eleventh.
        waitFor(() -> rows(list).getCount() == 10);
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick(); // the "more" footer
        waitFor(() -> rows(list).getCount() == 11);

        // Swipe row 1 (list position 2, below the header) to the left, then tap its delete item.
        ViewGroup row = (ViewGroup) list.getChildAt(2 - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, 300, y);
        // Moves left from x 300 to 60 in steps of 20, far enough for the row's swipe menu to open.
        for (int x = 280; x >= 60; x -= 20) {
            touch(list, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(list, MotionEvent.ACTION_UP, 60, y);
        // The content child (index 0) has moved left, showing the menu child (index 1). Its first
        // item is delete.
        assertTrue(row.getChildAt(0).getTranslationX() < 0);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        waitFor(() -> rows(list).getCount() == 10);
        // Row 1 held jobs[9], so only that favourite is gone.
        assertFalse(p.favourites.containsKey(jobs[9].id));
        assertTrue(p.favourites.containsKey(jobs[10].id));

        // List position 1 is the first data row below the header, now jobs[10].
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(f).getNextStartedActivity();
        assertEquals(JobDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(String.valueOf(jobs[10].id), open.getStringExtra("jobId"));
        // to_uid is the owning company account's uid, passed as a string.
        assertEquals(String.valueOf(c.uid), open.getStringExtra("to_uid"));
    }

    @Test
    public void invitationsListTheCompaniesAndOpenOne() {
        Account p = person();
        Account first = company(), last = company();
        server.addInvite(first.company, p, "服务员");
        server.addInvite(last.company, p, "厨师");
        loggedIn(p);
        EnterpriseInviteActivity e = start(EnterpriseInviteActivity.class);
        ListView list = refreshList(e);
        waitFor(() -> rows(list).getCount() == 2);
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("邀请您面试的企业有2家", text(header.findViewById(R.id.to_total)));
        View row = rows(list).getView(0, null, list);
        assertEquals(last.company.title, text(row.findViewById(R.id.tv_job_name)));
        row.performClick();
        Activity preview = follow(e);
        assertTrue(preview instanceof CompanyPreviewActivity);
        waitFor(() -> last.company.title.equals(text(preview, R.id.tv_job_name)));
        assertEquals("公司详情", text(preview, R.id.tv_bar_title));
    }

    private static void pick(int position) {
        // Taps a row in the latest dialog's choice list; the item id passed equals the position.
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.lv_listview);
        choices.performItemClick(null, position, position);
    }

    @Test
    public void resumeIsLoadedEditedSavedAndPreviewed() throws Exception {
        // A profile with no details set shows the default education text.
        withProfile(person());
        MyResumeActivity blank = start(MyResumeActivity.class);
        settle();
        assertEquals("学历不限", item(blank, R.id.normal_education));
        Account p = person();
        withProfile(p);
        // The details are set after `withProfile`, under the server lock, and before the screen
        // loads them.
        synchronized (server) {
            p.fullname = "陆小";
            p.sex = 2;
            p.bornYear = "1990-03-05";
            p.xueli = 6;
            p.jingyan = 2;
            p.description = "能吃苦";
        }
        MyResumeActivity r = start(MyResumeActivity.class);
        waitFor(() -> "陆小".equals(item(r, R.id.normal_name)));
        assertTrue(r.findViewById(R.id.tv_female).isSelected());
        assertEquals("1990年03月05日", item(r, R.id.normal_birth));
        // Education code 6 shows as 大专 and experience code 2 as 无经验. After the picks below, they
        // are saved as 7 and 4.
        assertEquals("大专", item(r, R.id.normal_education));
        assertEquals("无经验", item(r, R.id.normal_experience));
        // The counter shows length over a 600 maximum; the seeded text has 3 characters.
        assertEquals("3/600", text(r, R.id.tv_text_count));

        click(r, R.id.tv_male);
        click(r, R.id.normal_birth);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The DatePicker month is zero-based, so 6 is July and is shown as 07.
        date.updateDate(1992, 6, 8);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the main looper a moment so the date set in the dialog reaches the item view.
        idleFor(1);
        assertEquals("1992年07月08日", item(r, R.id.normal_birth));
        click(r, R.id.normal_education);
        pick(5);
        assertEquals("本科", item(r, R.id.normal_education));
        click(r, R.id.normal_experience);
        pick(3);
        assertEquals("1-3年", item(r, R.id.normal_experience));
        ((EditText) r.findViewById(R.id.et_info)).setText("吃苦耐劳，认真负责");
        // The new text has 9 characters.
        assertEquals("9/600", text(r, R.id.tv_text_count));

        click(r, R.id.tv_right);
        waitFor(() -> "个人信息保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Tapping the male option changed sex from 2 (female, as selected above) to 1.
        assertEquals(1, p.sex);
        assertEquals("1992-07-08", p.bornYear);
        assertEquals(7, p.xueli);
        assertEquals(4, p.jingyan);
        assertEquals("吃苦耐劳，认真负责", p.description);

        click(r, R.id.tv_preview);
        Activity preview = follow(r);
        assertTrue(preview instanceof ResumePreViewActivity);
        assertEquals("姓名    陆小", text(preview, R.id.tv_name));
        assertEquals("性别    男", text(preview, R.id.tv_gender));
        assertEquals("最高学历    本科", text(preview, R.id.tv_education));
        // Previewing one's own résumé hides the operation bar.
        assertEquals(View.GONE, preview.findViewById(R.id.view_operation).getVisibility());
    }

    @Test
    public void saveNeedsTheNameAndLeavesOutAnUnsetBirthDate() {
        Account p = withProfile(person());
        MyResumeActivity r = start(MyResumeActivity.class);
        waitFor(() -> p.nickname.equals(item(r, R.id.normal_nickname)));
        click(r, R.id.tv_right);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        ((NormalItemView) r.findViewById(R.id.normal_name)).setContentText("陆大");
        click(r, R.id.tv_right);
        waitFor(() -> "陆大".equals(p.fullname));
        assertEquals("", p.bornYear);
    }

    /** Plays the other app behind a request: writes a photo to its EXTRA_OUTPUT and answers OK. */
    private static File answer(Activity a, String action, byte[] photo, Intent data) throws Exception {
        // Takes the next started-for-result request and checks its action.
        IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        Uri out = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only requests that carry EXTRA_OUTPUT get a file. The photo bytes go to that path, and
        // the file is returned so the caller can check it later.
        File file = out == null ? null : new File(out.getPath());
        if (file != null) Files.write(file.toPath(), photo);
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, data);
        return file;
    }

    @Test
    public void avatarIsChangedFromTheGalleryAndTheCameraThroughTheCrop() throws Exception {
        Account p = withProfile(person());
        MyResumeActivity r = start(MyResumeActivity.class);
        // Opening the screen asks for the camera permission first. The test consumes that request
        // so the checks below see only the photo requests.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, // the camera, asked at open
                shadowOf(r).getNextStartedActivityForResult().intent.getAction());
        click(r, R.id.iv_portrait);
        // Without storage permission the avatar cannot be changed at all.
        assertEquals("你还没有授权App存储权限,无法修改头像", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(r, R.id.iv_portrait);
        pick(0);
        // Storage alone is not enough for the camera option (item 0): it shows a toast and starts
        // nothing.
        assertEquals("你还没有授权App拍照权限,无法修改头像", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(r).getNextStartedActivityForResult());

        File picked = new File(r.getCacheDir(), "gallery.jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        byte[] crop = {(byte) 0xFF, (byte) 0xD8, 9, 9};
        click(r, R.id.iv_portrait);
        pick(1);
        // Item 1 is the gallery. Its result carries the picked file's URI, which then goes into a
        // crop request.
        answer(r, Intent.ACTION_PICK, null, new Intent().setData(Uri.fromFile(picked)));
        answer(r, "com.android.camera.action.CROP", crop, null);
        waitFor(() -> !p.picture.isEmpty() && global().userInfo() != null
                && p.picture.equals(global().userInfo().avatar));
        Upload upload = server.uploads().stream().filter(u -> u.url.equals(p.picture)).findFirst().get();
        // The uploaded bytes are the crop output, not the picked file's bytes.
        assertArrayEquals(crop, upload.bytes);
        assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
        // The picked gallery file is left in place.
        assertTrue(picked.exists());

        String fromGallery = p.picture;
        camera();
        click(r, R.id.iv_portrait);
        pick(0);
        File shot = answer(r, MediaStore.ACTION_IMAGE_CAPTURE, new byte[]{4, 5, 6}, null);
        // Peeks without consuming, so `answer` can still take the crop request. Its data is the
        // URI of the camera shot.
        IntentForResult cropRequest = shadowOf(r).peekNextStartedActivityForResult();
        assertEquals(Uri.fromFile(shot), cropRequest.intent.getData());
        answer(r, "com.android.camera.action.CROP", crop, null);
        waitFor(() -> !p.picture.equals(fromGallery) && p.picture.equals(global().userInfo().avatar));
        // Unlike the gallery file, the camera shot is deleted once the avatar has been changed.
        assertFalse(shot.exists());
    }

    @Test
    public void feedbackOfFewerThanFourCharactersIsRefusedThenSent() throws Exception {
        Account p = person();
        loggedIn(p);
        FeedBackActivity f = start(FeedBackActivity.class);
        EditText content = f.findViewById(R.id.et_text);
        // Four characters counting the two spaces, yet refused. The check counts only the trimmed
        // text.
        content.setText(" 好用 ");
        click(f, R.id.tv_send);
        assertEquals("亲，你提交的意见太少了哟！", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1000); // the send button ignores a second tap within a second
        content.setText("地图找工作很方便");
        ((EditText) f.findViewById(R.id.et_contact)).setText("qq 10086");
        click(f, R.id.tv_send);
        waitFor(f::isFinishing);
        assertEquals("谢谢您提交宝贵意见！", ShadowToast.getTextOfLatestToast());
        // The device info sent with feedback is Build.MODEL and Build.VERSION.RELEASE joined by a
        // colon.
        assertTrue(server.feedback().stream().anyMatch(m -> m.from == p && m.content.equals("地图找工作很方便")
                && m.contact.equals("qq 10086") && m.info.equals(Build.MODEL + ":" + Build.VERSION.RELEASE)));
        // Exactly one message from this account, so the refused attempt sent nothing.
        assertEquals(1, server.feedback().stream().filter(m -> m.from == p).count());
    }

    @Test
    public void aboutUsShowsTheVersionAndOpensTheWebSite() {
        AboutUsActivity a = start(AboutUsActivity.class);
        // Tapping the site link starts an ACTION_VIEW intent with the site's URI.
        assertEquals("软件版本：1.0.3", text(a, R.id.tv_version_name));
        click(a, R.id.tv_net);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("http://www.recruitapp.example"), web.getData());
    }
}

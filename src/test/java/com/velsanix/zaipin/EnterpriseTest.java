/*
 * Covers the enterprise home drawer with accounts made by EnterpriseBase.company, each with its
 * own mobile number so tests do not share server records. Tests change the server's company record
 * directly, then post a REQUEST_RE_QUERY_USER_INFO event on EventBus and wait until the home shows
 * the reloaded profile before the next tap. Screens behind drawer entries are built with open,
 * those started from inside a screen are read with next or follow. List checks poll the adapter
 * count because rows arrive asynchronously.
 */
package com.velsanix.zaipin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velsanix.zaipin.backend.Model.Account;
import com.velsanix.zaipin.enums.UpdateType;
import com.velsanix.zaipin.main.MainEnterpriseActivity;
import com.velsanix.zaipin.main.enterprise.AgreeRecruitActivity;
import com.velsanix.zaipin.main.enterprise.BlackListActivity;
import com.velsanix.zaipin.main.enterprise.EnterpriseIntroduceActivity;
import com.velsanix.zaipin.main.enterprise.EnterpriseJobListActivity;
import com.velsanix.zaipin.main.enterprise.ResumePreViewActivity;
import com.velsanix.zaipin.main.enterprise.model.BlackListMode;
import com.velsanix.zaipin.model.UpdateTypeModel;
import com.velsanix.zaipin.readwrite.SDCardUtils;
import com.velsanix.zaipin.thirdparty.pullToRefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Enterprise drawer: J38 recruiting switch, J39 approval gate, J40 certification, J41 applicants, J42 blacklist, J43 resume. */
public class EnterpriseTest extends EnterpriseBase {
    /**
     * Counter behind the 16607 mobile numbers of seekers made by person, keeping each unique
     * within the run.
     */
    private static int persons;

    @Test
    public void recruitingSwitchTurnsOffAndAFailedTurnOnRestoresTheFlag() throws Exception {
        Account a = company(true);
        MainEnterpriseActivity home = home(a);
        TextView recruit = home.findViewById(R.id.tv_recruit);
        // An approved company starts online, so the switch shows selected.
        assertTrue(recruit.isSelected());
        recruit.performClick();
        waitFor(() -> !recruit.isSelected());
        assertFalse(a.company.online);

        // With a blank title, turning recruiting on is refused: a toast, and the switch, the app
        // flag and the server flag all stay off.
        a.company.title = "";
        recruit.performClick();
        toast("请先完善企业信息");
        assertFalse(recruit.isSelected());
        assertFalse(global().inRecruiting());
        assertFalse(a.company.online);

        a.company.title = "六号公司";
        // Restoring the title and re-querying the profile does not turn recruiting back on by
        // itself; that takes a tap.
        EventBus.getDefault().post(new UpdateTypeModel(false, UpdateType.REQUEST_RE_QUERY_USER_INFO));
        settle();
        assertFalse(recruit.isSelected());
        recruit.performClick();
        waitFor(recruit::isSelected);
        assertTrue(a.company.online);

        recruit.performClick();
        waitFor(() -> !recruit.isSelected());
        // global().inRecruiting must still read false after endProcess.
        endProcess();
        assertFalse(global().inRecruiting());
    }

    @Test
    public void entriesNeedApprovalAndTheJobListASavedCompany() throws Exception {
        Account a = company(false);
        MainEnterpriseActivity home = home(a);
        assertText("未认证", home, R.id.tv_auth);
        // While unapproved, each gated entry shakes the auth label, toasts no_approved and starts
        // nothing; clearing the animation first makes each check see a new one.
        for (int entry : new int[]{R.id.tv_agree_invite, R.id.tv_enterpraise_introduce, R.id.tv_position_info}) {
            home.findViewById(R.id.tv_auth).clearAnimation();
            home.findViewById(entry).performClick();
            assertNotNull(home.findViewById(R.id.tv_auth).getAnimation());
            toast(home.getString(R.string.no_approved));
            assertNull(next(home));
        }

        // Approved but with a blank title: three entries open, while the job list is refused until
        // the profile is complete.
        a.company.auth = "yes";
        a.company.title = "";
        EventBus.getDefault().post(new UpdateTypeModel(false, UpdateType.REQUEST_RE_QUERY_USER_INFO));
        waitFor(() -> text(home, R.id.tv_auth).equals("已认证"));
        assertEquals(AgreeRecruitActivity.class, open(home, R.id.tv_agree_invite).getClass());
        assertEquals(EnterpriseIntroduceActivity.class, open(home, R.id.tv_enterpraise_introduce).getClass());
        assertEquals(BlackListActivity.class, open(home, R.id.tv_black_list).getClass());
        click(home, R.id.tv_position_info);
        toast("请先完善企业介绍资料");
        assertNull(next(home));

        a.company.title = "六号公司";
        EventBus.getDefault().post(new UpdateTypeModel(false, UpdateType.REQUEST_RE_QUERY_USER_INFO));
        // Waiting on completeEnterInfo makes sure the re-queried profile has arrived before the
        // job list entry is tapped.
        waitFor(() -> global().userInfo().completeEnterInfo);
        assertEquals(EnterpriseJobListActivity.class, open(home, R.id.tv_position_info).getClass());
    }

    @Test
    public void certificationChecksTheFormAndUploadsTheLicenceFromGalleryOrCamera() throws Exception {
        Account a = company(false);
        Activity auth = open(home(a), R.id.tv_auth);
        TextView name = auth.findViewById(R.id.et_real_name), num = auth.findViewById(R.id.et_num);
        // The form is checked one field per submit: name, ID number, then licence.
        click(auth, R.id.tv_submit);
        toast("请输入身份证姓名");
        name.setText("张六");
        click(auth, R.id.tv_submit);
        toast("请输入身份证号码");
        num.setText("110101199001011234");
        click(auth, R.id.tv_submit);
        toast("请上传营业执照");

        // Directory of the app's saved images; each licence chosen adds one file there, counted
        // below.
        File img = new File(SDCardUtils.getImgPath(auth, "x")).getParentFile();
        click(auth, R.id.iv_license);
        // Row 1 of the source dialog is the gallery, row 0 the camera.
        pick(1);
        pickPhoto(auth);
        assertEquals(1, img.list().length);
        camera();
        click(auth, R.id.iv_license);
        pick(0);
        takePhoto(auth);
        assertEquals(2, img.list().length);
        // Choosing licences only writes local files; nothing is uploaded before submit.
        assertNull(a.company.licence);

        click(auth, R.id.tv_submit);
        // Submit uploads the licence and then shows a dialog; both are awaited since the request
        // is asynchronous.
        waitFor(() -> a.company.licence != null && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        assertEquals("您已成功提交认证信息，请耐心等待后台审核",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        // The server marks the company pending and keeps the ID number and non-empty licence
        // bytes.
        assertEquals("pending", a.company.auth);
        assertEquals("110101199001011234", a.company.idNum);
        assertTrue(a.company.licence.bytes.length > 0);
        confirm();
        assertTrue(auth.isFinishing());
    }

    @Test
    public void acceptedApplicantsListedAndOneResumeOpened() throws Exception {
        Account a = company(true);
        Account p1 = person("李一"), p2 = person("王二");
        server.addInvite(a.company, p1, "服务员");
        server.addInvite(a.company, p2, "厨师");
        Activity list = open(home(a), R.id.tv_agree_invite);
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.refresh_list)).getRefreshableView();
        waitFor(() -> lv.getAdapter().getCount() == 2);
        // 王二's invite was added last and is row 0, so the newest invite comes first.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("王二", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("厨师", ((TextView) row.findViewById(R.id.tv_position)).getText().toString());
        row.performClick();
        Activity resume = follow(list);
        // The resume shows the full name set by person, not the nickname.
        waitFor(() -> text(resume, R.id.tv_name).contains("王二的全名"));
    }

    @Test
    public void blacklistPagesOpensAResumeAndDeletesTheSwipedRow() throws Exception {
        Account a = company(true);
        // Eleven entries whose values rise from 1500000000 to 1500000010.
        for (int i = 0; i < 11; i++) {
            a.blacklist.put(person("黑" + i).uid, 1500000000L + i);
        }
        BlackListActivity black = (BlackListActivity) open(home(a), R.id.tv_black_list);
        ListView lv = black.findViewById(R.id.refresh_list);
        // Counts include two wrapper views: 12 means ten rows on the first page, and onLoadMore
        // brings the eleventh, making 13.
        waitFor(() -> lv.getAdapter().getCount() == 12);
        black.onLoadMore();
        waitFor(() -> lv.getAdapter().getCount() == 13);
        BaseAdapter rows = (BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // Rows run from the highest value, 黑10, down to 黑0.
        assertEquals("黑10", nickname(rows, 0));
        assertEquals("黑0", nickname(rows, 10));

        String third = ((BlackListMode) rows.getItem(2)).uid;
        // List position 3 is row 2 behind the header view, so the resume opened is for that row's
        // uid.
        lv.performItemClick(null, 3, 0);
        assertEquals(third, next(black).getStringExtra("uid"));

        // The row's second child holds the swipe menu, whose first child is the delete button.
        View row = rows.getView(2, null, lv);
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
        // Deleting leaves ten rows, and row 2 is now 黑7, the former row 3.
        waitFor(() -> rows.getCount() == 10);
        // The blacklist is keyed by Integer uid, so the string uid is converted before the lookup.
        assertFalse(a.blacklist.containsKey(Integer.valueOf(third)));
        assertEquals("黑10", nickname(rows, 0));
        assertEquals("黑7", nickname(rows, 2));
    }

    @Test
    public void resumeShowsTheProfileAndAddsAndRemovesFromTheBlacklist() {
        Account a = company(true), p = person("赵三");
        loggedIn(a);
        Activity resume = start(ResumePreViewActivity.class, new Intent().putExtra("uid", String.valueOf(p.uid)));
        waitFor(() -> text(resume, R.id.tv_phone).contains(p.phone));
        assertTrue(text(resume, R.id.tv_name).contains("赵三的全名"));
        View button = resume.findViewById(R.id.tv_add_to_balcklist);
        // The operation bar is visible for a company viewing the resume.
        assertEquals(View.VISIBLE, resume.findViewById(R.id.view_operation).getVisibility());
        // The same button toggles: the first tap adds and selects, the second removes and
        // deselects, each with its own toast and server change.
        click(resume, R.id.tv_add_to_balcklist);
        toast("已添加到黑名单");
        assertTrue(button.isSelected());
        assertTrue(a.blacklist.containsKey(p.uid));
        click(resume, R.id.tv_add_to_balcklist);
        toast("已从黑名单中删除");
        assertFalse(button.isSelected());
        assertFalse(a.blacklist.containsKey(p.uid));
    }

    private static String nickname(BaseAdapter rows, int position) {
        return ((BlackListMode) rows.getItem(position)).nickname;
    }

    private static Account person(String nickname) {
        // Numbers continue from persons across tests, and the full name is set before any screen
        // reads it.
        Account p = server.addPerson(String.format("16607%06d", ++persons), "123456", nickname);
        p.fullname = nickname + "的全名";
        return p;
    }
}

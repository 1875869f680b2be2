/*
 * Exercises the enterprise profile screen and the map address picker through EnterpriseBase's
 * helpers. A profile is opened from the drawer of a freshly made company, edited through text
 * fields and list dialogs picked by row, located through a real LocationToAddressActivity whose
 * result is handed back by hand, and saved with the title-bar button. Assertions then read the
 * server's company record. The static block seeds one province, city and district chain that the
 * region picks select, and the tests share the global district and province lists.
 */
package com.velsanix.zaipin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.velsanix.zaipin.backend.Model.Account;
import com.velsanix.zaipin.main.CompanyPreviewActivity;
import com.velsanix.zaipin.main.enterprise.LocationToAddressActivity;
import com.velsanix.zaipin.model.District;
import com.velsanix.zaipin.thirdparty.custom.NormalItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J44 company profile and J45 address picker. */
public class CompanyProfileTest extends EnterpriseBase {
    static {
        // Seeded once when the class loads, before any test; the codes come back joined by slashes
        // in the saved company as 19/40/128.
        server.addDistrict("19", "广东省");
        server.addDistrict("40", "广州市");
        server.addDistrict("128", "天河区");
    }

    @Test
    public void profileLoadsIsEditedWithPhotosSavedAndPreviewed() throws Exception {
        Account a = company(true);
        server.addCompanyImage(a.company, "old.jpg", new byte[]{1});
        Activity intro = profile(a);
        ViewGroup photos = intro.findViewById(R.id.linear_layout);
        // One stored image gives two children: the photo, then the add tile at index 1.
        assertEquals(2, photos.getChildCount());
        set(intro, R.id.et_simple_name, "六号");
        set(intro, R.id.et_detail_address, "天河路208号");
        set(intro, R.id.et_welfare, "包吃，包住");
        // Industry row 1 and property row 3 are saved as 2 and 4, but size row 2 is saved as 2
        // (see the asserts after saving), so a stored code is not always the row index.
        click(intro, R.id.normal_industry);
        pick(1);
        click(intro, R.id.normal_property);
        pick(3);
        click(intro, R.id.normal_company_size);
        pick(2);
        assertEquals("物流业", item(intro, R.id.normal_industry).getContentText());
        assertEquals("合资", item(intro, R.id.normal_property).getContentText());
        // Rows 3, 0 and 2 of the three dialog levels resolve to the seeded 广东省, 广州市 and 天河区.
        region(intro, 3, 0, 2);
        assertEquals("广东省广州市天河区", item(intro, R.id.normal_company_address).getContentText());
        // The picker request carries the chosen city and district, the latter under the key
        // ditrict as spelled.
        Intent asked = position(intro, new LatLng(23.1330, 113.3230));
        assertEquals("广州市", asked.getStringExtra("city"));
        assertEquals("天河区", asked.getStringExtra("ditrict"));

        // Gallery path: row 1 of the source dialog, then a picked JPEG; the upload shows as the
        // server image count rising to 2.
        photos.getChildAt(1).findViewById(R.id.iv_img).performClick();
        pick(1);
        pickPhoto(intro);
        waitFor(() -> a.company.images.size() == 2);
        camera();
        // The add tile has moved to index 2; row 0 is the camera, whose output file takePhoto
        // writes before answering.
        photos.getChildAt(2).findViewById(R.id.iv_img).performClick();
        pick(0);
        takePhoto(intro);
        waitFor(() -> a.company.images.size() == 3);
        // Three photos plus the add tile make four children.
        assertEquals(4, photos.getChildCount());
        // Child 0 is the oldest photo, old.jpg; its close button removes it from the strip and
        // from the server.
        photos.getChildAt(0).findViewById(R.id.iv_close).performClick();
        waitFor(() -> photos.getChildCount() == 3);
        assertEquals(2, a.company.images.size());
        assertFalse(a.company.images.stream().anyMatch(u -> u.name.equals("old.jpg")));

        // All edits go out together on save; welfare typed with a full-width comma is stored with
        // an ASCII one, 包吃，包住 becoming 包吃,包住.
        click(intro, R.id.tv_right);
        toast("修改成功");
        assertEquals("六号", a.company.shortTitle);
        assertEquals(2, a.company.industry);
        assertEquals(4, a.company.property);
        assertEquals(2, a.company.size);
        assertEquals("19/40/128", a.company.province + "/" + a.company.city + "/" + a.company.area);
        assertEquals(23.1330, a.company.lat, 1e-9);
        assertEquals("天河路208号", a.company.address);
        assertEquals("包吃,包住", a.company.fuliTags);
        set(intro, R.id.et_welfare, "");
        // An empty welfare field must clear the tags; settle is used instead of toast because 修改成功
        // is already the latest toast.
        click(intro, R.id.tv_right);
        settle();
        assertEquals("", a.company.fuliTags);

        click(intro, R.id.tv_preview);
        Activity preview = follow(intro);
        assertTrue(preview instanceof CompanyPreviewActivity);
        // The preview shows the full title and the industry name rather than its code.
        assertText(a.company.title, preview, R.id.tv_job_name);
        assertText("物流业", preview, R.id.tv_industry);
        assertText("2", preview, R.id.tv_count);
    }

    @Test
    public void saveNamesTheFirstMissingFieldAndSendsNothing() throws Exception {
        Account a = company(true);
        Activity intro = profile(a);
        set(intro, R.id.et_company_name, "");
        // Each save is refused with a toast naming the first missing field, in this order: full
        // name, short name, address, location, detail address, photos.
        save(intro, "请输入公司全称");
        set(intro, R.id.et_company_name, "六号全称");
        save(intro, "请输入公司简称");
        set(intro, R.id.et_simple_name, "六号");
        save(intro, "请选择公司地址");
        region(intro, 0, 0, 2);
        // Picking a region without locating is refused, since the location must be redone after
        // the address changes.
        save(intro, "公司地址变更了，请重新定位");
        position(intro, new LatLng(39.9336, 116.4540));
        save(intro, "请输入公司详细地址");
        set(intro, R.id.et_detail_address, "三里屯路19号");
        save(intro, "请上传公司照片");
        // After six refusals nothing has reached the server: short name and province are still
        // empty.
        assertEquals("", a.company.shortTitle);
        assertEquals("", a.company.province);
        region(intro, 3, 0, 2);
        position(intro, new LatLng(23.1330, 113.3230));
        // Changing the region after a successful locate brings the relocate refusal back.
        region(intro, 0, 0, 1);
        save(intro, "公司地址变更了，请重新定位");

        // A province added to the global list after loading still shows as the dialog's last row,
        // and one pick sets the address to the province name alone.
        global().getProvinces().add(new District("33", "香港"));
        click(intro, R.id.normal_company_address);
        pick(global().getProvinces().size() - 1);
        assertEquals("香港", item(intro, R.id.normal_company_address).getContentText());
    }

    @Test
    public void addressPickerOutlinesSuggestsSearchesAndHandsBackTheTappedPosition() {
        loggedIn(company(true));
        // The picker is started directly with the city and district a profile would send.
        LocationToAddressActivity picker = picker(new Intent().putExtra("city", "北京市").putExtra("ditrict", "东城区"));
        BaiduMap map = ((SupportMapFragment) picker.getSupportFragmentManager().getFragments().get(0)).getBaiduMap();
        // The district outline is drawn as a single Polygon overlay, and the map centres near
        // latitude 39.92, within 0.03.
        waitFor(() -> map.getOverlays().size() == 1);
        assertTrue(map.getOverlays().get(0) instanceof Polygon);
        assertEquals(39.92, map.getMapStatus().target.latitude, 0.03);

        AutoCompleteTextView key = picker.findViewById(R.id.auto_searchKey);
        key.setText("站");
        // The single character 站 yields two suggestions, 北京北站 second.
        waitFor(() -> key.getAdapter().getCount() == 2);
        assertEquals("北京北站", key.getAdapter().getItem(1));
        click(picker, R.id.tv_search);
        // The search drops one marker per result; tapping the second opens a dialog with its name
        // and address.
        waitFor(() -> map.getMarkers().size() == 2);
        map.clickMarker(map.getMarkers().get(1));
        waitFor(() -> message().equals("地名：北京北站\n地址：北京市西城区北滨河路1号"));
        ShadowDialog.getLatestDialog().dismiss();

        // A search with no result only toasts, and the two earlier markers stay.
        key.setText("不存在的地方");
        click(picker, R.id.tv_search);
        toast("未找到结果");
        assertEquals(2, map.getMarkers().size());

        // A tap on bare map shows the address of that point with no place name (未知); confirming
        // returns the tapped coordinates unchanged as latitude and longitude extras.
        map.clickMap(new LatLng(39.9150, 116.4100));
        waitFor(() -> message().equals("地名：未知\n地址：北京市东城区王府井大街255号"));
        confirm();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(39.9150, shadowOf(picker).getResultIntent().getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(116.4100, shadowOf(picker).getResultIntent().getDoubleExtra("longitude", 0), 1e-9);
    }

    /** The company profile opened from the drawer, loaded, with the district data read. */
    private static Activity profile(Account a) throws Exception {
        // Waiting for the district data first means the region dialog has its rows when picked.
        waitFor(() -> global().getDistricts().size() > 0);
        Activity intro = open(home(a), R.id.tv_enterpraise_introduce);
        waitFor(() -> text(intro, R.id.et_company_name).equals(a.company.title));
        return intro;
    }

    /** Picks province, city and district in the CityDialog by their rows. */
    private static void region(Activity intro, int province, int city, int district) {
        click(intro, R.id.normal_company_address);
        pick(province);
        pick(city);
        pick(district);
    }

    /** Locates the company through the address picker tapped at p; returns the picker's request. */
    private static Intent position(Activity intro, LatLng p) {
        click(intro, R.id.tv_location_address);
        // The request is kept so it can both start the picker and be answered back to the profile.
        Intent request = shadowOf(intro).getNextStartedActivityForResult().intent;
        LocationToAddressActivity picker = picker(request);
        ((SupportMapFragment) picker.getSupportFragmentManager().getFragments().get(0)).getBaiduMap().clickMap(p);
        waitFor(() -> message().startsWith("地名"));
        confirm();
        // The picker's result intent is delivered to the profile as the answer to that request, as
        // the system would.
        shadowOf(intro).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        return request;
    }

    /** The address picker shown, once its window has the focus. */
    private static LocationToAddressActivity picker(Intent intent) {
        return Robolectric.buildActivity(LocationToAddressActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    private static void save(Activity intro, String refusal) {
        click(intro, R.id.tv_right);
        // The toast is read at once, without waiting, so a refusal has to be shown on the tap
        // itself.
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns an empty string when no dialog or no message view is up, so waitFor can poll it
     * before the dialog appears.
     */
    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    private static NormalItemView item(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void set(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}

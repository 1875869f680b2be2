package com.velsanix.zaipin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.velsanix.zaipin.backend.Model.Account;
import com.velsanix.zaipin.main.MainEnterpriseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the enterprise-side tests: own company accounts, the home drawer, dialogs and photos. */
abstract class EnterpriseBase extends AppTestBase {
    private static int seq;

    /** A new company account (mobiles 16606xxxxxx) near 广州塔. */
    static Account company(boolean approved) {
        seq++;
        return server.addEnterprise(String.format("16606%06d", seq), "123456", "六号公司" + seq, 23.1065, 113.3245, approved);
    }

    /** The enterprise home of the logged-in account, once its profile has arrived. */
    static MainEnterpriseActivity home(Account account) {
        loggedIn(account);
        MainEnterpriseActivity home = start(MainEnterpriseActivity.class);
        TextView auth = home.findViewById(R.id.tv_auth);
        waitFor(() -> global().userInfo() != null && auth.getText().length() > 0);
        return home;
    }

    /** Taps a drawer entry of home and creates the screen it opens. */
    static Activity open(Activity home, int entry) throws Exception {
        click(home, entry);
        Intent next = next(home);
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    /** The next screen the activity started, past permission requests; null for none. */
    static Intent next(Activity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Picks a row of the list dialog shown last. */
    static void pick(int position) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_listview);
        list.performItemClick(null, position, position);
    }

    /** Taps the confirm button of the dialog shown last. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Answers the request the activity started last as the other app would, with a result. */
    static Intent answer(Activity activity, Intent data) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        return request;
    }

    /** Takes the photo the activity asked the camera for, writing it where the request says. */
    static void takePhoto(Activity activity) throws IOException {
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        jpeg(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        answer(activity, null);
    }

    /** Picks a new photo in the gallery for the activity. */
    static void pickPhoto(Activity activity) throws IOException {
        String path = jpeg(activity.getCacheDir() + "/" + System.nanoTime() + ".jpg");
        answer(activity, new Intent().setData(Uri.fromFile(new File(path))));
    }

    /** A small JPEG at path, as a camera or gallery leaves one. */
    static String jpeg(String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return path;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void assertText(String expected, Activity activity, int id) {
        assertEquals(expected, text(activity, id));
    }
}

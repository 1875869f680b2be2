/*
 * Exercises app start under Robolectric: which screen the launcher opens on a first run, on a
 * later run and for a logged-in enterprise account, that back cancels its pending start, that
 * every layout inflates, and what the application has loaded at process start.
 */
package com.velsanix.zaipin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.support.v4.view.ViewPager;

import com.baidu.mapapi.SDKInitializer;
import com.velsanix.zaipin.base.LaiZhaoShiApp;
import com.velsanix.zaipin.main.LauncherActivity;
import com.velsanix.zaipin.main.MainActivity;
import com.velsanix.zaipin.main.MainEnterpriseActivity;
import com.velsanix.zaipin.main.welcome.WelcomeActivity;
import com.velsanix.zaipin.model.District;
import com.velsanix.zaipin.readwrite.PreferenceManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J1 start from the launcher, J2 process start. */
public class StartTest extends AppTestBase {

    @Test
    public void firstRunShowsWelcomeThenStartOpensMain() throws Exception {
        Activity welcome = follow(start(LauncherActivity.class));
        assertTrue(welcome instanceof WelcomeActivity);
        ViewPager pager = welcome.findViewById(R.id.viewPager);
        // Index 2 is the last of the three pages, and the test waits until tv_start can be found
        // before clicking it.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        waitFor(() -> welcome.findViewById(R.id.tv_start) != null);
        click(welcome, R.id.tv_start);
        assertEquals(MainActivity.class, nextStarted(welcome));
        // Read with default true, the key "1.0.3" must now be false; the second launcher start
        // below is then expected to reach MainActivity without the welcome pager.
        assertFalse(PreferenceManager.getBoolean("1.0.3", true));

        LauncherActivity again = start(LauncherActivity.class);
        idleFor(1500);
        assertEquals(MainActivity.class, nextStarted(again));
    }

    @Test
    public void loggedInEnterpriseStartsOnEnterpriseHome() throws Exception {
        PreferenceManager.setBoolean("1.0.3", false);
        global().setIsEnterprise(true);
        global().setLogin(true);
        LauncherActivity launcher = start(LauncherActivity.class);
        // Nothing is expected after 1000 ms and MainEnterpriseActivity after 500 more, which puts
        // the launcher's delay between those two times.
        idleFor(1000);
        assertEquals(null, nextStarted(launcher));
        idleFor(500);
        assertEquals(MainEnterpriseActivity.class, nextStarted(launcher));

        LauncherActivity left = start(LauncherActivity.class);
        // Back pressed before that delay must leave nothing started, even after 1500 ms.
        left.onBackPressed();
        idleFor(1500);
        assertEquals(null, nextStarted(left));
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // R.layout's fields are static ints, so getInt(null) reads each id; each layout is
        // inflated into a fresh FrameLayout, with the field name as the failure message.
        for (Field layout : R.layout.class.getFields()) {
            View view = LayoutInflater.from(activity).inflate(layout.getInt(null), new FrameLayout(activity), true);
            assertTrue(layout.getName(), view != null);
        }
    }

    @Test
    public void processStartLoadsDistrictsAndScreenSize() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LaiZhaoShiApp);
        // Provinces are read only once the districts map holds key "35"; the first province and
        // its first city are both expected to be 北京市.
        waitFor(() -> global().getDistricts().containsKey("35"));
        District beijing = global().getProvinces().get(0);
        assertEquals("北京市", beijing.name);
        assertEquals("北京市", global().getCities().get(beijing.id).get(0).name);
        assertTrue(global().getDistricts().get("35").size() > 0);
        assertTrue(PreferenceManager.getInt("screen_width", 0) > 0);
        assertTrue(SDKInitializer.isInitialized());
    }
}

package com.velsanix.zaipin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.velsanix.zaipin.backend.Backend;
import com.velsanix.zaipin.backend.Model.Account;
import com.velsanix.zaipin.enums.UpdateType;
import com.velsanix.zaipin.model.UpdateTypeModel;
import com.velsanix.zaipin.readwrite.Global;
import com.welrato.UCSManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app in Robolectric against one backend stand-in per test JVM, whose address reaches
 * Const.BASE_URL through the zaipin.server property. Process-wide singletons are dropped after
 * each test, as a new process would start without them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final Backend server;
    private static int mobiles;

    static {
        try {
            server = Backend.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("zaipin.server", server.baseUrl());
    }

    /** Threads already running when the test started; settle() does not wait for them. */
    private static Set<Thread> before = Set.of();

    @Before
    public void ownThreads() {
        // One request at a time, because the client hands its one HttpContext to every request
        // and two at once can read each other's connection from it; on unnamed threads, as each
        // reply's parsing, so settle() sees them.
        global().getClient().setThreadPool(new ThreadPoolExecutor(0, 1, 0, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), (ThreadFactory) Thread::new));
        before = new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    @After
    public void endProcess() throws Exception {
        UCSManager.disconnect();
        clearStatic(Global.class, "instance");
        clearStatic(EventBus.class, "defaultInstance");
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected static Global global() {
        return Global.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits until no request or reply is on its way (on unnamed threads, see ownThreads) and every reply is handled. */
    protected static void settle() {
        do {
            waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> !before.contains(t) && t.getName().matches("Thread-\\d+")));
        } while (!shadowOf(Looper.getMainLooper()).isIdle());
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity that activity started, created from its intent. */
    protected static Activity follow(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static Class<?> nextStarted(Activity activity) throws ClassNotFoundException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("no view " + id, view != null);
        settle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logged in with the profile loaded, as the home screen leaves it. */
    protected static Account withProfile(Account a) {
        loggedIn(a);
        EventBus.getDefault().post(new UpdateTypeModel(false, UpdateType.REQUEST_RE_QUERY_USER_INFO));
        waitFor(() -> global().userInfo() != null);
        return a;
    }

    /** An 11-digit mobile starting with prefix that no account has yet. */
    protected static String mobile(String prefix) {
        String m;
        do {
            m = String.format("%s%08d", prefix, ++mobiles);
        } while (server.account(m) != null);
        return m;
    }

    /** A login made at the backend, stored the way LoginActivity stores it. */
    protected static void loggedIn(Account account) {
        server.logIn(account);
        global().setIsEnterprise(account.type == 2);
        global().setUserId(String.valueOf(account.uid));
        global().setToken(account.token);
        global().setLogin(true);
    }

    /**
     * Lets the camera be asked for a photo: the system hands a file output to the media store's scan
     * before the camera starts (for apps without a target SDK); this scan keeps the file's Uri.
     */
    protected static void camera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(MediaScan.class).create(info);
    }

    public static class MediaScan extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

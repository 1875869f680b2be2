package com.welrato;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.welrato.data.UcsReason;
import com.welrato.listener.ILoginListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the IM SDK's connection facade. In-process: the account a token belongs to is asked
 * of the backend (POST im/account), and a voice call is recorded there as 0 s (POST im/call); the
 * base URL is the system property zaipin.server. One connection per process.
 */
public class UCSManager {

    private static final int LOGIN_SUCCESS = 300107;
    private static final int LOGIN_FAILURE = 300207;

    private static volatile String uid;
    private static volatile String token;
    private static volatile String lastToken;
    private static ILoginListener lastListener;
    // Counts connects and disconnects, so a reply that arrives after a newer one is dropped.
    private static int attempt;

    /** Resolves the token's account on a background thread, then reports on the main looper. */
    public static void connect(final String loginToken, final ILoginListener listener) {
        lastToken = loginToken;
        lastListener = listener;
        final int thisAttempt = ++attempt;
        new Thread() {
            @Override
            public void run() {
                String account = null;
                if (!TextUtils.isEmpty(loginToken)) {
                    try {
                        JSONObject reply = new JSONObject(post("im/account", "token=" + URLEncoder.encode(loginToken, "UTF-8")));
                        if (reply.optInt("code") == 1) {
                            account = reply.getJSONObject("data").optString("uid", null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final String resolved = account;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (thisAttempt != attempt) {
                            return;
                        }
                        uid = resolved;
                        token = resolved == null ? null : loginToken;
                        if (listener != null) {
                            listener.onLogin(new UcsReason(resolved == null ? LOGIN_FAILURE : LOGIN_SUCCESS));
                        }
                    }
                });
            }
        }.start();
    }

    /** Connects again with the last token and listener when disconnected. */
    public static void reconnect() {
        if (!isConnect() && !TextUtils.isEmpty(lastToken)) {
            connect(lastToken, lastListener);
        }
    }

    public static void disconnect() {
        attempt++;
        uid = null;
        token = null;
    }

    public static boolean isConnect() {
        return uid != null;
    }

    /** The connected account's uid, or null. */
    public static String getUid() {
        return uid;
    }

    /**
     * Places a voice call to the account toUid. There is no audio: a call of 0 s is recorded with
     * the backend on a background thread. Returns false, doing nothing, when not connected.
     */
    public static boolean dial(final String toUid) {
        final String callToken = token;
        if (callToken == null) {
            return false;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    post("im/call", "token=" + URLEncoder.encode(callToken, "UTF-8")
                            + "&to_uid=" + URLEncoder.encode(toUid, "UTF-8") + "&duration=0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        return true;
    }

    private static String post(String path, String form) throws Exception {
        URL url = new URL(System.getProperty("zaipin.server", "http://localhost:8080/") + path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}

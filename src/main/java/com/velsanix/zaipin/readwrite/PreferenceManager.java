/*
 * Wraps one private SharedPreferences file behind static getters and setters for boolean, int and
 * String values. Only init sets the static field, so any getter or setter called before it throws
 * a NullPointerException. Setters use apply, which updates memory at once and writes to disk in
 * the background.
 */
package com.velsanix.zaipin.readwrite;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's SharedPreferences; init must run first (LaiZhaoShiApp.onCreate).
 */
public class PreferenceManager {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("zaipin", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}

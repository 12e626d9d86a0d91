/*
 * Static string and boolean get/put over the private preferences file named config, reached
 * through the application instance on every call; missing keys read as an empty string or false.
 */
package com.briviza.ccestatemanagement.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.briviza.ccestatemanagement.application.MyApplication;

/**
 * The app's own settings (user details, location, upload switches).
 */
public class ShareUtils {

    private static final String NAME = "config";

    private static SharedPreferences sp() {
        return MyApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a get right
        // after sees the value.
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static Boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }
}

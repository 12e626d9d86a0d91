/*
 * Exposes two shared static helpers: prefs wraps a SharedPreferences file that init must open
 * first, and log writes error and info lines under one fixed tag.
 */
package com.ixravio.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Saved settings (prefs) and logging (log) shared by the whole app.
 */
public class AndroidTools {

    public static final Prefs prefs = new Prefs();
    public static final Logger log = new Logger();

    public static void init(Context context, String name) {
        // Uses the application context so the preferences outlive any activity; until this runs,
        // sp is null and every Prefs call fails.
        prefs.sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static class Prefs {
        private SharedPreferences sp;

        public String getString(String key, String defValue) {
            return sp.getString(key, defValue);
        }

        public void save(String key, String value) {
            sp.edit().putString(key, value).apply();
        }

        public void remove(String key) {
            sp.edit().remove(key).apply();
        }
    }

    public static class Logger {
        private static final String TAG = "AndroidTools";

        public void e(String msg) {
            Log.e(TAG, msg);
        }

        public void i(String msg) {
            Log.i(TAG, msg);
        }
    }
}

// Stand-in for the aframe framework's PreferenceHelper: values kept in a named SharedPreferences file.
package org.o2okymjs.aframe.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    private static SharedPreferences prefs(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void write(Context context, String fileName, String key, String value) {
        prefs(context, fileName).edit().putString(key, value).apply();
    }

    public static void write(Context context, String fileName, String key, int value) {
        prefs(context, fileName).edit().putInt(key, value).apply();
    }

    public static void write(Context context, String fileName, String key, long value) {
        prefs(context, fileName).edit().putLong(key, value).apply();
    }

    public static String readString(Context context, String fileName, String key, String defValue) {
        return prefs(context, fileName).getString(key, defValue);
    }

    public static long readLong(Context context, String fileName, String key) {
        return prefs(context, fileName).getLong(key, 0L);
    }

    public static void remove(Context context, String fileName, String key) {
        prefs(context, fileName).edit().remove(key).apply();
    }
}

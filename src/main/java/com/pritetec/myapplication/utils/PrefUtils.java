/*
 * Static reads and writes of single values in the private "config" preferences file, fetched again
 * from the given Context on every call. Puts use apply, so a later get sees the value at once
 * while the disk write finishes in the background.
 */
package com.pritetec.myapplication.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the service's saved values: device codes by address, the last paired device
 * and the alarm settings.
 */
public class PrefUtils {

    private static final String PREF_NAME = "config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue, Context context) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue, Context context) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * SharedPreferences throws ClassCastException if the key was saved as another type, for
     * example a String.
     */
    public static int getInt(String key, int defValue, Context context) {
        return prefs(context).getInt(key, defValue);
    }
}

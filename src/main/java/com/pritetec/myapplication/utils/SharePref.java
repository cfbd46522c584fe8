/*
 * A process-wide holder of the private "share_pref" file. getInstance returns whatever the last
 * init stored, so it is null until init has run, and a second init replaces the instance. Writes
 * use apply and are visible to reads right away.
 */
package com.pritetec.myapplication.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app-wide preferences behind Global. init must run first, which MyAppcation does.
 */
public class SharePref {

    private static final String PREF_NAME = "share_pref";
    private static SharePref sInstance;

    private final SharedPreferences mPrefs;

    private SharePref(Context context) {
        mPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // The application context is kept so the holder does not keep an Activity alive for the
        // life of the process.
        sInstance = new SharePref(context.getApplicationContext());
    }

    public static SharePref getInstance() {
        return sInstance;
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    /**
     * A key that was never saved reads as false.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }
}

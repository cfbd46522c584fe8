/*
 * Initializes SharePref with the application as context when the app process starts, before any
 * activity.
 */
package com.pritetec.myapplication;

import android.app.Application;

import com.pritetec.myapplication.utils.SharePref;

public class MyAppcation extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharePref.init(this);
    }
}

/*
 * Vibrates the device for a set duration or in a pattern, and can cancel it, reusing one Vibrator
 * held in a static field.
 */
package com.pritetec.myapplication.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {

    /**
     * Fetched from the first Context passed in and reused after that.
     */
    private static Vibrator vib;

    public static void Vibrate(Context context, long milliseconds) {

        //---set the amount of time (in milliseconds) to vibrate the phone---
        if (vib == null) {
            vib = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        }
        vib.vibrate(milliseconds);
    }

    public static void Vibrate(Context context, long[] pattern, boolean isRepeat) {

        if (vib == null) {
            vib = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        }
        // A repeat index of 1 loops the pattern from its second entry; -1 plays it once.
        vib.vibrate(pattern, isRepeat ? 1 : -1);
    }

    public static void cancelVibrate() {

        if (vib != null) {
            vib.cancel();
        }
    }
}

/*
 * Stand-in for ColorEnvelope of com.github.skydoves:multicolorpicker, which no registry serves:
 * only the members that this app calls, written from its callers.
 */
package com.skydoves.multicolorpicker;

import android.graphics.Color;

/**
 * One picked colour, as an ARGB int and as its red, green and blue parts.
 */
public class ColorEnvelope {

    private final int mColor;

    public ColorEnvelope(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    /**
     * A new array each call: {red, green, blue}, each 0 to 255.
     */
    public int[] getRgb() {
        return new int[]{Color.red(mColor), Color.green(mColor), Color.blue(mColor)};
    }
}

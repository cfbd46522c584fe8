/*
 * Stand-in for ColorListener of com.github.skydoves:multicolorpicker, which no registry serves.
 */
package com.skydoves.multicolorpicker.listeners;

import com.skydoves.multicolorpicker.ColorEnvelope;

public interface ColorListener {
    void onColorSelected(ColorEnvelope envelope);
}

/*
 * Drives the custom-colour screen, opened with btnCustom, and checks its label, its five slot
 * swatches and rings, and the frames it writes to the light. touch() taps one stripe and then lets
 * 300 ms of main-looper time pass, and each click is followed by AppHost.settle(). A frame count
 * read from host.written before a step shows whether that step wrote anything.
 */
package com.pritetec.myapplication;

import static com.pritetec.myapplication.AppHost.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.skydoves.multicolorpicker.MultiColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The custom colour and the five colour slots. The palette's eight stripes, top to bottom: red,
 * yellow, green, cyan, blue, magenta, white, black.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomTest {

    private static final int RED = 0, YELLOW = 1, GREEN = 2, BLUE = 4, MAGENTA = 5, BLACK = 7;

    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.startOn(R.id.btnCustom);
    }

    /** Touches a stripe of the palette and lets the next 300 ms tick pass. */
    private void touch(int stripe) {
        MultiColorPickerView palette = host.view(3, R.id.multiColorPickerView);
        // Taps the vertical middle of the stripe: y is height × (stripe + 0.5) / 8, so on an
        // 800-pixel palette RED lands at y 50 and MAGENTA at y 550, with x at half the width.
        AppHost.touch(palette, palette.getWidth() / 2f, palette.getHeight() * (stripe + 0.5f) / 8);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private String label() {
        return ((TextView) host.view(3, R.id.choose_function)).getText().toString();
    }

    private int swatch(int id) {
        return ((ColorDrawable) host.view(3, id).getBackground()).getColor();
    }

    private void click(int id) {
        host.view(3, id).performClick();
        AppHost.settle();
    }

    private boolean ringShown(int id) {
        return host.view(3, id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void touchingThePaletteShowsAndWritesThatColourOnce() {
        touch(RED);
        assertEquals("R 255 G 0 B 0", label());
        // The picked red, green and blue sit between the frame's first two bytes and its last
        // byte, which stay the same.
        assertArrayEquals(bytes(0xDD, 1, 255, 0, 0, 0x10), host.lastWritten());

        touch(MAGENTA);
        assertEquals("R 255 G 0 B 255", label());
        assertArrayEquals(bytes(0xDD, 1, 255, 0, 255, 0x10), host.lastWritten());
        int frames = host.written.size();
        // Three more 300 ms periods pass with no new frame, so a colour is written once and not
        // again on every tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(frames, host.written.size());
    }

    @Test
    public void blackIsNeverSentAndNoRedLeavesTheLabel() {
        touch(YELLOW);
        int frames = host.written.size();
        touch(BLACK);
        // The count taken after yellow is unchanged, so touching black added no frame.
        assertEquals(frames, host.written.size());

        touch(BLUE);
        // The label still shows yellow's values while blue's frame goes out, so a colour with zero
        // red is written but not shown.
        assertEquals("R 255 G 255 B 0", label());
        assertArrayEquals(bytes(0xDD, 1, 0, 0, 255, 0x10), host.lastWritten());
    }

    @Test
    public void slotsTakePickedColoursAndComeBackAfterARestart() {
        host.view(3, R.id.iv_colortwo).performLongClick();
        AppHost.settle();
        // A long press shows the slot's ring, and 500 ms later the ring is hidden again.
        assertEquals(true, ringShown(R.id.fugai_two));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(false, ringShown(R.id.fugai_two));

        touch(YELLOW);
        assertEquals(Color.YELLOW, swatch(R.id.iv_colortwo));
        click(R.id.iv_colortwo);
        click(R.id.iv_colorone);
        // A plain click moves the ring to the clicked slot and hides the other one, and this ring
        // is still shown after 500 ms.
        assertEquals(true, ringShown(R.id.fugai_one));
        assertEquals(false, ringShown(R.id.fugai_two));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(true, ringShown(R.id.fugai_one));

        click(R.id.iv_colortwo);
        click(R.id.btn_sendcolor);
        // The send button writes the colour of the slot clicked last, here slot two's yellow.
        assertArrayEquals(bytes(0xDD, 1, 255, 255, 0, 0x10), host.lastWritten());

        // A fresh start still finds slot two yellow, so the slot colours outlast the activity.
        host = AppHost.startOn(R.id.btnCustom);
        assertEquals(Color.YELLOW, swatch(R.id.iv_colortwo));
        click(R.id.iv_colortwo);
        click(R.id.btn_sendcolor);
        assertArrayEquals(bytes(0xDD, 1, 255, 255, 0, 0x10), host.lastWritten());
    }

    @Test
    public void aLongPressMovesEditingFromSlotToSlot() {
        host.view(3, R.id.iv_colorone).performLongClick();
        touch(RED);
        host.view(3, R.id.iv_colorthree).performLongClick();
        touch(MAGENTA);

        // Slot one keeps red after the long press on slot three, so editing moved to slot three
        // and did not cover both slots.
        assertEquals(Color.RED, swatch(R.id.iv_colorone));
        assertEquals(Color.MAGENTA, swatch(R.id.iv_colorthree));
        click(R.id.iv_colorone);
        click(R.id.btn_sendcolor);
        assertArrayEquals(bytes(0xDD, 1, 255, 0, 0, 0x10), host.lastWritten());
    }
}

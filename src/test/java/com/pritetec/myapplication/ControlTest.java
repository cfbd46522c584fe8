/*
 * Starts on the classic screen, fragment position 1, with a light connected, and checks the screen
 * each bottom button shows, the power frame and the effect frames. An effect frame is 0xEE,
 * function index plus one, two colour bytes and 0x09; the function picker decides which colour
 * list is offered and how a colour index turns into those bytes.
 */
package com.pritetec.myapplication;

import static com.pritetec.myapplication.AppHost.bytes;
import static com.pritetec.myapplication.AppHost.pick;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bottom bar, the power button and the classic screen, with a light connected.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlTest {

    private AppHost host;
    private NumberPickerView function;
    private NumberPickerView colour;

    @Before
    public void setUp() {
        host = AppHost.startOn(R.id.btnClassic);
        function = host.view(1, R.id.pick_function);
        colour = host.view(1, R.id.pick_color);
    }

    /**
     * Five screens exist, and exactly the given one must be visible while the other four are
     * hidden.
     */
    private void assertShown(int position) {
        for (int i = 0; i < 5; i++) {
            assertEquals("screen " + i, i != position, host.screen(i).isHidden());
        }
    }

    @Test
    public void bottomButtonsShowTheirScreenAndTheNumberedButtonChangesNothing() {
        host.click(R.id.btnCustom);
        assertShown(3);
        host.click(R.id.btnAlarm);
        assertShown(4);
        // The button with the numeric id leaves the timer screen in place.
        host.click(2131230796);
        assertShown(4);
        host.click(R.id.btnHome);
        assertShown(0);
        host.click(R.id.btnClassic);
        assertShown(1);
    }

    @Test
    public void closeButtonWritesThePowerFrame() {
        host.click(R.id.btnClose);
        assertArrayEquals(bytes(0xAA, 0x01, 0x68), host.lastWritten());
    }

    private byte[] select() {
        // No settle is needed: the frame is recorded while performClick runs.
        host.view(1, R.id.ib_select).performClick();
        return host.lastWritten();
    }

    @Test
    public void selectWritesTheChosenEffect() {
        pick(function, 1);
        pick(colour, 2);
        assertEquals("Colour 5", colour.getContentByCurrValue());
        // Function 1 with colour index 2, shown as "Colour 5", sends 2, 5, 0.
        assertArrayEquals(bytes(0xEE, 2, 5, 0, 0x09), select());

        pick(function, 2);
        pick(colour, 9);
        assertArrayEquals(bytes(0xEE, 3, 5, 6, 0x09), select());
    }

    @Test
    public void steadyTwinkleAndSloGloSendTheIndexPlusThreeAndIndexSixAsOne() {
        // For function indexes 0, 1 and 3, colour index i sends i plus 3, except index 6, which
        // sends 1: 0 gives 3, 5 gives 8, 6 gives 1.
        for (int f : new int[]{0, 1, 3}) {
            pick(function, f);
            pick(colour, 0);
            assertArrayEquals(bytes(0xEE, f + 1, 3, 0, 0x09), select());
            pick(colour, 5);
            assertArrayEquals(bytes(0xEE, f + 1, 8, 0, 0x09), select());
            pick(colour, 6);
            assertArrayEquals(bytes(0xEE, f + 1, 1, 0, 0x09), select());
        }
    }

    @Test
    public void multiFlashSendsTheTablePairAlsoWhenOnlyTheFunctionMoved() {
        // Colour 4 is picked before function 2, so the frame shows the pair for function 2's list
        // is used even though the colour picker did not move afterward.
        pick(colour, 4);
        pick(function, 2);
        assertArrayEquals(bytes(0xEE, 3, 3, 8, 0x09), select());
        pick(colour, 14);
        assertEquals("Colour 7 + Colour 8", colour.getContentByCurrValue());
        // Function 2 sends two colours: index 4 gives 3 and 8, and index 14, "Colour 7 + Colour
        // 8", gives 7 and 8.
        assertArrayEquals(bytes(0xEE, 3, 7, 8, 0x09), select());
    }

    @Test
    public void functionSwapsTheColourListAndOtherFunctionsSendNoColours() {
        pick(function, 2);
        assertEquals(14, colour.getMaxValue());
        pick(function, 3);
        assertEquals(6, colour.getMaxValue());
        pick(function, 4);
        // Function 4 offers one entry, "-", and sends 0 for both colour bytes, as function 7 does.
        assertEquals(0, colour.getMaxValue());
        assertEquals("-", colour.getContentByCurrValue());
        assertArrayEquals(bytes(0xEE, 5, 0, 0, 0x09), select());
        pick(function, 7);
        assertArrayEquals(bytes(0xEE, 8, 0, 0, 0x09), select());
    }
}

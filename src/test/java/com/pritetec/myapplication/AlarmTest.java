/*
 * Drives the timer screen, fragment position 4, against a light connected through AppHost, and
 * checks the frames the app writes. Schedule frames are 0xCC, on hour, on minute, off hour, off
 * minute and a day number, and they come after a clock sync that select sends at once. The tests
 * also cover the everyday box, the lock between the two modes, the countdown frame, the off frame
 * and the schedule kept across a restart.
 */
package com.pritetec.myapplication;

import static com.pritetec.myapplication.AppHost.bytes;
import static com.pritetec.myapplication.AppHost.pick;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

/**
 * The timers and the off button on the timer screen, with every frame written to the light kept
 * in order.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    private AppHost host;

    @Before
    public void setUp() {
        // Each test starts a fresh app, with a light connected and the timer screen shown.
        host = AppHost.startOn(R.id.btnAlarm);
    }

    private <T extends View> T view(int id) {
        return host.view(4, id);
    }

    private void tap(int id) {
        view(id).performClick();
        // settle runs what the tap posted, so the checks that follow see the updated views.
        AppHost.settle();
    }

    private boolean checked(int id) {
        return this.<CheckBox>view(id).isChecked();
    }

    private void window(int onHour, int onMinute, int offHour, int offMinute) {
        pick(view(R.id.numberPick1), onHour);
        pick(view(R.id.numberPick2), onMinute);
        pick(view(R.id.numberPick3), offHour);
        pick(view(R.id.numberPick4), offMinute);
    }

    /** The clock sync for now: AA, day (Monday 1 to Sunday 7), hour, minute, 86. */
    private static byte[] clockSync() {
        LocalDateTime now = LocalDateTime.now();
        return bytes(0xAA, now.getDayOfWeek().getValue(), now.getHour(), now.getMinute(), 0x86);
    }

    /**
     * The sync is built from the wall clock, so a minute can turn between the expected value taken
     * before the tap and the frame; if the frame differs from that first value, it is compared
     * again to one built after the tap.
     */
    private static void assertClockSync(byte[] before, byte[] frame) {
        if (!Arrays.equals(before, frame)) {
            assertArrayEquals(clockSync(), frame);
        }
    }

    /**
     * Taps select and returns the frames it wrote. The tap returns at once with the clock sync
     * sent; the other frames follow 500 ms apart.
     */
    private List<byte[]> select() {
        int before = host.written.size();
        tap(R.id.btn_select);
        // Only the clock sync is written during the tap itself; the rest are posted with delays.
        assertEquals(1, host.written.size() - before);
        // Four seconds of looper time covers the delayed writes, which are 500 ms apart: eight
        // frames take 3.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return host.written.subList(before, host.written.size());
    }

    @Test
    public void selectSyncsTheClockAndWritesTheWindowForEachCheckedDay() {
        window(7, 30, 22, 0);
        tap(R.id.cb_from_to_rl);
        tap(R.id.rb_sunday);
        tap(R.id.rb_monday);

        byte[] now = clockSync();
        List<byte[]> frames = select();
        assertEquals(3, frames.size());
        assertClockSync(now, frames.get(0));
        // Monday's frame comes first although Sunday was ticked first, so the frames follow a
        // fixed day order, not the order of the taps.
        assertArrayEquals(bytes(0xCC, 7, 30, 22, 0, 1), frames.get(1));
        assertArrayEquals(bytes(0xCC, 7, 30, 22, 0, 7), frames.get(2));
    }

    @Test
    public void selectWithTheCountdownWritesItsHoursPlusOne() {
        tap(R.id.cb_power_rl);
        pick(view(R.id.picker_hour), 2);

        byte[] now = clockSync();
        List<byte[]> frames = select();
        assertEquals(2, frames.size());
        assertClockSync(now, frames.get(0));
        // Picking 2 hours on the countdown gives 3 in the frame: 0xCC, hours plus one, 0x08.
        assertArrayEquals(bytes(0xCC, 3, 0x08), frames.get(1));
    }

    @Test
    public void cancelWritesTheOffFrame() {
        tap(R.id.btn_cancel);
        assertArrayEquals(bytes(0xAA, 0x11, 0x22), host.lastWritten());
    }

    @Test
    public void everyDayChecksAllSevenAndClearingOneClearsEveryDay() {
        int[] days = {R.id.rb_monday, R.id.rb_thuesday, R.id.rb_wednesday, R.id.rb_thursday,
                R.id.rb_friday, R.id.rb_saturday, R.id.rb_sunday};
        tap(R.id.cb_from_to);
        tap(R.id.rb_everyday);
        for (int day : days) {
            assertTrue(checked(day));
        }
        List<byte[]> frames = select();
        // With all seven days ticked, index 5 of each frame after the sync holds these day numbers
        // in this order, not Monday to Sunday.
        int[] order = {5, 1, 6, 7, 2, 4, 3};
        assertEquals(8, frames.size());
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], frames.get(i + 1)[5]);
        }

        // Unticking any one day clears the everyday box; the next tap ticks it again and the one
        // after that clears all seven days.
        tap(R.id.rb_friday);
        assertFalse(checked(R.id.rb_everyday));
        tap(R.id.rb_everyday);
        tap(R.id.rb_everyday);
        for (int day : days) {
            assertFalse(checked(day));
        }
    }

    @Test
    public void theModesExcludeEachOtherAndTheCountdownLocksTheSchedule() {
        tap(R.id.cb_from_to);
        tap(R.id.cb_power);
        assertTrue(checked(R.id.cb_power));
        assertFalse(checked(R.id.cb_from_to));

        // A real touch is used here because performClick would fire even on a view the countdown
        // has locked; this way the disabled boxes stay unticked.
        AppHost.touch(view(R.id.cb_from_to), 5, 5);
        AppHost.touch(view(R.id.rb_monday), 5, 5);
        assertFalse(checked(R.id.cb_from_to));
        assertFalse(checked(R.id.rb_monday));

        // The row around each box is still tappable and switches the mode, unticking the other
        // one.
        tap(R.id.cb_from_to_rl);
        assertTrue(checked(R.id.cb_from_to));
        assertFalse(checked(R.id.cb_power));
        tap(R.id.cb_power_rl);
        assertTrue(checked(R.id.cb_power));
        assertFalse(checked(R.id.cb_from_to));
    }

    @Test
    public void theWindowComesBackAfterARestart() {
        window(6, 45, 23, 15);

        // A second host in the same test reads the saved window back, so the picker shows 06,
        // padded to two digits.
        host = AppHost.startOn(R.id.btnAlarm);
        NumberPickerView on = view(R.id.numberPick1);
        assertEquals("06", on.getContentByCurrValue());
        tap(R.id.cb_from_to);
        tap(R.id.rb_wednesday);
        List<byte[]> frames = select();
        // Wednesday sends day 3, following the Monday 1 numbering.
        assertArrayEquals(bytes(0xCC, 6, 45, 23, 15, 3), frames.get(1));
    }
}

/*
 * Starts the app through AppHost and checks its first state: the home screen shown over four
 * hidden screens, the location and Bluetooth requests, and the client link to BleService. A second
 * test recreates the activity and checks that the screens and the service binding survive it.
 */
package com.pritetec.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.pritetec.myapplication.activity.MainActivity;
import com.pritetec.myapplication.utils.SharePref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app starts on the home screen and joins BleService as a client.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsHomeAsksForLocationAndBluetoothAndRegistersWithTheService() throws Exception {
        AppHost host = AppHost.start();

        // Starting the app has created the SharePref instance.
        assertTrue(SharePref.getInstance() != null);
        assertFalse(host.screen(0).isHidden());
        // Screens 1 to 4 are added to the activity but hidden.
        for (int i = 1; i < 5; i++) {
            assertTrue(host.screen(i).isAdded());
            assertTrue(host.screen(i).isHidden());
        }
        assertEquals(View.GONE, host.activity.findViewById(R.id.llControl).getVisibility());
        ShadowActivity activity = shadowOf(host.activity);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                activity.getLastRequestedPermission().requestedPermissions[0]);
        // The Bluetooth enable request was started as an activity.
        Intent enable = activity.getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());

        // Registered: the service's BLUETOOTH_OFF state reaches the home screen, which asks again.
        AppHost.adapter().setEnabled(false);
        // The message carries no replyTo, so the state reaches the activity through its own
        // registration.
        new Messenger(host.service.onBind(null)).send(Message.obtain(null, BleService.MSG_START_SCAN));
        AppHost.settle();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, activity.getNextStartedActivity().getAction());
    }

    @Test
    public void aRecreatedActivityKeepsItsFiveScreensAndTheOldHomeScreenLetsGoOfTheService() {
        AppHost host = AppHost.start();
        host.controller.recreate();
        AppHost.settle();

        FragmentManager fragments = host.controller.get().getSupportFragmentManager();
        // The manager holds exactly the five fragments in MainActivity's static list, so
        // recreation adds no copies.
        assertEquals(MainActivity.mFragmentArrayList, fragments.getFragments());
        assertEquals(5, fragments.getFragments().size());
        assertFalse(host.screen(0).isHidden());
        assertTrue(host.screen(1).isHidden());
        // One unbound connection: the old activity's home screen unbound as it went away.
        assertEquals(1, shadowOf(host.app).getUnboundServiceConnections().size());
    }
}

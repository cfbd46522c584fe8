/*
 * Checks the home screen's device list against BleService: which scanned devices are listed, how
 * the list follows the service's broadcast, how a row tap connects or disconnects its light, and
 * how a long press renames it. Rows are found by their shown name through rowOf(), and a row's
 * state icon is compared by the drawable resource it was made from. Renaming goes through the
 * latest dialog: rename() opens it, type() fills its text field and ok() presses its positive
 * button.
 */
package com.pritetec.myapplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritetec.myapplication.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Scan, connect and rename on the home screen. The service's map lists the unlisted "Lamp" before
 * both lights, so a row's position is not its place in the service's list.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {

    /**
     * Only lightA and lightB are expected in the list, and lamp is scanned to show that other
     * names are left out.
     */
    private final BluetoothDevice lamp = AppHost.light("00:11:22:33:44:02", "Lamp");
    private final BluetoothDevice lightA = AppHost.light("00:11:22:33:44:03", "BT16-A");
    private final BluetoothDevice lightB = AppHost.light("00:11:22:33:44:04", "BT16-B");
    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
    }

    private RecyclerView list() {
        return host.activity.findViewById(R.id.rv_device);
    }

    private String name(int row) {
        return ((TextView) host.row(row).findViewById(R.id.tv_device)).getText().toString();
    }

    private int icon(int row) {
        ImageView state = host.row(row).findViewById(R.id.tv_connect);
        // Returns the resource id the state icon was created from, which the tests compare with
        // R.drawable.kong and R.drawable.shi.
        return shadowOf(state.getDrawable()).getCreatedFromResId();
    }

    private int rowOf(String name) {
        // Walks every row and returns the first one whose name matches, failing the test with an
        // AssertionError if none does.
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            if (name(i).equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void scanListsOnlyTheBT16LightsAsUnbound() {
        host.scan(lamp, lightA, lightB);

        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("BT16-A", name(0));
        assertEquals("BT16-B", name(1));
        assertEquals(R.drawable.kong, icon(0));
        assertEquals(R.drawable.kong, icon(1));

        host.service.onDestroy();
        assertFalse(AppHost.adapter().getLeScanCallbacks().contains(host.service));
    }

    @Test
    public void searchWithoutLocationAsksAndTheGrantStartsTheScan() {
        host.answerPermissions(PackageManager.PERMISSION_DENIED);
        host.click(R.id.iv_search);
        // With location refused, a search click followed by 1.5 s of main-looper time starts no
        // scan, and coarse location is the permission that was asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(AppHost.adapter().getLeScanCallbacks().contains(host.service));
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(host.activity).getLastRequestedPermission().requestedPermissions);

        // The scan starts only after the grant, which the condition passed to AppHost.await checks
        // through the adapter's scan callbacks.
        host.answerPermissions(PackageManager.PERMISSION_GRANTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AppHost.await(() -> AppHost.adapter().getLeScanCallbacks().contains(host.service));
    }

    @Test
    public void theServiceBroadcastRefreshesTheList() {
        host.scan(lightA);
        // A name saved under the light's address replaces the device name once the service's
        // UpdateGUI call has been handled.
        SpUtil.setParam(host.app, lightA.getAddress(), "Porch");
        host.service.UpdateGUI(lightA.getName(), lightA);
        AppHost.settle();
        assertEquals("Porch", name(0));
    }

    @Test
    public void tappingALightConnectsThatLightAndTappingItAgainDisconnects() {
        host.scan(lamp, lightA, lightB);

        host.connect(rowOf("BT16-B"), lightB);
        // Only lightB gets a GATT connection, and the app then hides screen 0, shows screen 1 and
        // the control bar, and enables notifications on the notify characteristic's config
        // descriptor.
        assertTrue(shadowOf(lamp).getBluetoothGatts().isEmpty());
        assertTrue(shadowOf(lightA).getBluetoothGatts().isEmpty());
        assertTrue(host.screen(0).isHidden());
        assertFalse(host.screen(1).isHidden());
        assertEquals(View.VISIBLE, host.activity.findViewById(R.id.llControl).getVisibility());
        BluetoothGattDescriptor config = host.gatt.getService(AppHost.SERVICE)
                .getCharacteristic(AppHost.NOTIFY).getDescriptor(AppHost.CONFIG);
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, config.getValue());

        host.click(R.id.btnHome);
        // Back on home, the connected light shows the shi icon and the other light keeps kong.
        assertEquals(R.drawable.shi, icon(rowOf("BT16-B")));
        assertEquals(R.drawable.kong, icon(rowOf("BT16-A")));

        host.row(rowOf("BT16-B")).performClick();
        AppHost.settle();
        assertFalse(shadowOf(host.gatt).isConnected());
        assertEquals(R.drawable.kong, icon(rowOf("BT16-B")));

        // With the service gone, a tap does nothing.
        shadowOf(host.app).getBoundServiceConnections().get(0)
                .onServiceDisconnected(new ComponentName(host.app, BleService.class));
        host.row(rowOf("BT16-B")).performClick();
        AppHost.settle();
        // lightB still has one GATT, so no new connection was opened after the service connection
        // was lost.
        assertEquals(1, shadowOf(lightB).getBluetoothGatts().size());
    }

    private EditText rename(String name) {
        host.row(rowOf(name)).performLongClick();
        AppHost.settle();
        return findEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static EditText findEditText(View view) {
        // Depth-first: returns the view itself if it is an EditText, otherwise the first EditText
        // among its children in order, or null when the subtree has none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void type(EditText input, String text) {
        // Appends one character at a time, so whatever checks the input sees each character as
        // typing would, not one whole string.
        for (char c : text.toCharArray()) {
            input.append(String.valueOf(c));
        }
    }

    /**
     * Presses the positive button of the latest dialog, which must be a support AlertDialog for
     * the cast to hold, then settles.
     */
    private static void ok() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
    }

    @Test
    public void renameSavesTheNameUnderTheLightAndShowsIt() {
        host.scan(lamp, lightA, lightB);

        type(rename("BT16-B"), "Porch7");
        ok();

        // The name is saved under lightB's address and shown on row 1, while row 0 keeps lightA's
        // own name.
        assertEquals("Porch7", SpUtil.getParam(host.app, lightB.getAddress(), ""));
        assertEquals("Porch7", name(1));
        assertEquals("BT16-A", name(0));

        // The list changes while the dialog is open: the name still goes to the light pressed.
        type(rename("BT16-A"), "Hall");
        // Rescanning with only lightB changes the rows while the dialog is still open.
        host.scan(lightB);
        ok();
        assertEquals("Hall", SpUtil.getParam(host.app, lightA.getAddress(), ""));
    }

    @Test
    public void renameRefusesOtherCharactersAndSavesNoLongOrEmptyName() {
        host.scan(lightA);

        EditText input = rename("BT16-A");
        type(input, "a b-");
        // The space and the hyphen are dropped, leaving "ab", and a toast is shown.
        assertEquals("ab", input.getText().toString());
        assertEquals("只能输入字母和数字", ShadowToast.getTextOfLatestToast());

        input.setText("");
        type(input, "abcdefghijklmnop");
        // Sixteen characters are refused with a toast, and nothing is saved.
        ok();
        assertEquals("字符超出限制", ShadowToast.getTextOfLatestToast());
        assertEquals("", SpUtil.getParam(host.app, lightA.getAddress(), ""));

        type(rename("BT16-A"), "");
        // An empty name saves nothing, and the row keeps the device name.
        ok();
        assertEquals("", SpUtil.getParam(host.app, lightA.getAddress(), ""));
        assertEquals("BT16-A", name(0));
    }
}

package com.pritetec.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pritetec.myapplication.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The Android host's part for the tests: starts the app as Android joins it (application, BleService
 * bound to the home screen, MainActivity) and plays lights through Robolectric's Bluetooth shadows.
 */
public final class AppHost {

    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final Application app = RuntimeEnvironment.getApplication();
    public final BleService service;
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    /** Every frame the app wrote to the connected light's write characteristic, in order. */
    public final List<byte[]> written = new ArrayList<>();
    public BluetoothGatt gatt;

    private AppHost() {
        BleService.mGatt = null;
        BleService.mWriteCharacteristic = null;
        adapter().setEnabled(true);
        service = Robolectric.setupService(BleService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BleService.class), service.onBind(new Intent(app, BleService.class)));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
    }

    public static AppHost start() {
        return new AppHost();
    }

    /** Starts the app, connects a light and taps this bottom button. */
    public static AppHost startOn(int button) {
        AppHost host = start();
        host.connectLight();
        host.click(button);
        return host;
    }

    public static ShadowBluetoothAdapter adapter() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter());
    }

    public Fragment screen(int position) {
        return MainActivity.mFragmentArrayList.get(position);
    }

    /** Runs what the main looper has due, layout included. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Waits for work on the service's Timer threads, running the main looper meanwhile. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            settle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        settle();
    }

    public void click(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** The user answers the latest permission dialog; Android hands the answer back this way. */
    public void answerPermissions(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                request.requestCode, Activity.RESULT_OK, answer);
        settle();
    }

    public static BluetoothDevice light(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** Taps the search icon with location granted and lets the service's scan see the devices. */
    public void scan(BluetoothDevice... devices) {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        click(R.id.iv_search);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await(() -> adapter().getLeScanCallbacks().contains(service));
        for (BluetoothDevice device : devices) {
            service.onLeScan(device, -60, new byte[0]);
        }
        settle();
    }

    /** The listed row at this position. */
    public View row(int position) {
        android.support.v7.widget.RecyclerView list = activity.findViewById(R.id.rv_device);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps an unbound row and lets the light take the connection the service opens. */
    public BluetoothGatt connect(int position, BluetoothDevice light) {
        row(position).performClick();
        settle();
        await(() -> !shadowOf(light).getBluetoothGatts().isEmpty());
        gatt = shadowOf(light).getBluetoothGatts().get(0);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService lightService = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        lightService.addCharacteristic(write);
        lightService.addCharacteristic(notify);
        shadow.addDiscoverableService(lightService);
        shadow.allowCharacteristicNotification(notify);
        shadow.setGattCallback(new RecordingCallback(shadow.getGattCallback(), written));
        shadow.notifyConnection(light.getAddress());
        settle();
        return gatt;
    }

    /** Scans, taps the one listed light and lets it connect. */
    public BluetoothGatt connectLight() {
        BluetoothDevice light = light("00:11:22:33:44:05", "BT16-Light");
        scan(light);
        return connect(0, light);
    }

    /** A view of the fragment shown at this position of MainActivity's list. */
    public <T extends View> T view(int position, int id) {
        return screen(position).getView().findViewById(id);
    }

    /** A finger goes down and up at this point of the view. */
    public static void touch(View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Taps the picker's lower or upper row until it shows this value. */
    public static void pick(cn.carbswang.android.numberpickerview.library.NumberPickerView picker, int value) {
        while (picker.getValue() != value) {
            touch(picker, picker.getWidth() / 2f, picker.getValue() < value ? picker.getHeight() - 1 : 1);
        }
    }

    public byte[] lastWritten() {
        return written.get(written.size() - 1);
    }

    /** The light sends a notification frame on 0000ffe1. */
    public void notifyFrame(int... frame) {
        BluetoothGattCharacteristic notify = gatt.getService(SERVICE).getCharacteristic(NOTIFY);
        notify.setValue(bytes(frame));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        settle();
    }

    public static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    /** Passes every callback on to the app's and keeps a copy of each frame written to 0000ffe2. */
    private static final class RecordingCallback extends android.bluetooth.BluetoothGattCallback {
        private final android.bluetooth.BluetoothGattCallback app;
        private final List<byte[]> written;

        RecordingCallback(android.bluetooth.BluetoothGattCallback app, List<byte[]> written) {
            this.app = app;
            this.written = written;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (characteristic.getUuid().equals(WRITE)) {
                written.add(characteristic.getValue().clone());
            }
            app.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            app.onCharacteristicChanged(gatt, characteristic);
        }
    }
}

/*
 * Talks to BleService as a client would: setUp binds a Messenger to the service, registers the
 * test's own Messenger and connects the light, so every test starts with a registered client and a
 * connected light. Messages sent back land in received through a handler on the main looper, and
 * send() settles after each message so that replies are already there when it returns. pair()
 * plays the light's side of pairing with notifyFrame() and returns the code the app wrote.
 */
package com.pritetec.myapplication;

import static com.pritetec.myapplication.AppHost.bytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.pritetec.myapplication.utils.PrefUtils;
import com.pritetec.myapplication.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * BleService's device protocol, used by a client Messenger registered with the running
 * service, with the connected light played by the shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    private final List<Message> received = new ArrayList<>();
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Stores a copy, because the looper recycles a message once handleMessage returns.
            received.add(Message.obtain(msg));
        }
    });
    private AppHost host;
    private Messenger service;

    @Before
    public void setUp() throws RemoteException {
        host = AppHost.start();
        service = new Messenger(host.service.onBind(null));
        // Registering before connectLight() lets the client receive the connection's state
        // changes, which the first test checks.
        send(BleService.MSG_REGISTER);
        host.connectLight();
    }

    private void send(int what) throws RemoteException {
        Message msg = Message.obtain(null, what);
        msg.replyTo = client;
        service.send(msg);
        AppHost.settle();
    }

    private List<Integer> whats() {
        List<Integer> whats = new ArrayList<>();
        for (Message msg : received) {
            whats.add(msg.what);
        }
        return whats;
    }

    private Message last() {
        // The newest message; throws if none has arrived yet.
        return received.get(received.size() - 1);
    }

    /** The light asks for a code with C5, the app writes one, the light answers with this reply. */
    private byte[] pair(int reply) {
        host.notifyFrame(0, 0, 0, 0, 0xC5);
        // One second of main-looper time lets the app write its code before the reply goes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        byte[] code = host.lastWritten();
        host.notifyFrame(code[0], code[1], code[2], code[3], reply);
        return code;
    }

    private static byte[] command(byte[] code, int command) {
        // The first four bytes of the code followed by the command byte.
        return bytes(code[0], code[1], code[2], code[3], command);
    }

    @Test
    public void pairingSavesTheCodeThatCommandsThenUse() throws RemoteException {
        List<Integer> states = new ArrayList<>();
        for (Message msg : received) {
            if (msg.what == BleService.MSG_STATE_CHANGED) {
                states.add(msg.arg1);
            }
        }
        // The connection made in setUp reported SCANNING and then CONNECTED, and no other state.
        assertEquals(List.of(BleService.State.SCANNING.ordinal(), BleService.State.CONNECTED.ordinal()), states);

        byte[] code = pair(0xA3);
        assertEquals(5, code.length);
        // The code is five bytes ending in 0xCB, and it is saved as hex together with the light's
        // name and address.
        assertEquals((byte) 0xCB, code[4]);
        assertEquals(BleService.MSG_DEVICE_SETPASS_SUCCESS, last().what);
        assertEquals(Utils.bytesToHexFun(code), PrefUtils.getString(BleService.KEY_DEVICE_CODE, "", host.app));
        assertEquals("BT16-Light", PrefUtils.getString(BleService.KEY_DEVICE_NAME, "", host.app));
        assertEquals("00:11:22:33:44:05", PrefUtils.getString(BleService.KEY_DEVICE_ADDRESS, "", host.app));

        send(BleService.MSG_UNLOCK);
        // A command reuses the first four code bytes: unlock writes 0x71, and the reply 0x93
        // reports success.
        assertArrayEquals(command(code, 0x71), host.lastWritten());
        host.notifyFrame(code[0], code[1], code[2], code[3], 0x93);
        assertEquals(BleService.MSG_UNLOCK_SUCCESS, last().what);
    }

    @Test
    public void everyCommandWritesItsByteAndNothingGoesOutWithoutAFiveByteCode() throws RemoteException {
        int frames = host.written.size();
        send(BleService.MSG_LOCK);
        PrefUtils.putString(BleService.KEY_DEVICE_CODE, "0102cb", host.app);
        send(BleService.MSG_LOCK);
        // A command writes no frame when no code is saved, nor when the saved code has only three
        // bytes.
        assertEquals(frames, host.written.size());

        byte[] code = pair(0xB4);
        assertEquals(BleService.MSG_DEVICE_SETPASS_SUCCESS, last().what);
        // Each client message is paired with the command byte it must write after the code.
        int[][] commands = {{BleService.MSG_AUT, 0xB1}, {BleService.MSG_ML, 0xC0}, {BleService.MSG_UNLOCK, 0x71},
                {BleService.MSG_LOCK, 0xA0}, {BleService.MSG_LOGIN_FINGER, 0x72}, {BleService.MSG_DEL_FINGER, 0x81},
                {BleService.MSG_CALL, 0x73}, {BleService.MSG_RECORD, 0x75}, {BleService.MSG_beg_BATTERY, 0x74}};
        for (int[] c : commands) {
            send(c[0]);
            assertArrayEquals(command(code, c[1]), host.lastWritten());
        }
    }

    @Test
    public void repliesReachTheClientAndD6Disconnects() {
        received.clear();
        for (int reply : new int[]{0x93, 0x95, 0x91, 0x92, 0x96, 0x90}) {
            host.notifyFrame(1, 2, 3, 4, reply);
        }
        // Each reply byte maps to its own message, in the order the frames arrived, and the
        // lock-mode flag is then saved as true.
        assertEquals(List.of(BleService.MSG_UNLOCK_SUCCESS, BleService.MSG_LOCK_SUCCESS, BleService.MSG_FINGER_SUCCESS,
                BleService.MSG_FINGER_DEL_SUCCESS, BleService.MSG_SETTING_SUCCESS, BleService.MSG_FINGER_SUCCESS_AFTER), whats());
        assertTrue(PrefUtils.getBoolean(BleService.KEY_LOCK_MODE_ISSUCCESS, false, host.app));

        host.notifyFrame(1, 2, 3, 4, 55);
        // The byte 55 is passed on as a battery reading with the value 55.
        assertEquals(BleService.MSG_RETURN_BATTERY, last().what);
        assertEquals(55, last().getData().getInt(BleService.KEY_RETURN_BATTERY));

        host.notifyFrame(1, 2, 3, 4, 0xD6);
        // 0xD6 reports MSG_LOCK_BINDBYOTHER and also drops the GATT connection.
        assertTrue(whats().contains(BleService.MSG_LOCK_BINDBYOTHER));
        assertFalse(shadowOf(host.gatt).isConnected());
    }

    @Test
    public void unregisterStopsTheMessagesAndUnbindDisconnects() throws RemoteException {
        send(BleService.MSG_UNREGISTER);
        received.clear();
        host.notifyFrame(1, 2, 3, 4, 0x93);
        // After unregistering, a reply that would produce MSG_UNLOCK_SUCCESS no longer reaches the
        // client.
        assertTrue(received.isEmpty());

        send(BleService.MSG_UNBIND);
        assertFalse(shadowOf(host.gatt).isConnected());
    }

    @Test
    public void chooseRingPlaysTheRing() throws RemoteException {
        // Gives the shadow media player an entry for the ring resource with a 500 ms duration and
        // no preparation delay, so it can be prepared and started.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.pritetec.myapplication/" + R.raw.ring),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        send(BleService.MSG_CHOOSE_RING);
        assertTrue(host.service.isPlaying());
    }
}

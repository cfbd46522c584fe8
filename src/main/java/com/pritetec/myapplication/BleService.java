/*
 * A bound Android service that scans for Bluetooth LE devices, connects to one over GATT, sends it
 * five-byte command frames and reports the results to registered client Messengers. Clients send
 * request codes to mMessenger. IncomingHandler turns them into startScan, connect, disConnect or
 * writeMutil calls. Scan results pass through onLeScan into filterConnect, which sends the rebuilt
 * device list as MSG_TEST. mGattCallback follows connect, service discovery, notification setup
 * and incoming notifications, and maps each notification's return code to a reply message. All
 * replies reach clients through sendMessage. Pairing stores a random code in preferences, and
 * every later command frame is built from that stored code.
 */
package com.pritetec.myapplication;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.pritetec.myapplication.handler.Run;
import com.pritetec.myapplication.handler.runable.Action;
import com.pritetec.myapplication.utils.PrefUtils;
import com.pritetec.myapplication.utils.Utils;
import com.pritetec.myapplication.utils.VibratorUtil;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The service is its own LeScanCallback, so the same object is passed to both startLeScan and
 * stopLeScan.
 */
public class BleService extends Service implements BluetoothAdapter.LeScanCallback{
    public static final String TAG = "BleService";
    public static final String ACTION_RECEIVER = "com.pritetec.lock.RECEIVER";
    private static final String DEVICE_NAME = "Icicle";
    public static final String  KEY_MAC_ADDRESSES = "KEY_MAC_ADDRESSES";
    public static final String  KEY_DISTANCE_LOCK = "KEY_DISTANCE_LOCK";
    public static final String  KEY_ALARM_MODE = "KEY_ALARM_MODE";
    public static final String  KEY_RETURN_BATTERY = "KEY_RETURN_BATTERY";
    public static final String KEY_IS_DEVICE_BIND = "KEY_IS_DEVICE_BIND";
    public static final String KEY_CHOOSE_DEVICE = "KEY_CHOOSE_DEVICE";
    public static final String KEY_CHOOSE_DEVICE_POSITION = "KEY_CHOOSE_DEVICE_POSITION";
    public static final String KEY_CHOOSE_RING = "KEY_CHOOSE_RING";
    public static final String KEY_LOCK_MODE_ISSUCCESS = "KEY_LOCK_MODE_ISSUCCESS";
    public static final String KEY_LIST_ALLDEVICES = "KEY_LIST_ALLDEVICES";
    public static final String KEY_DEVICE_NAME = "KEY_DEVICE_NAME";
    /**
     * KEY_DEVICE_CODE holds the stored five-byte code that writeMutil turns into every command
     * frame. The a3 and b4 notification cases set it.
     */
    public static final String KEY_DEVICE_CODE = "KEY_DEVICE_CODE";
    public static final String KEY_DEVICE_ADDRESS = "KEY_DEVICE_ADDRESS";
    public static final String KEY_RING_NUM = "KEY_RING_NUM";
    public static final String KEY_IS_SHAKE = "KEY_IS_SHAKE";
    public static final String KEY_BATTERY = "KEY_BATTERY";

    /**
     * These numbers form the message protocol in both directions. Clients send request codes such
     * as MSG_START_SCAN or MSG_UNLOCK, and the service sends back codes such as MSG_STATE_CHANGED,
     * MSG_TEST and the *_SUCCESS values. Changing a value means changing every client that uses
     * it.
     */
    public static final int MSG_REGISTER = 1;
    public static final int MSG_UNREGISTER = 2;
    public static final int MSG_START_SCAN = 3;
    public static final int MSG_STATE_CHANGED = 4;
    public static final int MSG_DEVICE_FOUND = 5;
    public static final int MSG_DEVICE_CONNECT = 6;
    public static final int MSG_DEVICE_DISCONNECT = 7;
    public static final int MSG_TEST = 8;
    public static final int MSG_REFRESH_LIST = 9;
    public static final int MSG_beg_BATTERY = 10;
    public static final int MSG_RETURN_BATTERY = 11;
    public static final int MSG_SHOW_UI = 12;
    public static final int MSG_UNBIND = 31;
    public static final int MSG_AUT = 32;
    public static final int MSG_ML = 33;
    public static final int MSG_UNLOCK = 34;
    public static final int MSG_LOGIN_FINGER = 35;
    public static final int MSG_DEL_FINGER = 36;
    public static final int MSG_CALL = 37;
    public static final int MSG_RECORD = 38;
    public static final int MSG_UNBIND_UI = 39;
    public static final int MSG_UNLOCK_SUCCESS = 40;
    public static final int MSG_SETTING_SUCCESS = 41;
    public static final int MSG_FINGER_SUCCESS = 42;
    public static final int MSG_FINGER_DEL_SUCCESS = 43;
    public static final int MSG_LOCK_SUCCESS = 44;
    public static final int MSG_LOCK = 45;
    public static final int MSG_FINGER_SUCCESS_AFTER = 46;
    public static final int MSG_CHOOSE_RING = 71;
    public static final int MSG_DEVICE_DISCONNECTED = 72;
    public static final int MSG_CLICK_SUCCESS = 73;
    public static final int MSG_DEVICE_SETPASS_SUCCESS = 74;
    public static final int MSG_DEVICE_VERIFIED_SUCCESS = 75;
    public static final int MSG_LOCK_BINDBYOTHER = 214;

    private static final long SCAN_PERIOD = 2000;
    // Registered on the main thread, walked from GATT and scan callbacks: see sendMessage.
    private final List<Messenger> mClients = Collections.synchronizedList(new LinkedList<Messenger>());

    /**
     * Static, so it is shared by every instance of the service. discoverCharacteristic sets it,
     * and both writeMutil and setPassCode write through it.
     */
    public static BluetoothGattCharacteristic mWriteCharacteristic;
    private BluetoothGattService mWriteService;
    /**
     * Set from MSG_beg_BATTERY requests. Within this class it is only stored.
     */
    private static int mPosition;
    /**
     * Set from the BleDevice a client sends with MSG_DEVICE_CONNECT. Only its address is used, to
     * look the device up in mDevices.
     */
    private static BleDevice mChooseDevice;
    private static final byte[] TRYVALUE = {(byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xaa};
    private static final byte[] REMOVEVALUE = {(byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0x85};
    private static final byte[] NEWVALUE = {(byte)0x01, (byte)0x02, (byte)0x03, (byte)0x04, (byte)0xcb};
    /**
     * The write service must offer both the write and the notify characteristic below, otherwise
     * discoverCharacteristic does not turn on notifications.
     */
    private static final UUID UUID_WRITE_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID UUID_WRITE_CHAR = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    private static final UUID UUID_NOTIFY_CHAR = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /**
     * The standard Client Characteristic Configuration descriptor. Writing to it tells the
     * peripheral to start or stop notifications.
     */
    private static final UUID UUID_CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final Queue<Object> sWriteQueue = new ConcurrentLinkedQueue<>();
    /**
     * Cleared whenever a characteristic or descriptor write completes in mGattCallback.
     */
    private static boolean sIsWriting = false;
    /**
     * Holds the devices found in the current scan, keyed by MAC address. startScan clears it, and
     * connect can only reach a device that is in it.
     */
    private final Map<String, BluetoothDevice> mDevices = new HashMap<String, BluetoothDevice>();
    /**
     * Holds the RSSI at first sighting, keyed by the same address as mDevices and stored as a
     * string. filterConnect copies it into each BleDevice.
     */
    private final Map<String, String> mRSSIs = new HashMap<String, String>();
    /**
     * Maps a device address to the random code most recently sent to it. The entry is reset to ""
     * once the device confirms with a3 or b4.
     */
    private final Map<String, String> mPasswordHistorys = new HashMap<String, String>();

    private ArrayList<BleDevice> mAlreadySaveDevices = new ArrayList<BleDevice>();
    private ArrayList<BluetoothDevice> mConnectedDevices = new ArrayList<BluetoothDevice>();
    private ArrayList<BleDevice> mNewDevices = new ArrayList<BleDevice>();
    /**
     * Holds the list last sent to clients as MSG_TEST. Connection changes flip the bind flag of
     * the matching entries in place and send it again.
     */
    private ArrayList<BleDevice> mAll = new ArrayList<>();
    /**
     * Gates the ring in doAlarm. Within this class it is only read.
     */
    private boolean isNoUnind = true;
    /**
     * Set false when a new connect begins and true once the device confirms a code with a3 or b4.
     */
    private boolean isVerified;
    private int isLessThan = 0;
    private boolean isAutoLockPerformed = false;
    private boolean isAutoUnlockPerformed = false;
    private String mRadomCodeString;
    private BluetoothDevice mCurrentConnectBluetoothDevice;
    /**
     * Set by any notification at all, whatever characteristic it comes from.
     */
    private boolean isReceivedDataAfterSendAA;

    /**
     * Runs on the thread whose Looper it was created with, here the thread that constructs the
     * service. Every client request therefore runs there, one at a time.
     */
    private static class IncomingHandler extends Handler{

        /**
         * Held weakly so a pending message does not keep the service reachable. Messages arriving
         * after the service is collected are silently dropped.
         */
        private final WeakReference<BleService> mService;

        public IncomingHandler(BleService service){
            mService = new WeakReference<BleService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            BleService service = mService.get();
            if (service != null){
                switch (msg.what){
                    // A client must register its replyTo Messenger to receive any reply.
                    // Registering the same Messenger twice puts it in the list twice, so it gets
                    // each message twice.
                    case MSG_REGISTER:
                        service.mClients.add(msg.replyTo);
                        Log.d(TAG, "Registered");
                        break;

                    case MSG_UNREGISTER:
                        service.mClients.remove(msg.replyTo);
                        Log.d(TAG, "Unegistered");
                        break;

                    case MSG_START_SCAN:
                        service.startScan();
                        Log.e(TAG,"Start Scan");
                        break;
                    // The chosen device must come from the current scan, because connect looks its
                    // address up in mDevices.
                    case MSG_DEVICE_CONNECT:
                        Bundle data = msg.getData();
                        if (data != null){
                            mChooseDevice = (BleDevice) data.getSerializable(KEY_CHOOSE_DEVICE);
                            service.connect(mChooseDevice.getDeviceAddress());
                            Log.e(TAG,"接收来自Activity的消息 开始连接");
                        }
                        break;

                    case MSG_DEVICE_DISCONNECT:
                        service.disConnect();
                        break;

                    // Sends command 0x74. The device's answer takes the default branch of
                    // onCharacteristicChanged, which reports it as MSG_RETURN_BATTERY.
                    case MSG_beg_BATTERY:
                        mPosition = msg.getData().getInt(KEY_CHOOSE_DEVICE_POSITION);
                        service.writeMutil(0X74);
                        break;
                    case MSG_UNBIND:
                        Log.e(TAG, "收到来自mainactivity的MSG_UNBIND");
                        service.disConnect();

                        break;
                    // Each case below sends only its command byte. writeMutil adds the stored
                    // device code, and the answer comes back later as a notification.
                    case MSG_AUT:
                        Log.e(TAG, "收到来自mainactivity的AUT");
                        service.writeMutil(0Xb1);
                        break;
                    case MSG_ML:
                        Log.e(TAG, "收到来自mainactivity的MSG_ML");
                        service.writeMutil(0xC0);
                        break;
                    case MSG_UNLOCK:
                        Log.e(TAG, "收到来自mainactivity的MSG_UNLOCK");
                        service.writeMutil(0x71);
                        break;
                    case MSG_LOGIN_FINGER:
                        Log.e(TAG, "收到来自mainactivity的MSG_LOGIN_FINGER");
                        service.writeMutil(0X72);
                        break;
                    case MSG_DEL_FINGER:
                        Log.e(TAG, "收到来自mainactivity的MSG_DEL_FINGER");
                        service.writeMutil(0X81);
                        break;
                    case MSG_CALL:
                        Log.e(TAG, "收到来自mainactivity的MSG_CALL");
                        service.writeMutil(0X73);
                        break;
                    case MSG_RECORD:
                        Log.e(TAG, "收到来自mainactivity的MSG_RECORD");
                        service.writeMutil(0X75);
                        break;
                    case MSG_LOCK:
                        Log.e(TAG, "收到来自mainactivity的MSG_LOCK");
                        service.writeMutil(0XA0);
                        break;
                    // Plays a preview of the chosen ring once, with no looping and no vibration.
                    case MSG_CHOOSE_RING:
                        Log.e(TAG, "收到来自DistanceActivity的MSG_CHOOSE_RING");
                        service.playRing(msg.getData().getInt(KEY_CHOOSE_RING), false, false);
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        }
    }

    /**
     * Decides whether the RSSI has stayed above the threshold 1000*rate, using a 60-slot ring
     * buffer, the average of the newest avg_times samples and the counter BLEalarm. It returns 1
     * only on the second time the counter passes alarm_times. With rate 0.08 (threshold 80) and
     * samples far above 88, each call adds 2 to the counter: call 2 reaches 4, resets it and arms
     * TEST_AGAIN, and call 4 reaches 4 again and returns 1.
     */
    int alarm_test(int mrssi,float rate)
    {
        int alarmed=0;
        // The threshold is recomputed on every call, so a new rate takes effect at once.
        set_alarm_rssi=1000*rate;
        int readIndex,sampleCount;
        // Stores the sample, then wraps the write index from 60 back to 0.
        get_RSSI[get_RSSI_times]=mrssi;
        get_RSSI_times++;
        if(get_RSSI_times>=60)
            get_RSSI_times=0;
        // Reading starts at the slot just written and walks backwards, wrapping 0 to 59.
        readIndex= (get_RSSI_times==0) ? 59 : get_RSSI_times-1;
        // Sums the newest avg_times samples. After writing slot 0, it reads slot 0 and then slot
        // 59.
        for(C_RSSI=0,sampleCount=0;sampleCount<avg_times;sampleCount++)
        {
            C_RSSI+=get_RSSI[readIndex];
            if(readIndex==0)
                readIndex=60;
            readIndex--;
        }
        // Integer division truncates the average: samples 85 and 90 give 175/2 = 87.
        AVG_ten_RSSI=(int)(C_RSSI/avg_times);
        // Above the threshold the counter grows by 2 past 110% of it, otherwise by 1. With
        // threshold 80, an average of 87 is not above 88, so it adds 1.
        if(AVG_ten_RSSI>set_alarm_rssi)
        {
            // Growth stops once the counter reaches biggest_times, so the counter can climb to at
            // most 6.
            if(BLEalarm<biggest_times){
                if(AVG_ten_RSSI>set_alarm_rssi*11/10)
                    BLEalarm=BLEalarm+2;
                else
                    BLEalarm=BLEalarm+1;
            }
        }
        else if(AVG_ten_RSSI<set_alarm_rssi*9/10)
        {
            // Below 90% of the threshold the counter drops by 2, never below 0. Between 90% and
            // 100% of the threshold it drops by 1.
            if(BLEalarm>2)
                BLEalarm=BLEalarm-2;
            else
                BLEalarm=0;
        }
        else if(BLEalarm>0)
        {
            BLEalarm--;
        }
        // Any crossing resets the counter, so a single spike cannot raise the alarm.
        if(BLEalarm > alarm_times)
        {
            // The first crossing only arms TEST_AGAIN. The second crossing clears it and reports
            // the alarm.
            if(TEST_AGAIN==0)
            {
                BLEalarm=0;
                TEST_AGAIN=1;
            }
            else
            {
                BLEalarm=0;
                TEST_AGAIN=0;
                alarmed=1;
            }
        }
        return alarmed;
    }

    private BluetoothAdapter mBluetooth = null;
    private State mState = State.UNKNOWN;
    /**
     * These are the ring buffer and running state behind alarm_test. They persist between calls
     * and are shared by whatever calls it.
     */
    int[] get_RSSI=new int[60];
    /**
     * A char holds the write index, which stays within 0 to 59.
     */
    char get_RSSI_times=0;
    long C_RSSI = 0;
    float AVG_ten_RSSI;
    float BLEalarm=0;
    char TEST_AGAIN=0;
    float set_alarm_rssi;
    /**
     * Newest samples averaged, growth cap and crossing limit used by alarm_test.
     */
    private final int avg_times=2;
    private final int biggest_times=5;
    private final int alarm_times=2;

    /**
     * Clients hear only about real changes. Setting the same state twice sends nothing.
     */
    private void setState(State newState){
        if (mState != newState){
            mState = newState;
            Message msg = getStateMessage();
            if (msg != null){
                sendMessage(msg);
            }
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }


    /**
     * The only binding offered is the Messenger. A client must then send MSG_REGISTER with its
     * replyTo to receive updates.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }
    private void clearStoredBindInfo() {
    }

    /**
     * Only requests the disconnect. The client is closed later in onConnectionStateChange, or
     * straight away in onDestroy.
     */
    private void disConnect(){
        if (mGatt != null) {
            Log.e(TAG,"主动断开连接");
            mGatt.disconnect();
        }
    }

    /**
     * Builds each frame from the stored device code with its fifth byte replaced by the command.
     * For MSG_UNLOCK the fifth byte becomes 0x71. If no code of five bytes is stored, nothing is
     * sent.
     */
    private void writeMutil(int command) {//命令
        String code = PrefUtils.getString(KEY_DEVICE_CODE, "", BleService.this);
        byte[] value1 = Utils.toBytes(code);

        // The frame length is fixed at five bytes, so a code of any other length is rejected.
        if(value1.length==5){
            value1[4] = (byte) command;
            // mWriteService is non-null only between service discovery and disconnect, so a write
            // is attempted only after a connection has been set up.
            if (mWriteService != null) {
                mWriteCharacteristic.setValue(value1);
                mGatt.writeCharacteristic(mWriteCharacteristic);
            }
            Log.e(TAG, "发送："+ Utils.bytesToHexString(value1));



        }else {
            Log.e(TAG,"获取设备密码错误--writeMutil");
        }




    }
    /**
     * Forgets the previous results, reports SCANNING, then starts an LE scan one second later on a
     * Timer thread. The scan keeps running until connect, another startScan or onDestroy stops it.
     */
    private void startScan(){
        mNewDevices.clear();
        if (mDevices != null){
            mDevices.clear();
        }
        setState(State.SCANNING);
        if (mBluetooth == null){
            BluetoothManager bluetoothMgr = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            mBluetooth = bluetoothMgr.getAdapter();
        }

        // With Bluetooth off, the state moves to BLUETOOTH_OFF and no scan is started.
        if (mBluetooth != null && mBluetooth.isEnabled()){
            // Stops any scan already running, so a repeated request does not register the callback
            // twice.
            mBluetooth.stopLeScan(this);
            final Timer time = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // The timer runs this one task, so its thread ends with it.
                    time.cancel();
                    mBluetooth.startLeScan(BleService.this);
                    Log.e(TAG,"开始扫描");
                }
            };
            time.schedule(task,1000);
        } else {
            setState(State.BLUETOOTH_OFF);
        }
    }

    /**
     * Is called for each advertisement seen. Only devices that are named and not yet seen are
     * added, and each one added rebuilds and resends the whole list.
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

            // Unnamed devices are dropped here. setDevice would also discard them later.
            if (device == null || mDevices.containsValue(device) || device.getName()==null){
                return;
            }
        mDevices.put(device.getAddress(), device);
        mRSSIs.put(device.getAddress(), String.valueOf(rssi));

        // The full list is resent on every new device, not only the device just found.
        filterConnect(mDevices);
        Log.e(TAG, "name Added " + device.getName() + ": " + device.getAddress()+"   "+rssi + "mdevice:"+mDevices.size());
        UpdateGUI(device.getName(),device);
    }
    /**
     * Broadcasts only the device name, under the action "com.pritetec.myapplication". The device
     * argument is not put into the intent.
     */
    public void UpdateGUI(String name, BluetoothDevice device) {
        Intent intent = new Intent();
        intent.putExtra("name",name);
        intent.setAction("com.pritetec.myapplication");
        sendBroadcast(intent);
        }


    /**
     * Rebuilds the list from scratch. Scanned devices are added with their first RSSI and bind
     * false, then connected devices are added with RSSI "0" and bind true. The result is copied
     * into mAll and sent as MSG_TEST.
     */
    private void filterConnect(Map<String,BluetoothDevice> mDevices){
        if (mNewDevices != null){
            mNewDevices.clear();
        }
        if (mAlreadySaveDevices!=null){
            mAlreadySaveDevices.clear();
        }
        BleDevice device1;
        Log.e(TAG,"name loop start");
        for (String key : mDevices.keySet()) {
            BluetoothDevice device = mDevices.get(key);
            String deviceAdress = device.getAddress();
            String deviceName = device.getName();
            String rSSI = mRSSIs.get(key);
            Log.e(TAG, "name："+deviceName);
            PrefUtils.getString(deviceAdress, "", BleService.this);
            // setDevice returns null for an empty name or address, and such entries are skipped.
            device1 = setDevice(deviceAdress,deviceName,false, rSSI);

            if (device1!=null){
                mNewDevices.add(device1);
            } else {
                Log.e(TAG,"过滤设备为空--新设备");
            }
            Log.e(TAG, key + "----" + device.getName());

        }
        // Connected devices are added even when they are not in the current scan results, so they
        // stay listed after a rescan.
        for(int t=0;t<mConnectedDevices.size();t++){
            BluetoothDevice device = mConnectedDevices.get(t);
            String deviceAdress = device.getAddress();
            String deviceName = device.getName();
            BleDevice bleDevice = setDevice(deviceAdress,deviceName,false,"0");

            if (bleDevice!=null){
                bleDevice.setBind(true);
                mNewDevices.add(bleDevice);
            } else {
                Log.e(TAG,"过滤设备为空--新设备");
            }
        }
        if(mAll!=null){
            mAll.clear();
        }
        mAll.clear();
        // mAll keeps the same list object. Its contents are replaced rather than the field being
        // reassigned.
        mAll.addAll(mNewDevices);

        Message msg = Message.obtain(null,MSG_TEST);
        if (msg != null){
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_LIST_ALLDEVICES, mAll);
            msg.setData(bundle);
            sendMessage(msg);
        }
    }

    /**
     * Opens a GATT client to a device from the current scan. It stops scanning and requests
     * disconnect of any current link, then one second later on a Timer thread closes the old
     * client and calls connectGatt with mGattCallback.
     */
    public void connect(final String macAddress) {
        // A null result here, for an address not seen in the current scan, skips the connection.
        // mCurrentConnectBluetoothDevice is still overwritten.
        final BluetoothDevice device = mDevices.get(macAddress);
        mCurrentConnectBluetoothDevice = device;
        if (device != null) {
            isVerified = false;
            // The disconnect is requested first. The old client is closed only after the
            // one-second delay, inside the timer task.
            disConnect();

            mBluetooth.stopLeScan(this);
            final Timer time = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // The timer runs this one task, so its thread ends with it.
                    time.cancel();
                    // Closes the old client before opening a new one, so only one GATT client
                    // stays in mGatt.
                    if (mGatt!=null){
                        mGatt.close();
                        mGatt = null;
                    }
                    mGatt = device.connectGatt(getApplicationContext(), false, mGattCallback);
                    Log.e(TAG,"开始连接"+device.getAddress());
                }
            };
            // autoConnect is false, so connectGatt makes a direct connection attempt rather than
            // waiting for the device to appear.
            time.schedule(task,1000);


        }
        // Sent whether or not the address was found, so it only confirms that the request was
        // handled.
        sendSuccessInfo(MSG_CLICK_SUCCESS);
    }

    /**
     * Cancels any earlier timer first, so at most one periodic timer from this method is alive.
     */
    private void startReadRSSI() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0, 1000);
    }

    /**
     * Clients are told of the disconnect first. The ring then plays, with vibration if enabled,
     * when alarm mode is on (it defaults to true) and isNoUnind holds.
     */
    private void doAlarm() {
        Message msg = Message.obtain(null, MSG_DEVICE_DISCONNECTED);
        if (msg != null) {
            sendMessage(msg);
        }
        boolean isAlarm = PrefUtils.getBoolean(KEY_ALARM_MODE, true, BleService.this);
        // An unset preference counts as alarm on and shake on.
        if (isAlarm && isNoUnind) {
            boolean isShake = PrefUtils.getBoolean(KEY_IS_SHAKE, true, BleService.this);
            int ringNum = PrefUtils.getInt(KEY_RING_NUM, 0, BleService.this);
            playRing(ringNum, false, isShake);
        }
    }

    /**
     * Runs on a Binder thread, not the main thread. It drives the whole connection flow: connect,
     * discoverServices, onServicesDiscovered, enableNotify, then onCharacteristicChanged for each
     * reply.
     */
    private  BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Log.e(TAG, "Connection State Changed: "
                    + ((newState == BluetoothGatt.STATE_CONNECTED) ? "Connected" : "Disconnected"));
            // On disconnect, the write service is cleared first so writeMutil stops writing. The
            // client is closed, clients are told, and the device is marked unbound in mAll before
            // the list is sent again.
            if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                mWriteService = null;
                mConnectedDevices.remove(gatt.getDevice());

                // This closes the client held in the static field, not the gatt argument.
                mGatt.close();
                mGatt = null;
                setState(State.DISCONNECTED);
                disableUI();
                for(int t=0;t<mAll.size();t++){
                    BleDevice m=mAll.get(t);
                    String a=m.getDeviceAddress();
                    if(a.equals(gatt.getDevice().getAddress())){
                        m.setBind(false);
                    }
                }
                Message msg = Message.obtain(null,MSG_TEST);
                if (msg != null){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY_LIST_ALLDEVICES, mAll);
                    msg.setData(bundle);
                    sendMessage(msg);
                }
            } else if (newState == BluetoothGatt.STATE_CONNECTED) {
                // Marks the device bound in mAll and resends the list before service discovery
                // starts.
                setState(State.CONNECTED);

                mConnectedDevices.add(gatt.getDevice());
                for(int t=0;t<mAll.size();t++){
                    BleDevice m=mAll.get(t);
                    String a=m.getDeviceAddress();
                    Log.e("mTAG","MainActivity---total:"+mAll.size()+"-----compare current :"+t+"   "+gatt.getDevice().getAddress()+"to "+a);
                    if(a.equals(gatt.getDevice().getAddress())){
                        m.setBind(true);
                        Log.e("mTAG","MainActivity--------setBind true");
                    }
                }
                Message msg = Message.obtain(null,MSG_TEST);
                if (msg != null){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY_LIST_ALLDEVICES, mAll);
                    msg.setData(bundle);
                    sendMessage(msg);
                }
                // Its result arrives in onServicesDiscovered, which sets up the write and notify
                // characteristics.
                gatt.discoverServices();
            } else {
                // Any other state, such as connecting or disconnecting, is reported to clients as
                // IDLE.
                setState(State.IDLE);
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            // If discovery fails, the characteristics are never set up and writeMutil sends
            // nothing for this connection.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e(TAG, "ServicesDiscovered: " + status);

                discoverCharacteristic(gatt);
            }
        }
        @Override
        public void onCharacteristicWrite (BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status){
            sIsWriting = false;
        }
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            sIsWriting = false;
        }


        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

            byte[] notifyValue = null;
            String NoticeType = "";
            Log.e(TAG,"onCharacteristicChanged: "+ characteristic.getUuid());
            isReceivedDataAfterSendAA = true;
            // Only the notify characteristic provides a value. For any other characteristic
            // NoticeType stays empty.
            if (characteristic.getUuid().equals(UUID_NOTIFY_CHAR)) {

                notifyValue = characteristic.getValue();

                Log.e(TAG, "onCharacteristicChanged "+gatt.getDevice().getName() + " write " + characteristic.getUuid().toString() + " -> " + Utils.bytesToHexFun(notifyValue));
                NoticeType = Utils.bytesToHexFun(notifyValue);

            }

            // Utils.subTow turns the hex form of the notification into the two-character return
            // code that the switch matches.
            String returnCode = Utils.subTow(NoticeType);
            Log.e(TAG, returnCode+"**************");

            switch (returnCode) {
                case   "aa":
                    Log.e(TAG,"返回了");

                    break;

                case   "99":
                    Log.e(TAG,"解绑了成功");
                    // TODO: 解绑成功刷新列表
                    break;

                case   "90":
                    sendSuccessInfo(MSG_FINGER_SUCCESS_AFTER);
                    break;

                // The device reports it is bound to someone else. Clients are told and the link is
                // dropped.
                case   "d6":
                    Log.e(TAG,"被其他人绑定");
                    sendSuccessInfo(MSG_LOCK_BINDBYOTHER);
                    disConnect();

                    break;

                case   "93":
                    Log.e(TAG,"解锁成功");
                    sendSuccessInfo(MSG_UNLOCK_SUCCESS);

                    break;

                case   "96":
                    Log.e(TAG,"设置成功");
                    PrefUtils.putBoolean(KEY_LOCK_MODE_ISSUCCESS, true,getApplicationContext());
                    sendSuccessInfo(MSG_SETTING_SUCCESS);

                    break;

                case   "ff":
                    Log.e(TAG,"设备返回错误码:"+"ff");
                    break;

                case   "91":
                    Log.e(TAG,"指纹登记成功");
                    Log.e(TAG,"91");
                    sendSuccessInfo(MSG_FINGER_SUCCESS);

                    break;

                case   "92":
                    Log.e(TAG,"指纹全部删除成功");
                    sendSuccessInfo(MSG_FINGER_DEL_SUCCESS);

                    break;

                case   "95":
                    Log.e(TAG,"上锁成功");
                    sendSuccessInfo(MSG_LOCK_SUCCESS);
                    break;

                // Sends a new random code one second later, through mHandler, on the handler's
                // thread.
                case   "c5":
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            writeNewCode(gatt);
                            Log.e(TAG, "写入密码");
                        }//写入密码
                    },1000);
                    break;

                // The device has accepted the new code. The code is stored under the device
                // address and as the current KEY_DEVICE_CODE, so every later writeMutil frame uses
                // it.
                case   "a3":   //已写入新的密码

                    Log.e(TAG,"已写入新的密码");
                    PrefUtils.putString(gatt.getDevice().getAddress(), mRadomCodeString,getApplicationContext());
                    PrefUtils.putString(KEY_DEVICE_NAME, gatt.getDevice().getName(),getApplicationContext());
                    PrefUtils.putString(KEY_DEVICE_CODE, mRadomCodeString,getApplicationContext());
                    PrefUtils.putString(KEY_DEVICE_ADDRESS, gatt.getDevice().getAddress(),getApplicationContext());
                    mPasswordHistorys.put(mCurrentConnectBluetoothDevice.getAddress(),"");
                    isVerified = true;
                    sendDeviceSetPassSuccessMessage();
                    break;

                // Handled like a3: the code last sent is stored and the device counts as verified.
                case   "b4":  //已经是主人了
                    Log.e(TAG, "已经是主人了");
                    PrefUtils.putString(gatt.getDevice().getAddress(), mRadomCodeString,getApplicationContext());
                    PrefUtils.putString(KEY_DEVICE_NAME, gatt.getDevice().getName(),getApplicationContext());
                    PrefUtils.putString(KEY_DEVICE_CODE, mRadomCodeString,getApplicationContext());
                    PrefUtils.putString(KEY_DEVICE_ADDRESS, gatt.getDevice().getAddress(), getApplicationContext());
                    mPasswordHistorys.put(mCurrentConnectBluetoothDevice.getAddress(), "");
                    isVerified = true;
                    sendDeviceSetPassSuccessMessage();

                        break;

                default:
                    // Any other code is treated as a battery report when the fifth byte is below
                    // 100. Java bytes are signed, so values 0x80 to 0xff read as negative and also
                    // pass this test.
                    if (notifyValue[4] < 100){
                        Log.e(TAG, "电力返回");
                        returnBattery(notifyValue);
                    }
                    break;

            }

        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            // Posts an empty action to the UI thread through Run. The RSSI value is not passed on.
            Run.onUiAsync(new Action() {
                @Override
                public void call() {
                }
            });
        }
    };

    /**
     * Reports the fifth byte as the battery value. The byte is sign-extended, so 0x64 gives 100
     * and 0xff gives -1.
     */
    private void returnBattery(byte[] battery) {
        if (battery!=null){
            int batter=battery[4];
            Log.e(TAG,"电量值是---" + batter);

            Message msg = Message.obtain(null,MSG_RETURN_BATTERY);
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_RETURN_BATTERY,batter);
            msg.setData(bundle);
            sendMessage(msg);
        }else {
            Log.e(TAG,"电量值为空--returnBattery");
        }
        }


    /**
     * Sends a message carrying only a code, with no data, to every registered client.
     */
    private void sendSuccessInfo(int what){
        Message msg = Message.obtain(null, what);
        if (msg != null) {
            sendMessage(msg);
        }
    }

    private void enableUI(){
        Message msg = Message.obtain(null,MSG_DEVICE_VERIFIED_SUCCESS);
        if (msg != null){
            sendMessage(msg);
        }
    }

    private void disableUI() {
        Message msg = Message.obtain(null, MSG_DEVICE_DISCONNECTED);
        if (msg != null){
            sendMessage(msg);
        }

    }

    /**
     * Tells clients the device accepted a code, in both the a3 and b4 cases.
     */
    private void sendDeviceSetPassSuccessMessage() {
        Message msg = Message.obtain(null, MSG_DEVICE_SETPASS_SUCCESS);
        if (msg != null) {
            sendMessage(msg);
        }
    }

    private void bindDevice(BluetoothGatt gatt) {
        for (String key : mDevices.keySet()) {
            BluetoothDevice d = mDevices.get(key);

            Log.e(TAG, key + "----" + d.getName());
        }
    }

    private void saveCode(BluetoothGatt gatt) {
    }

    /**
     * Sends a fresh random code and remembers its hex form. The hex form is persisted when the
     * device confirms with a3 or b4.
     */
    private void writeNewCode(BluetoothGatt gatt) {
        byte[] code = setPassCode();
        // setPassCode has already set this byte before writing, so the frame sent and the stored
        // string agree.
        code[4] = (byte) 0xcb;
        mRadomCodeString = Utils.bytesToHexFun(code);
        // Keyed by the current connection's device, which connect set.
        mPasswordHistorys.put(mCurrentConnectBluetoothDevice.getAddress(), mRadomCodeString);
        Log.e(TAG,mRadomCodeString+"-------------随机密码");

    }
    /**
     * Draws four random bytes plus the fixed byte 0xcb and writes them straight away. The write
     * starts before the caller stores the string.
     */
    private byte[] setPassCode() {
        byte[] codes;

        codes = new byte[5];
        // Uses SecureRandom for the code bytes.
        new SecureRandom().nextBytes(codes);
        codes[4] = (byte)0xcb;
        mWriteCharacteristic.setValue(codes);
        Log.e(TAG,"发送："+Utils.bytesToHexFun(codes));
        mGatt.writeCharacteristic(mWriteCharacteristic);
        return codes;
    }

    /**
     * Turns notifications on in two steps. setCharacteristicNotification makes Android deliver
     * them locally, and the write to the configuration descriptor asks the peripheral to send
     * them. If the local step fails, the descriptor is not written.
     */
    private void enableNotify(BluetoothGatt gatt,
                              BluetoothGattCharacteristic characteristic, boolean enable) {
        Log.e(TAG, "enable " + characteristic.getUuid());
        // A failure here is only logged, and the connection stays up without notifications.
        boolean isEnableNotification = gatt.setCharacteristicNotification(characteristic, enable);
              if (isEnableNotification) {
                  List<BluetoothGattDescriptor> list = characteristic.getDescriptors();
                  if (list != null && list.size() > 0) {
                      for (final BluetoothGattDescriptor dp : list) {
                          // Only the client configuration descriptor takes the notification value.
                          if (dp.getUuid().equals(UUID_CLIENT_CONFIG) && dp.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
                              if (gatt.writeDescriptor(dp)) {
                                  Log.e("enableNotify", "enable notify success..........");
                              }
                          }
                      }
                  }
              } else {
                  Log.e("enableNotify", "enable notify fail..........");
              }
    }


    /**
     * Looks the service up on the static mGatt rather than the gatt argument.
     */
    private void discoverCharacteristic(BluetoothGatt gatt) {
              Log.e(TAG, "查找服务");
            mWriteService = mGatt.getService(UUID_WRITE_SERVICE);
              if (mWriteService != null) {
                  mWriteCharacteristic = mWriteService.getCharacteristic(UUID_WRITE_CHAR);
                  BluetoothGattCharacteristic nCharacteristic = mWriteService
                          .getCharacteristic(UUID_NOTIFY_CHAR);
                  // Both characteristics must exist. If either is missing, mWriteCharacteristic
                  // may still be set but notifications stay off.
                  if (mWriteCharacteristic != null && nCharacteristic != null) {
                      enableNotify(mGatt, nCharacteristic, true);
                  }
              }
    }
    /**
     * Created when the service object is constructed, so it uses that thread's Looper. The delayed
     * c5 task is posted to it.
     */
    private final IncomingHandler mHandler = new IncomingHandler(this);
    /**
     * onBind hands out this Messenger's binder, so every client request reaches mHandler.
     */
    private final Messenger mMessenger = new Messenger(mHandler);
    /**
     * Starts as an idle player, so isPlaying is false until a ring has been created.
     */
    private MediaPlayer mPlayer = new MediaPlayer();

    /**
     * Stops and releases any playing ring before starting a new one. Exceptions are swallowed, so
     * the returned player may be null.
     */
    public MediaPlayer playRing(int rid,boolean loop,boolean vibrate){
        System.out.println("s= playing");
        try {
            // A player still sounding is stopped and released first, so two rings never play at
            // once.
            if (isPlaying()) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer=null;
                VibratorUtil.cancelVibrate();
            }
            if(vibrate) {
                long[] pattern = {500, 2000, 500, 2000}; // 停止 开启 停止 开启
                VibratorUtil.Vibrate(this, pattern, false);
            }
            // The ring resource comes from getRaw. MediaPlayer.create returns null on failure, and
            // the next call then throws into the catch.
            mPlayer = MediaPlayer.create(BleService.this,getRaw(rid));
            mPlayer.setLooping(loop);
            mPlayer.start();

        }catch (Exception e){
            e.printStackTrace();
        }

        return mPlayer;
    }

    /**
     * Every rid maps to the same R.raw.ring resource.
     */
    private int  getRaw(int rid){

        return  R.raw.ring;
    }

    /**
     * Returns false when no player exists, for example after a failed create.
     */
    public boolean isPlaying() {
        return (mPlayer!=null)? mPlayer.isPlaying():false;
    }
    /**
     * Walks the clients from the end so that removing a dead one does not skip the next. A client
     * is dropped after its first RemoteException. The walk holds the list's lock, so a client
     * registering meanwhile waits for it.
     */
    private void sendMessage(Message msg){
        synchronized (mClients) {
            for (int i = mClients.size()-1; i >=0; i--){
                Messenger messager = mClients.get(i);
                if (!sendMessage(messager, msg)){
                    mClients.remove(messager);
                }
            }
        }
    }
    private boolean sendMessage(Messenger messenger, Message msg){
        boolean success = true;
        try {
            // Each client gets its own copy: a Message already queued for one cannot be queued again.
            messenger.send(Message.obtain(msg));
        } catch (RemoteException e) {
            Log.w(TAG, "Lost connection to client", e);
            success = false;
        }
        return success;
    }
    /**
     * Returns null when the address or name is empty. Callers skip null results when building
     * lists.
     */
    private BleDevice setDevice(String address,String name,boolean isSave,String CurrentRSSI) {

        BleDevice device = new BleDevice();
        if (TextUtils.isEmpty(address)||TextUtils.isEmpty(name)){
            device=null;
        } else {
            device.setDeviceName(name);
            device.setDeviceAddress(address);
            device.setBind(isSave);
            device.setRSSI(CurrentRSSI);
        }
        return device;
    }
    /**
     * Same as the overload above but also stores a device code.
     */
    private BleDevice setDevice(String address,String name,String code,boolean isSave,String CurrentRSSI) {

        BleDevice device = new BleDevice();
        if (TextUtils.isEmpty(address)||TextUtils.isEmpty(name)){
            device=null;
        } else {
            device.setDeviceName(name);
            device.setDeviceAddress(address);
            device.setCode(code);
            device.setBind(isSave);
            device.setRSSI(CurrentRSSI);
        }
        return device;
    }
    /**
     * The state is sent as its ordinal in arg1, so reordering these constants changes the numbers
     * clients receive.
     */
    public enum State {
        UNKNOWN, IDLE, SCANNING, BLUETOOTH_OFF, CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED
    }
    private int getMedia() {
        return getSharedPreferences("configureText", MODE_PRIVATE).getInt("media", 0);
    }
    private int getAlarmState() {
        return getSharedPreferences("configureText", MODE_PRIVATE).getInt("media", 0);
    }
    private int getVibrateState() {
        return getSharedPreferences("configureText", MODE_PRIVATE).getInt("media", 0);
    }
    /**
     * Reads a stored positive value and negates it. The default 80 gives -80.
     */
    private int getSeekBarVal() {
        return getSharedPreferences("configureText", MODE_PRIVATE).getInt("seekbarValue", 80) * -1;
    }
    /**
     * Message.obtain takes the message from Android's pool. Only the state ordinal travels, in
     * arg1.
     */
    private Message getStateMessage() {
        Message msg = Message.obtain(null, MSG_STATE_CHANGED);
        if (msg != null) {

            msg.arg1 = mState.ordinal();
        }
        return msg;
    }

    /**
     * Disconnect is requested and the client is closed at once, so no GATT client stays open after
     * the service ends. A running scan is stopped and the ring player released too.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBluetooth != null) {
            mBluetooth.stopLeScan(this);
        }
        if (mPlayer != null) {
            mPlayer.release();
        }
        disConnect();
        if (mGatt != null) {
            mGatt.close();
            mGatt = null;
        }
    }
    /**
     * Static and public, so it is shared by every instance and reachable outside the service. It
     * holds the one open GATT client or null.
     */
    public static BluetoothGatt mGatt = null;
    private List<BluetoothGatt> gattList = new ArrayList<>();
    /**
     * Holds the timer from startReadRSSI, so a later call can cancel it.
     */
    private Timer timer;
    private Vibrator vibrator;
    private int Rssi;
    private int klRssi;
    private String chooseMedia;
}

/*
 * Shows nearby Bluetooth LE devices reported by BleService and lets the user connect to one of
 * them. onStart binds to the service, and once it is bound the fragment registers its own
 * Messenger, which wraps IncomingHandler, so the service can push state changes and device lists
 * back. The search icon checks coarse location permission and then asks the service to scan. Each
 * device list that arrives replaces the shared static list and fills the adapter with entries
 * whose text contains "BT16". A tap on a row sends disconnect or connect messages, and a CONNECTED
 * state switches MainActivity to its second fragment.
 */
package com.pritetec.myapplication.fragment;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pritetec.myapplication.BleDevice;
import com.pritetec.myapplication.BleService;
import com.pritetec.myapplication.DeviceAdapter;
import com.pritetec.myapplication.R;
import com.pritetec.myapplication.activity.MainActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HomeSearchFragment extends Fragment {
    private static final String TAG = "HomeSearchFragment";
    /**
     * ButterKnife sets these view fields in onCreateView, and unbind in onDestroyView sets them
     * back to null, so they can only be used between those two calls.
     */
    @BindView(R.id.tvTips)
    TextView mTvTips;
    @BindView(R.id.tb_search)
    Toolbar mToolbar;
    @BindView(R.id.iv_menu)
    ImageView mMenu;
    @BindView(R.id.iv_search)
    ImageView mIvSearch;
    @BindView(R.id.rv_device)
    public RecyclerView mRvDevice;


    private Intent mServiceIntent;
    /**
     * The reply channel handed to the service with MSG_REGISTER. init creates it from
     * onCreateView, which runs before onStart binds, so it is set by the time onServiceConnected
     * uses it.
     */
    private Messenger mMessenger;
    /**
     * Created on the thread that builds the fragment (the main thread). It is used only to run
     * startScan 100 ms after a request.
     */
    private Handler mHandler = new Handler();
    public DeviceAdapter mDeviceAdapter;
    /**
     * A new receiver is created on each onResume and unregistered on onPause.
     */
    private upDateUIReceiver mUIReceiver;


    View view;
    /**
     * This list is static, so every instance shares it. Each device-list message from the service
     * replaces it, and item clicks look up the clicked row's device in it.
     */
    private static ArrayList<BleDevice> mAllDevices = new ArrayList<>();

    /**
     * Holds the display text of the devices that match "BT16". It is passed to the DeviceAdapter
     * constructor, and the fragment clears and refills it in place rather than replacing it.
     */
    private List<String> dataList = new ArrayList<>();


    /**
     * Set to true after a tap on an unbound device and to false after a tap on a bound one.
     */
    private boolean isConnect = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_search, container, false);

        // This must run before init, because init sets up mRvDevice, mMenu and mIvSearch.
        unbinder = ButterKnife.bind(this, view);
        init();

        return view;
    }

    Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. A second unbind through the same binder throws
        // IllegalStateException.
        unbinder.unbind();
    }

    private void init() {
        // Asks the system to turn Bluetooth on, with ENABLE_BT as the request code. This runs
        // every time the view is created.
        enableBluetooth();
        // IncomingHandler holds the fragment only weakly, so messages still queued from the
        // service do not keep a destroyed fragment alive.
        mMessenger = new Messenger(new IncomingHandler(this));
        mDeviceAdapter = new DeviceAdapter(dataList, getContext());
        mDeviceAdapter.setOnItemClickListener(new DeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Without the service (not yet bound, or gone) a tap does nothing.
                if (mAllDevices != null && mService != null) {
                    // position counts the listed rows only; mAllDevices also holds the unlisted ones.
                    position = mAllDevices.indexOf(mDeviceAdapter.mBleDevices.get(position));
                    BleDevice bleDeviceOne = mAllDevices.get(position);
                    // A bound device gets only a disconnect. An unbound one gets a disconnect and
                    // then a connect, in that order, and isConnect is set to match.
                    if (bleDeviceOne.isBind()) {
                        Message msg = Message.obtain(null, BleService.MSG_DEVICE_DISCONNECT);
                        if (msg != null) {
                            if (mAllDevices != null) {
                                BleDevice bleDevice = mAllDevices.get(position);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(BleService.KEY_CHOOSE_DEVICE, bleDevice);
                                msg.setData(bundle);
                            }
                            try {
                                mService.send(msg);
                            } catch (RemoteException e) {
                                // A RemoteException means the service's side of the binder is
                                // gone, so the binding is released.
                                getActivity().unbindService(mConnection);
                            }
                        }

                        isConnect = false;
                    } else {
                        Message msg = Message.obtain(null, BleService.MSG_DEVICE_DISCONNECT);
                        if (msg != null) {
                            if (mAllDevices != null) {
                                BleDevice bleDevice = mAllDevices.get(position);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(BleService.KEY_CHOOSE_DEVICE, bleDevice);
                                msg.setData(bundle);
                            }
                            try {
                                mService.send(msg);
                            } catch (RemoteException e) {
                                getActivity().unbindService(mConnection);
                            }
                        }
                        // The connect message is sent only after the disconnect has been sent, and
                        // it reuses the msg variable.
                        msg = Message.obtain(null, BleService.MSG_DEVICE_CONNECT);
                        if (msg != null) {
                            if (mAllDevices != null) {
                                BleDevice bleDevice = mAllDevices.get(position);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(BleService.KEY_CHOOSE_DEVICE, bleDevice);
                                msg.setData(bundle);
                            }
                            try {
                                mService.send(msg);
                            } catch (RemoteException e) {
                                getActivity().unbindService(mConnection);
                            }
                        }

                        isConnect = true;
                    }
                }


            }

            @Override
            public void onLongClick(String inputName) {
                // inputName is ignored; a long click only redraws the list.
                mDeviceAdapter.notifyDataSetChanged();
            }
        });
        mRvDevice.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvDevice.setAdapter(mDeviceAdapter);
        mMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION};

                // With the permission already granted the scan starts directly. Otherwise the
                // request below routes its result to onRequestPermissionsResult.
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startScan();
                        }
                    }, 100);
                } else {
                    // Fragment.requestPermissions delivers the result to this fragment with
                    // request code 1.
                    requestPermissions(perms, 1);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches requestPermissions above. ENABLE_BT is also 1, but it comes back through
        // a different callback. Only a grant starts the scan; a refusal or a cancelled request
        // (an empty result) does not.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startScan();
                    }
                }, 100);
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        mServiceIntent = new Intent(getContext(), BleService.class);
        // BIND_AUTO_CREATE starts the service if it is not running. onServiceConnected arrives
        // later, so mService stays null until then.
        getActivity().bindService(mServiceIntent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding that onStart makes; each onStart binds through the same connection.
        // With no mService the binding is not held, as startScan's failure path let it go.
        if (mService != null) {
            getActivity().unbindService(mConnection);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the registration in onResume. The receiver is only active while the
        // fragment is resumed.
        getActivity().unregisterReceiver(mUIReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        mUIReceiver = new upDateUIReceiver();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with exactly this action string reach upDateUIReceiver.
        filter.addAction("com.pritetec.myapplication");
        getActivity().registerReceiver(mUIReceiver, filter);
    }

    /**
     * The class is static and holds a weak reference so it does not pin the fragment. Its
     * no-argument Handler constructor ties it to the looper of the thread that runs init.
     */
    private static class IncomingHandler extends Handler {
        private final WeakReference<HomeSearchFragment> mFragment;

        public IncomingHandler(HomeSearchFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeSearchFragment fragment = mFragment.get();
            if (fragment != null) {
                switch (msg.what) {
                    case BleService.MSG_STATE_CHANGED:
                        // arg1 carries the ordinal of a BleService.State, and values() maps it
                        // back. For example, arg1 0 gives the first declared constant.
                        fragment.stateChanged(BleService.State.values()[msg.arg1]);
                        break;
                    case BleService.MSG_TEST:
                        Bundle data = msg.getData();
                        if (data != null) {
                            if (data.containsKey(BleService.KEY_LIST_ALLDEVICES)) {
                                // Replaces the static list shared by all instances with the list
                                // the service deserialized into the bundle.
                                mAllDevices = (ArrayList<BleDevice>) data.getSerializable(BleService.KEY_LIST_ALLDEVICES);
                                fragment.dataList.clear();
                                for (int i = 0; i < mAllDevices.size(); i++) {
                                    Log.i("HomeSearchFragment", "handleMessage: 搜索到的设备有 : " + mAllDevices.get(i).toString());
                                    // Only devices whose text contains "BT16" become rows. Of
                                    // three reported devices with one match, dataList ends with a
                                    // single entry while mAllDevices keeps all three.
                                    if (mAllDevices.get(i).toString().contains("BT16") ) {
                                        fragment.dataList.add(mAllDevices.get(i).toString());
                                        fragment.mDeviceAdapter.addDevices(mAllDevices);
                                    }
                                }
                                // A single refresh after the loop covers every row added to
                                // dataList.
                                fragment.mDeviceAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            // The base handler runs for every message, even when the fragment has already been
            // collected.
            super.handleMessage(msg);
        }
    }


    /**
     * Shows the fragment at index 1 of MainActivity's list and hides all the others in one
     * transaction. With three fragments, it hides 0, shows 1 and hides 2.
     */
    private void setFragment() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        for (int i = 0; i < MainActivity.mFragmentArrayList.size(); i++) {
            if (i == 1) {
                ft.show(MainActivity.mFragmentArrayList.get(1));
            } else {
                ft.hide(MainActivity.mFragmentArrayList.get(i));
            }
        }
        ft.commit();
    }

    /**
     * Declared as an inner class so it can reach mRvDevice and mDeviceAdapter. It posts the
     * refresh onto the RecyclerView's queue instead of running it inline.
     */
    public class upDateUIReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mRvDevice.post(new Runnable() {
                @Override
                public void run() {
                    mDeviceAdapter.notifyDataSetChanged();

                }
            });
        }
    }

    /**
     * Both lists are emptied and the view refreshed before the scan request is sent, so results
     * from earlier scans vanish at once. If mService is still null, send throws, and the broad
     * catch treats that as a lost connection and unbinds.
     */
    private void startScan() {
        Message msg = Message.obtain(null, BleService.MSG_START_SCAN);
        dataList.clear();
        // mAllDevices is static, so this clears the list for every instance.
        mAllDevices.clear();
        mDeviceAdapter.notifyDataSetChanged();
        Log.w("mTAG", "start scan");
        if (msg != null) {
            try {
                mService.send(msg);
            } catch (Exception e) {
                Log.w("mTAG", "Lost connection to service", e);
                getActivity().unbindService(mConnection);
            }
        }
    }

    private final int ENABLE_BT = 1;

    private void enableBluetooth() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, ENABLE_BT);
    }

    /**
     * Starts as UNKNOWN and is replaced on each MSG_STATE_CHANGED.
     */
    private BleService.State mState = BleService.State.UNKNOWN;

    private void stateChanged(BleService.State newState) {
        mState = newState;
        // States without a case here, such as UNKNOWN, are stored but trigger nothing.
        switch (mState) {
            case BLUETOOTH_OFF:
                // When Bluetooth goes off, the user is asked again to turn it on.
                enableBluetooth();
                Log.e("mTAG", "MainActivity--------BLUETOOTH_OFF");
                System.out.print("MainActivity--------BLUETOOTH_OFF");
                break;
            case CONNECTED:
                Log.e("mTAG", "MainActivity--------CONNECTED");
                System.out.print("MainActivity--------IDLE");
                // Switches to fragment index 1 and then casts the host to MainActivity, so this
                // fragment must be hosted by MainActivity.
                setFragment();
                ((MainActivity) getActivity()).setShowController();
                break;
            case IDLE:
                Log.e("mTAG", "MainActivity--------IDLE");
                System.out.print("MainActivity--------IDLE");
                break;
            case SCANNING:
                Log.e("mTAG", "MainActivity--------SCANNING");
                System.out.print("MainActivity--------SCANNING");
                break;

        }
    }


    /**
     * Null whenever no working binding exists. Taps and onDestroy check it before using the
     * service.
     */
    private Messenger mService = null;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = new Messenger(service);
            try {
                // register this fragment's messenger as a client of the service
                Message msg = Message.obtain(null, BleService.MSG_REGISTER);
                if (msg != null) {
                    // Replies from the service go to mMessenger and so arrive at IncomingHandler.
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } else {
                    // With no message to register with, the fragment acts as if it were unbound.
                    mService = null;
                }
            } catch (Exception e) {
                Log.i("mTAG", "Error connecting to BleService", e);
                // A failed registration leaves mService null, so later taps are ignored and
                // onDestroy skips the unbind.
                mService = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Called when the service's process dies. The binding itself stays registered, but the
            // fragment stops sending messages.
            mService = null;

        }
    };
}

/*
 * Hosts five fragments stacked in one container and switches between them by showing one and
 * hiding the rest, instead of replacing them. Tab buttons set position and call setFragment; the
 * close button writes a three-byte command through the static GATT handle and characteristic in
 * BleService. The fragment list is static and public, and its order fixes which index each button
 * selects. The control bar stays hidden until setShowController is called, and coarse location
 * permission is requested in onCreate.
 */
package com.pritetec.myapplication.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritetec.myapplication.BleService;
import com.pritetec.myapplication.R;
import com.pritetec.myapplication.fragment.AlarmFragment;
import com.pritetec.myapplication.fragment.ClassicFragment;
import com.pritetec.myapplication.fragment.CustomFragment;
import com.pritetec.myapplication.fragment.HomeSearchFragment;
import com.pritetec.myapplication.fragment.ShotDownFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends AppCompatActivity {


    /**
     * Index order is home search, classic, shut-down, custom, alarm; the button cases and
     * setFragment depend on it. Filled by initFragment, or after recreation from the fragment
     * manager.
     */
    public static ArrayList<Fragment> mFragmentArrayList;
    @BindView(R.id.btnHome)
    ImageButton mBtnHome;
    @BindView(R.id.btnClassic)
    ImageButton mBtnClassic;
    @BindView(R.id.btnAlarm)
    ImageButton mBtnAlarm;
    @BindView(R.id.btnCustom)
    ImageButton mBtnCustom;
    @BindView(R.id.btnClose)
    ImageButton mBtnClose;
    @BindView(R.id.fl_main_content)
    FrameLayout mFlMainContent;
    @BindView(R.id.llControl)
    LinearLayout llControl;

    /**
     * Index into mFragmentArrayList of the fragment to show; only onViewClicked sets it, just
     * before calling setFragment.
     */
    private int position;
    private byte[] mDataLight;

    private void showDown() {
        mDataLight = new byte[3];
        mDataLight[0] = (byte) 0xAA;
        mDataLight[1] = (byte) 0x01;
        mDataLight[2] = (byte) (0x68);
        // Any exception from the write, such as a BleService field still null, is caught and
        // printed, and the log line below still runs.
        try {
            BleService.mWriteCharacteristic.setValue(mDataLight);
            BleService.mGatt.writeCharacteristic(BleService.mWriteCharacteristic);
        } catch (Exception e) {
            e.printStackTrace();
        }


        Log.i("showDown", Arrays.toString(mDataLight));
    }


    private void initFragment() {
        mFragmentArrayList = new ArrayList<>();
        mFragmentArrayList.add(new HomeSearchFragment());
        mFragmentArrayList.add(new ClassicFragment());
        mFragmentArrayList.add(new ShotDownFragment());
        mFragmentArrayList.add(new CustomFragment());
        mFragmentArrayList.add(new AlarmFragment());


        FragmentManager mFragmentManager = getSupportFragmentManager();
        // One transaction adds all five and sets their visibility, so only the home fragment shows
        // once it commits.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        //全部添加到列表
        ft.add(R.id.fl_main_content, mFragmentArrayList.get(0));
        ft.add(R.id.fl_main_content, mFragmentArrayList.get(1));
        ft.add(R.id.fl_main_content, mFragmentArrayList.get(2));
        ft.add(R.id.fl_main_content, mFragmentArrayList.get(3));
        ft.add(R.id.fl_main_content, mFragmentArrayList.get(4));
        //首页显示
        ft.show(mFragmentArrayList.get(0));
        //其他页隐藏
        ft.hide(mFragmentArrayList.get(1));
        ft.hide(mFragmentArrayList.get(2));
        ft.hide(mFragmentArrayList.get(3));
        ft.hide(mFragmentArrayList.get(4));
        ft.commit();
    }

    @OnClick({2131230796, R.id.btnHome, R.id.btnClassic, R.id.btnAlarm, R.id.btnCustom, R.id.btnClose})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnHome:
                position = 0;
                setFragment();
                break;
            case R.id.btnClassic:
                position = 1;
                setFragment();
                break;
            case R.id.btnAlarm:
                // Alarm is index 4 and custom index 3; no case here selects index 2.
                position = 4;
                setFragment();
                break;
            case R.id.btnCustom:
                position = 3;
                setFragment();
                break;
            // Closing sends the command only and leaves the shown fragment as it is.
            case R.id.btnClose:
                Log.i("MainActivity", "开关机成功");
                showDown();
                break;
            default:
                break;
        }
    }

    /*
     * 切换显示，隐藏fragment
     * */
    public void setFragment() {

        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = mFragmentManager.beginTransaction();

        // With position 4, fragments 0 to 3 are hidden and 4 is shown; a position outside 0 to 4
        // hides all five.
        for (int i = 0; i < mFragmentArrayList.size(); i++) {
            if (position == i) {
                ft.show(mFragmentArrayList.get(i));
            } else {
                ft.hide(mFragmentArrayList.get(i));
            }
        }
        ft.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Hidden at start; only setShowController makes it visible again.
        llControl.setVisibility(View.GONE);
        // Must follow setContentView, because the fragments go into fl_main_content. A recreated
        // activity already holds its five fragments again, in the order they were added.
        if (savedInstanceState == null) {
            initFragment();
        } else {
            mFragmentArrayList = new ArrayList<>(getSupportFragmentManager().getFragments());
        }
        /*
        动态权限
         */
        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);

    }

    public void setShowController() {
        llControl.setVisibility(View.VISIBLE);
    }

}

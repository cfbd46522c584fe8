/*
 * Drives a Bluetooth device's timer settings from a screen with a shutdown-hour picker, an on/off
 * time range set by four pickers, and weekday check boxes. The day check box listeners copy the
 * picker times and a fixed day code (Monday 1 through Sunday 7) into fields, and the select button
 * turns those fields into byte frames. Each select first sends the phone's current weekday, hour
 * and minute, then one frame per checked day or the shutdown frame, each posted 500 ms after the
 * previous one on a main-thread Handler. The shutdown and time-range options exclude each other,
 * and the cancel button writes its frame at once.
 */
package com.pritetec.myapplication.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.pritetec.myapplication.BleService;
import com.pritetec.myapplication.R;
import com.pritetec.myapplication.utils.Global;

import java.util.Arrays;
import java.util.Calendar;

public class AlarmFragment extends Fragment {

    private static final String TAG = "AlarmFragment";
    //定时关机
    @BindView(R.id.cb_power)
    CheckBox cb_power;
    @BindView(R.id.picker_hour)
    NumberPickerView picker_hour;
    @BindView(R.id.cb_power_rl)
    RelativeLayout rl_power;
    //定时开关
    @BindView(R.id.cb_from_to_rl)
    RelativeLayout rl_cb_from;
    @BindView(R.id.cb_from_to)
    CheckBox cb_from_to;
    @BindView(R.id.tvFrom)
    TextView mTvFrom;
    @BindView(R.id.tvTo)
    TextView mTvTo;
    @BindView(R.id.numberPick1)
    NumberPickerView numberPick1;
    @BindView(R.id.numberPick2)
    NumberPickerView numberPick2;
    @BindView(R.id.numberPick3)
    NumberPickerView numberPick3;
    @BindView(R.id.numberPick4)
    NumberPickerView numberPick4;
    //按钮
    @BindView(R.id.rb_sunday)
    CheckBox rb_sunday;
    @BindView(R.id.rb_monday)
    CheckBox rb_monday;
    @BindView(R.id.rb_thuesday)
    CheckBox rb_thuesday;
    @BindView(R.id.rb_wednesday)
    CheckBox rb_wednesday;
    @BindView(R.id.rb_thursday)
    CheckBox rb_thursday;
    @BindView(R.id.rb_friday)
    CheckBox rb_friday;
    @BindView(R.id.rb_saturday)
    CheckBox rb_saturday;
    @BindView(R.id.rb_everyday)
    CheckBox rb_everyday;
    @BindView(R.id.btn_select)
    ImageView btn_select;
    @BindView(R.id.btn_cancel)
    ImageView btn_cancel;
    @BindView(R.id.rg_count)
    LinearLayout mRgCount;
    @BindView(R.id.rg_count2)
    LinearLayout mRgCount2;

    Unbinder unbinder;
    View view;

    /**
     * Day codes sent in the last byte of a time-range frame. Each is set to its fixed value when
     * its box is checked and is not cleared on uncheck, since only checked boxes are sent.
     */
    int sunday_day;
    int monday_day;
    int thuesday_day;
    int wednesday_day;
    int thursday_day;
    int friday_day;
    int saturday_day;
    /**
     * On/off times shared by all days: every day frame carries the same four values, refreshed
     * whenever a day is checked or any picker moves.
     */
    int hour_on, hour_off;
    int min_on, min_off;

    /**
     * Converts Calendar's Sunday-first numbering (Sunday 1 ... Saturday 7) to Monday 1 ... Sunday
     * 7, the same codes the day listeners use; a Wednesday, for example, gives Calendar 4 and
     * returns 3.
     */
    private int getDay() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        int today = 0;
        if (day == Calendar.MONDAY) {
            today = 1;
        } else if (day == Calendar.TUESDAY) {
            today = 2;
        } else if (day == Calendar.WEDNESDAY) {
            today = 3;
        } else if (day == Calendar.THURSDAY) {
            today = 4;
        } else if (day == Calendar.FRIDAY) {
            today = 5;
        } else if (day == Calendar.SATURDAY) {
            today = 6;
        } else if (day == Calendar.SUNDAY) {
            today = 7;
        }
        Log.i(TAG, "" + today);
        return today;
    }

    /**
     * 24-hour clock, 0 to 23, so 3 PM gives 15.
     */
    private int getHour() {
        Calendar rightNow = Calendar.getInstance();
        int resultHour = rightNow.get(Calendar.HOUR_OF_DAY);//小时
        Log.i(TAG, "" + resultHour);
        return resultHour;
    }

    private int getMin() {
        Calendar rightNow = Calendar.getInstance();
        int resultminte = rightNow.get(Calendar.MINUTE);// 分
        Log.i(TAG, "" + resultminte);
        return resultminte;
    }

    /**
     * The select button's frames are posted to go out at mNextWrite, so the main thread never
     * waits for them; a second tap's frames follow the first's.
     */
    private final Handler mHandler = new Handler();
    /**
     * Uptime in milliseconds at which the next queued frame goes out; it is on the
     * SystemClock.uptimeMillis clock, which postAtTime expects.
     */
    private long mNextWrite;

    /**
     * Does not block; it only moves the schedule on by 500 ms so the next posted frame goes out
     * half a second after the previous one.
     */
    private void sleep() {
        mNextWrite += 500;
    }

    /**
     * Writes the frame at mNextWrite, on the main thread.
     */
    private void postWrite(final byte[] frame) {
        // The runnable captures the frame array, and any exception from the write is printed so
        // later queued frames still run.
        mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                try {
                    BleService.mWriteCharacteristic.setValue(frame);
                    BleService.mGatt.writeCharacteristic(BleService.mWriteCharacteristic);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, mNextWrite);
    }

    @OnClick({R.id.btn_cancel, R.id.btn_select})
    public void setBtnListener(View view) {

        switch (view.getId()) {

            case R.id.btn_cancel:
                closeShotDown();
                break;
            case R.id.btn_select:
                // Starting from the later of the pending schedule and now keeps a second tap's
                // frames behind the first's, and keeps a past time from sending a burst at once.
                // Example: tapping at uptime 10000 with Monday and Friday checked and shutdown off
                // sends the time frame at 10000, Friday at 10500 and Monday at 11000, leaving
                // mNextWrite at 11500.
                mNextWrite = Math.max(mNextWrite, SystemClock.uptimeMillis());
                // 授时 AA 星期 时 分 86
                timeOpen(getDay(), getHour(), getMin());
                // The clock frame takes the first slot, so every day or shutdown frame follows it
                // by at least 500 ms.
                sleep();

                // Days go out in this fixed order (Friday, Monday, Saturday, Sunday, Tuesday,
                // Thursday, Wednesday) whatever order they were checked in, each checked day
                // taking its own 500 ms slot.
                if (cb_from_to.isChecked()) {
                    if (rb_friday.isChecked()) {
                        sevenDayTime(friday_day, hour_on, min_on, hour_off, min_off);
                        sleep();
                    }
                    if (rb_monday.isChecked()) {
                        sevenDayTime(monday_day, hour_on, min_on, hour_off, min_off);
                        sleep();
                    }
                    if (rb_saturday.isChecked()) {
                        sevenDayTime(saturday_day, hour_on, min_on, hour_off, min_off);
                        sleep();
                    }
                    if (rb_sunday.isChecked()) {
                        sevenDayTime(sunday_day, hour_on, min_on, hour_off, min_off);
                        sleep();
                    }

                    if (rb_thuesday.isChecked()) {
                        sevenDayTime(thuesday_day, hour_on, min_on, hour_off, min_off);
                        sleep();
                    }
                    if (rb_thursday.isChecked()) {
                        sevenDayTime(thursday_day, hour_on, min_on, hour_off, min_off);
                        sleep();
                    }
                    if (rb_wednesday.isChecked()) {
                        sevenDayTime(wednesday_day, hour_on, min_on, hour_off, min_off);
                        sleep();
                    }

                }

                // 定时关机
                if (cb_power.isChecked()) {
                    // The picker value plus one is sent, so a picker at 0 sends 1. mNextWrite is
                    // not advanced after this frame. Because the two boxes exclude each other, one
                    // tap sends day frames or this frame, not both.
                    hourTime(picker_hour.getValue() + 1);

                }
                break;
        }
    }

    private void initItem() {

        //监听按钮
        rb_everyday.setOnClickListener(everyDayOnclickListener);
        // Day boxes use check-change listeners, so changes made in code by the everyday box also
        // load the day code and picker times.
        rb_sunday.setOnCheckedChangeListener(mSunDayListener);
        rb_monday.setOnCheckedChangeListener(mMonDayListener);
        rb_thuesday.setOnCheckedChangeListener(mThuesDayListener);
        rb_wednesday.setOnCheckedChangeListener(mWednesDayListener);
        rb_thursday.setOnCheckedChangeListener(mThursDayListener);
        rb_friday.setOnCheckedChangeListener(mFriDayListener);
        rb_saturday.setOnCheckedChangeListener(mSaturDayListener);

    }

    /**
     * A click listener rather than a check-change listener, so it runs only on a tap on the
     * everyday box. When a day's listener clears the everyday box, this does not run and the other
     * days stay checked.
     */
    private View.OnClickListener everyDayOnclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (rb_everyday.isChecked()) {
                rb_wednesday.setChecked(true);
                rb_sunday.setChecked(true);
                rb_monday.setChecked(true);
                rb_thuesday.setChecked(true);
                rb_thursday.setChecked(true);
                rb_friday.setChecked(true);
                rb_saturday.setChecked(true);
            } else {
                rb_wednesday.setChecked(false);
                rb_sunday.setChecked(false);
                rb_monday.setChecked(false);
                rb_thuesday.setChecked(false);
                rb_thursday.setChecked(false);
                rb_friday.setChecked(false);
                rb_saturday.setChecked(false);
            }
        }
    };

    /**
     * All seven day listeners share this shape: on check, store the day code and copy the four
     * picker contents into the shared time fields; on uncheck, clear the everyday box since not
     * every day is selected any more.
     */
    private CompoundButton.OnCheckedChangeListener mSunDayListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            if (isChecked) {
                sunday_day = 7;
                // The picker's current content string is parsed to an int; content that is not a
                // number throws NumberFormatException.
                hour_on = Integer.parseInt(numberPick1.getContentByCurrValue());
                min_on = Integer.parseInt(numberPick2.getContentByCurrValue());
                hour_off = Integer.parseInt(numberPick3.getContentByCurrValue());
                min_off = Integer.parseInt(numberPick4.getContentByCurrValue());

            } else {
                rb_everyday.setChecked(false);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener mMonDayListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            if (isChecked) {
                monday_day = 1;
                hour_on = Integer.parseInt(numberPick1.getContentByCurrValue());
                min_on = Integer.parseInt(numberPick2.getContentByCurrValue());
                hour_off = Integer.parseInt(numberPick3.getContentByCurrValue());
                min_off = Integer.parseInt(numberPick4.getContentByCurrValue());
            } else {
                rb_everyday.setChecked(false);
            }
        }
    };
    private CompoundButton.OnCheckedChangeListener mThuesDayListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            if (isChecked) {
                thuesday_day = 2;
                hour_on = Integer.parseInt(numberPick1.getContentByCurrValue());
                min_on = Integer.parseInt(numberPick2.getContentByCurrValue());
                hour_off = Integer.parseInt(numberPick3.getContentByCurrValue());
                min_off = Integer.parseInt(numberPick4.getContentByCurrValue());
            } else {
                rb_everyday.setChecked(false);
            }

        }
    };
    private CompoundButton.OnCheckedChangeListener mWednesDayListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            if (isChecked) {
                wednesday_day = 3;
                hour_on = Integer.parseInt(numberPick1.getContentByCurrValue());
                min_on = Integer.parseInt(numberPick2.getContentByCurrValue());
                hour_off = Integer.parseInt(numberPick3.getContentByCurrValue());
                min_off = Integer.parseInt(numberPick4.getContentByCurrValue());
            } else {
                rb_everyday.setChecked(false);
            }

        }
    };
    private CompoundButton.OnCheckedChangeListener mThursDayListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            if (isChecked) {
                thursday_day = 4;
                hour_on = Integer.parseInt(numberPick1.getContentByCurrValue());
                min_on = Integer.parseInt(numberPick2.getContentByCurrValue());
                hour_off = Integer.parseInt(numberPick3.getContentByCurrValue());
                min_off = Integer.parseInt(numberPick4.getContentByCurrValue());
            } else {
                rb_everyday.setChecked(false);
            }

        }
    };
    private CompoundButton.OnCheckedChangeListener mFriDayListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            if (isChecked) {
                friday_day = 5;
                hour_on = Integer.parseInt(numberPick1.getContentByCurrValue());
                min_on = Integer.parseInt(numberPick2.getContentByCurrValue());
                hour_off = Integer.parseInt(numberPick3.getContentByCurrValue());
                min_off = Integer.parseInt(numberPick4.getContentByCurrValue());
            } else {
                rb_everyday.setChecked(false);
            }
        }
    };
    private CompoundButton.OnCheckedChangeListener mSaturDayListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            if (isChecked) {
                saturday_day = 6;
                hour_on = Integer.parseInt(numberPick1.getContentByCurrValue());
                min_on = Integer.parseInt(numberPick2.getContentByCurrValue());
                hour_off = Integer.parseInt(numberPick3.getContentByCurrValue());
                min_off = Integer.parseInt(numberPick4.getContentByCurrValue());
            } else {
                rb_everyday.setChecked(false);
            }

        }
    };

    @Override

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_alarm, container, false);
        // Binding has to come before init, which reads every bound view; the unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        init();
        return view;
    }


    private void init() {
        initItem();
        // Checking shutdown clears the time-range box and blocks taps on it and on the day boxes;
        // unchecking lets them be tapped again. setClickable only blocks taps, so setChecked calls
        // from code still take effect.
        cb_power.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_from_to.setChecked(false);
                    clickEnable(false);
                } else {
                    clickEnable(true);
                }
            }
        });
        // The ranges are set before the saved values are restored, so hours up to 23 and minutes
        // up to 59 can be restored.
        numberPick1.setMaxValue(23);
        numberPick2.setMaxValue(59);
        numberPick3.setMaxValue(23);
        numberPick4.setMaxValue(59);
        numberPick1.setOnValueChangedListener(mOnValueChangeListener);
        numberPick2.setOnValueChangedListener(mOnValueChangeListener);
        numberPick3.setOnValueChangedListener(mOnValueChangeListener);
        numberPick4.setOnValueChangedListener(mOnValueChangeListener);

        // Restores the last saved picker contents; a saved string that is not a number throws
        // NumberFormatException and view creation fails.
        numberPick1.setValue(Integer.parseInt(Global.getNUM1()));
        numberPick2.setValue(Integer.parseInt(Global.getNUM2()));
        numberPick3.setValue(Integer.parseInt(Global.getNUM3()));
        numberPick4.setValue(Integer.parseInt(Global.getNUM4()));

        // Tapping the whole row toggles the power box; the box's own listener then clears the
        // time-range box and disables the day controls.
        rl_power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_power.isChecked()) {
                    cb_power.setChecked(false);
                } else {
                    if (cb_from_to.isChecked())
                        cb_from_to.setChecked(false);
                    cb_power.setChecked(true);
                }
            }
        });
        // Mirror of the power row: the row toggles the time-range box, whose listener clears the
        // power box, which re-enables the day controls through the power listener. clickEnable
        // does not cover this row, so it still responds while shutdown is on.
        rl_cb_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_from_to.isChecked()) {
                    cb_from_to.setChecked(false);
                } else {
                    if (cb_power.isChecked())
                        cb_power.setChecked(false);
                    cb_from_to.setChecked(true);
                }

            }
        });
        // Keeps the two modes exclusive when the time-range box is changed by any path; unchecking
        // it leaves the power box as it is.
        cb_from_to.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    cb_power.setChecked(false);
            }
        });


    }

    /**
     * Touches only the time-range box and the day boxes; the pickers and the two rows stay
     * clickable.
     */
    public void clickEnable(boolean enable) {
        cb_from_to.setClickable(enable);
        rb_everyday.setClickable(enable);
        rb_friday.setClickable(enable);
        rb_monday.setClickable(enable);
        rb_saturday.setClickable(enable);
        rb_sunday.setClickable(enable);
        rb_thuesday.setClickable(enable);
        rb_thursday.setClickable(enable);
        rb_wednesday.setClickable(enable);
    }

    /**
     * Builds the 6-byte frame CC, on hour, on minute, off hour, off minute, day code and queues it
     * at mNextWrite; the caller advances the schedule afterwards. The parameters shadow the
     * fields, so only the passed values are used. Each value is cast to a byte, and the picker
     * ranges keep them well below 256. Example: Monday from 7:30 to 22:00 gives CC 07 1E 16 00 01.
     */
    private void sevenDayTime(int day, int hour_on, int min_on, int hour_off, int min_off) {


        // CC hour_on min_on hour_off min_off day
        byte[] mDataLight = new byte[]{(byte) 0xCC, (byte) hour_on, (byte) min_on, (byte) hour_off, (byte) min_off, (byte) day};

        postWrite(mDataLight);

        Log.i(TAG, " " + Arrays.toString(mDataLight));
        Log.i(TAG + " 16 ", " " + byte2hex(mDataLight));
    }

    // 定时关机  cc 小时 08
    private void hourTime(int times) {

        // 3-byte frame CC, hour count, 08; for example 5 gives CC 05 08. It is queued, not written
        // at once.
        byte[] mDataLight = new byte[]{(byte) 0xCC, (byte) times, (byte) 0x08};

        postWrite(mDataLight);

        Log.i(TAG, " " + Arrays.toString(mDataLight));
    }

    //手动关闭
    private void closeShotDown() {
        //AA 11 22
        byte[] mDataLight = new byte[]{(byte) 0xAA, (byte) 0x11, (byte) 0x22};
        // Unlike the other frames, this one is written straight away rather than through the
        // Handler queue, so it can reach the device before frames still pending from an earlier
        // select tap.
        try {
            BleService.mWriteCharacteristic.setValue(mDataLight);
            BleService.mGatt.writeCharacteristic(BleService.mWriteCharacteristic);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(TAG, " " + Arrays.toString(mDataLight));
    }


    /**
     * Formats each byte as two upper-case hex digits followed by a space; the time-range frames
     * use it for logging. For {0xCC, 0x05} the result is "CC 05 " with a trailing space. A null
     * array throws IllegalArgumentException.
     */
    public String byte2hex(byte[] b) {
        if (b == null) {
            throw new IllegalArgumentException(
                    "Argument b ( byte array ) is null! ");
        }
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF turns a negative byte such as 0xCC (-52) into 204, so toHexString
            // gives "cc" rather than "ffffffcc".
            stmp = (Integer.toHexString(b[n] & 0xFF));
            if (stmp.length() == 1)   //如果是4位二进制 就是一个字符。   0--F
                hs = hs + "0" + stmp + " ";  //补一个0顶上，为了显示好看
            else
                hs = hs + stmp + " ";
        }
        return hs.toUpperCase();
    }

    //  AA 星期 时 分 86
    private void timeOpen(int day, int hour, int min) {

        // 5-byte frame AA, day code, hour, minute, 86; Wednesday at 14:05 gives AA 03 0E 05 86.
        byte[] mDataLight = new byte[]{(byte) 0xAA, (byte) day, (byte) hour, (byte) min, (byte) 0x86};
        postWrite(mDataLight);

        Log.i(TAG, " " + Arrays.toString(mDataLight));
    }

    /**
     * numPickView值改变监听*
     */
    private NumberPickerView.OnValueChangeListener mOnValueChangeListener = new NumberPickerView.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
            // A change on any of the four pickers saves all four, so the stored set matches what
            // is shown and init restores it next time.
            Global.saveNUM1(numberPick1.getContentByCurrValue());
            Global.saveNUM2(numberPick2.getContentByCurrValue());
            Global.saveNUM3(numberPick3.getContentByCurrValue());
            Global.saveNUM4(numberPick4.getContentByCurrValue());

            Log.i("num1当前值为", Global.getNUM1());
            Log.i("num2当前值为", Global.getNUM2());
            Log.i("num3当前值为", Global.getNUM3());
            Log.i("num4当前值为", Global.getNUM4());

            // Refreshing the shared times here means that the picker values shown at the moment of
            // a select tap are what it sends, even if a picker was moved after the days were
            // checked.
            hour_on = Integer.parseInt(numberPick1.getContentByCurrValue());
            min_on = Integer.parseInt(numberPick2.getContentByCurrValue());
            hour_off = Integer.parseInt(numberPick3.getContentByCurrValue());
            min_off = Integer.parseInt(numberPick4.getContentByCurrValue());
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the bound views; frames already posted to mHandler are not removed here and
        // still go out at their times.
        unbinder.unbind();
    }
}

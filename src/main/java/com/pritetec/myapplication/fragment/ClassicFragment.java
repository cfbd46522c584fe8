/*
 * Lets the user pick a light function and a color from two wheel pickers, and sends the choice to
 * a BLE device as a 5-byte command when the select button is pressed. The function picker's
 * listener swaps the color picker's entries for the chosen function. When function index 2 is
 * selected, both listeners turn the color index into a pair of color codes kept in color1 and
 * color2. The click handler maps the picker indexes to command bytes and calls send, which writes
 * through the static characteristic and connection held by BleService. Views are bound in
 * onCreateView and released in onDestroyView, so the listeners work only between those calls.
 */
package com.pritetec.myapplication.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.pritetec.myapplication.BleService;
import com.pritetec.myapplication.R;

import java.util.Arrays;

public class ClassicFragment extends Fragment {
    /**
     * Returned by ButterKnife.bind; onDestroyView unbinds it, after which the bound view fields
     * are null.
     */
    Unbinder unbinder;
    View view;
    @BindView(R.id.pick_function)
    NumberPickerView mPickFunction;
    @BindView(R.id.pick_color)
    NumberPickerView mPickColor;
    @BindView(R.id.linearLayout)
    LinearLayout mLinearLayout;
    @BindView(R.id.linearLayout2)
    LinearLayout mLinearLayout2;
    @BindView(R.id.ib_select)
    ImageButton mIbSelect;
    /**
     * Holds the last command built by send; it is rebuilt on every call.
     */
    private byte[] mDataLight;
    /**
     * Color codes for function index 2, set by the value-change listeners; both stay 0 until a
     * listener runs while that function is selected.
     */
    int color1 = 0;
    int color2 = 0;

    public ClassicFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_classic, container, false);
        // Binding must come before init, which dereferences the picker and button fields.
        unbinder = ButterKnife.bind(this, view);

        init();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void init() {

        System.out.println("max=" + mPickColor.getMaxValue());

        mIbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The function byte is always the picker index plus one. For indexes 0, 1 and 3
                // the color byte is the color index plus 3, except that color index 6 sends 1. For
                // example, color index 2 under function 1 sends (2, 5, 0).
                if (mPickFunction.getValue() == 0 || mPickFunction.getValue() == 1 || mPickFunction.getValue() == 3) {
                    if (mPickColor.getValue() == 6) {
                        send(mPickFunction.getValue() + 1, 1, 0);
                    } else {
                        send(mPickFunction.getValue() + 1, mPickColor.getValue() + 3, 0);
                    }

                } else if (mPickFunction.getValue() == 2) {
                    // Function index 2 sends the two stored color codes instead of reading the
                    // color picker now.
                    send(mPickFunction.getValue() + 1, color1, color2);
                } else {
                    // Any other function index sends no color, only its function byte.
                    send(mPickFunction.getValue() + 1, 0, 0);
                }
            }
        });

        mPickFunction.setOnValueChangedListener(mPickFunctionOnValueChangeListener);
        mPickColor.setOnValueChangedListener(mPickColorOnValueChangeListener);
    }

    /**
     * Fires on each function change. It loads the color list for the new function, then, if that
     * function is index 2, derives color1 and color2 from the color picker's current index.
     */
    NumberPickerView.OnValueChangeListener mPickFunctionOnValueChangeListener = new NumberPickerView.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
            Log.i("onValueChange", oldVal + "");
            Log.i("onValueChange", newVal + "");
            Log.i("onValueChange", picker.getContentByCurrValue() + "");
            System.out.println("max=" + mPickColor.getMaxValue());
            // Each function index from 0 to 3 has its own string array; any higher index gets
            // null_array.
            switch (mPickFunction.getValue()) {
                case 0:
                    mPickColor.refreshByNewDisplayedValues(getResources().getStringArray(R.array.steady_on_array));
                    break;
                case 1:
                    mPickColor.refreshByNewDisplayedValues(getResources().getStringArray(R.array.twinkle_array));
                    break;
                case 2:
                    mPickColor.refreshByNewDisplayedValues(getResources().getStringArray(R.array.multi_flash_array));
                    break;
                case 3:
                    mPickColor.refreshByNewDisplayedValues(getResources().getStringArray(R.array.slo_glo_array));
                    break;
                default:
                    mPickColor.refreshByNewDisplayedValues(getResources().getStringArray(R.array.null_array));
                    break;
            }
            // Runs after the refresh, so it reads the color index the picker holds once its
            // entries have been replaced.
            if (mPickFunction.getValue() == 2) {
                // The 15 cases list every pair of distinct codes from 3 to 8 in ascending order,
                // with the first code rising slowest: index 0 is (3,4), index 5 is (4,5), index 14
                // is (7,8). Indexes outside 0..14 leave color1 and color2 unchanged.
                switch (mPickColor.getValue()) {
                    // 3 4 5 6 7 8
                    case 0:
                        color1 = 3;
                        color2 = 4;
                        break;
                    case 1:
                        color1 = 3;
                        color2 = 5;
                        break;
                    case 2:
                        color1 = 3;
                        color2 = 6;
                        break;
                    case 3:
                        color1 = 3;
                        color2 = 7;
                        break;
                    case 4:
                        color1 = 3;
                        color2 = 8;
                        break;
                    case 5:
                        color1 = 4;
                        color2 = 5;
                        break;
                    case 6:
                        color1 = 4;
                        color2 = 6;
                        break;
                    case 7:
                        color1 = 4;
                        color2 = 7;
                        break;
                    case 8:
                        color1 = 4;
                        color2 = 8;
                        break;
                    case 9:
                        color1 = 5;
                        color2 = 6;
                        break;
                    case 10:
                        color1 = 5;
                        color2 = 7;
                        break;
                    case 11:
                        color1 = 5;
                        color2 = 8;
                        break;
                    case 12:
                        color1 = 6;
                        color2 = 7;
                        break;
                    case 13:
                        color1 = 6;
                        color2 = 8;
                        break;
                    case 14:
                        color1 = 7;
                        color2 = 8;
                        break;
                }
            }
        }
    };

    /**
     * Keeps color1 and color2 in step with the color wheel while function index 2 is selected; for
     * other functions the click handler reads the color index directly, so nothing is stored.
     */
    NumberPickerView.OnValueChangeListener mPickColorOnValueChangeListener = new NumberPickerView.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
            Log.i("onValueChange", oldVal + "");
            Log.i("onValueChange", newVal + "");
            Log.i("onValueChange", picker.getContentByCurrValue() + "");
            System.out.println("max=" + mPickColor.getMaxValue());

            if (mPickFunction.getValue() == 2) {
                // Uses the same mapping as the function listener; for example, index 9 gives (5,
                // 6).
                switch (mPickColor.getValue()) {
                    // 3 4 5 6 7 8
                    case 0:
                        color1 = 3;
                        color2 = 4;
                        break;
                    case 1:
                        color1 = 3;
                        color2 = 5;
                        break;
                    case 2:
                        color1 = 3;
                        color2 = 6;
                        break;
                    case 3:
                        color1 = 3;
                        color2 = 7;
                        break;
                    case 4:
                        color1 = 3;
                        color2 = 8;
                        break;
                    case 5:
                        color1 = 4;
                        color2 = 5;
                        break;
                    case 6:
                        color1 = 4;
                        color2 = 6;
                        break;
                    case 7:
                        color1 = 4;
                        color2 = 7;
                        break;
                    case 8:
                        color1 = 4;
                        color2 = 8;
                        break;
                    case 9:
                        color1 = 5;
                        color2 = 6;
                        break;
                    case 10:
                        color1 = 5;
                        color2 = 7;
                        break;
                    case 11:
                        color1 = 5;
                        color2 = 8;
                        break;
                    case 12:
                        color1 = 6;
                        color2 = 7;
                        break;
                    case 13:
                        color1 = 6;
                        color2 = 8;
                        break;
                    case 14:
                        color1 = 7;
                        color2 = 8;
                        break;
                }
            }
        }
    };

    // Writes a 5-byte light command (0xEE, function, color1, color2, 0x09) over BLE.
    private void send(int function, int color1, int color2) {
        mDataLight = new byte[5];
        mDataLight[0] = (byte) 0xEE;
        mDataLight[1] = (byte) function;
        mDataLight[2] = (byte) color1;
        mDataLight[3] = (byte) color2;
        mDataLight[4] = (byte) (0x09);

        // Any exception from setting or writing the characteristic is printed and dropped, so a
        // failed write reports nothing to the caller, and the log line below still runs.
        try {
            BleService.mWriteCharacteristic.setValue(mDataLight);
            BleService.mGatt.writeCharacteristic(BleService.mWriteCharacteristic);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("ClassicFragment", Arrays.toString(mDataLight));

    }
}

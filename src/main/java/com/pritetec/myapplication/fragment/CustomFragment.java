/*
 * Lets the user pick a colour on a multi-colour picker and writes it to a BLE device as a six-byte
 * packet, with five swatches that keep favourite colours through the Global store. A swatch is put
 * into edit mode by a long press, which blinks its overlay using a message handler. While it is in
 * edit mode, picker changes and a tap write into that swatch. A tap on a swatch that is not in
 * edit mode makes it the colour the send button uses. Picker selections are not written at once:
 * onColorSelected only sets the pending function in mode, and a 300 ms handler loop started in
 * onResume sends it and clears mode. onPause stops that loop and all blinking.
 */
package com.pritetec.myapplication.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.pritetec.myapplication.BleService;
import com.pritetec.myapplication.R;
import com.pritetec.myapplication.utils.Global;
import com.skydoves.multicolorpicker.ColorEnvelope;
import com.skydoves.multicolorpicker.MultiColorPickerView;
import com.skydoves.multicolorpicker.listeners.ColorListener;

import java.util.Arrays;

/**
 * Fragment whose bound views, swatch arrays and edit-mode flags are all read and written on the
 * main thread, through view listeners and the two handlers.
 */
public class CustomFragment extends Fragment {
    @BindView(R.id.colour_pre)
    TextView mColourPre;
    @BindView(R.id.pick_function)
    NumberPickerView pick_function;
    @BindView(R.id.choose_function)
    TextView mChooseFunction;
    @BindView(R.id.multiColorPickerView)
    MultiColorPickerView mMultiColorPickerView;
    @BindView(R.id.textView)
    TextView mTextView;
    @BindView(R.id.ll_llayout)
    RelativeLayout mLlLlayout;
    @BindView(R.id.iv_colorone)
    ImageView iv_colorone;
    @BindView(R.id.iv_colortwo)
    ImageView iv_colortwo;
    @BindView(R.id.iv_colorthree)
    ImageView iv_colorthree;
    @BindView(R.id.iv_colorfour)
    ImageView iv_colorfour;
    @BindView(R.id.iv_colorfive)
    ImageView iv_colorfive;
    View view;
    Unbinder unbinder;
    @BindView(R.id.btn_sendcolor)
    ImageView btn_sendcolor;


    /**
     * The five fugai overlays pair one-to-one with the five swatches; the visible one marks the
     * selected swatch, or blinks while that swatch is in edit mode.
     */
    @BindView(R.id.fugai_one)
    ImageView fugai_one;
    @BindView(R.id.fugai_two)
    ImageView fugai_two;
    @BindView(R.id.fugai_three)
    ImageView fugai_three;
    @BindView(R.id.fugai_four)
    ImageView fugai_four;
    @BindView(R.id.fugai_five)
    ImageView fugai_five;


    /**
     * Holds the most recent packet built by sendRGB; it is rebuilt on every call.
     */
    private byte[] mDataLight;


    // 用于闪烁 调色板选中部分的标记变量
    boolean fugai_flag = true;


    private static final String TAG = "CustomFragment";

    /**
     * Drives the overlay blink: message what 0 to 4 selects overlay one to five, and each message
     * toggles it once and reschedules itself.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other what value is ignored, so stray codes stop the blink chain rather than
            // toggle anything.
            switch (msg.what) {
                case 0:
                    shanshuo(fugai_one, 0);
                    break;

                case 1:
                    shanshuo(fugai_two, 1);
                    break;
                case 2:
                    shanshuo(fugai_three, 2);
                    break;
                case 3:
                    shanshuo(fugai_four, 3);
                    break;
                case 4:
                    shanshuo(fugai_five, 4);
                    break;


            }
        }
    };

    /**
     * Toggles one overlay and posts the same message again after 500 ms, so the overlay is shown
     * for 500 ms and hidden for 500 ms, a 1 s cycle. Removing pending messages for this code first
     * keeps a single chain running even if the method is re-entered. fugai_flag is shared by all
     * overlays, which works because the listeners cancel every other code before starting a blink.
     */
    private void shanshuo(ImageView v, int no) {
        // 切换圆环可见性，500ms后再次切换
        handler.removeMessages(no);
        if (fugai_flag) {
            v.setVisibility(View.VISIBLE);
            fugai_flag = false;
        } else {
            v.setVisibility(View.GONE);
            fugai_flag = true;
        }
        handler.sendEmptyMessageDelayed(no, 500);
    }


    /**
     * Runs the picker polling loop: message 9 calls sendRGB300ms, which re-posts 9, so one call
     * keeps the loop going until onPause removes it.
     */
    @SuppressLint("HandlerLeak")
    private Handler sendRGB300msHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9:
                    sendRGB300ms();

                    break;
            }
        }
    };

    /**
     * Edit-mode flags for swatches one to five. Every long press sets exactly one true and the
     * rest false, and a tap only clears flags, so at most one is true at any time.
     */
    boolean is_first1 = false;
    boolean is_first2 = false;
    boolean is_first3 = false;
    boolean is_first4 = false;
    boolean is_first5 = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must be bound before init runs, because init dereferences the bound fields to
        // attach listeners.
        view = inflater.inflate(R.layout.fragment_custom, container, false);
        unbinder = ButterKnife.bind(this, view);
        init();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound view fields must not be used, so the handlers must already be
        // stopped, which onPause does.
        unbinder.unbind();
    }

    /**
     * Polls the picker every 300 ms and sends at most one colour per tick, which throttles the
     * stream of picker callbacks into BLE writes. Pending messages for code 9 are removed first so
     * a direct call never doubles the loop.
     */
    private void sendRGB300ms() {
        System.out.println("-----");


        sendRGB300msHandler.removeMessages(9);

        // The colour is read on every tick, even when nothing is pending, so color always tracks
        // the picker.
        color = mMultiColorPickerView.getColorEnvelope().getRgb();


        if (mode != -1) {

            // A black selection, where the sum is 0, is not sent and does not replace the
            // send-button colour, but mode is still cleared.
            if (color[0] + color[1] + color[2] > 0) {
                // The send button will resend this exact array later, because both fields now
                // refer to the same array.
                btn_send_color = color;
                // 调色功能
                sendRGB(mode, color[0], color[1], color[2]);
            }


            // Resetting to -1 means one picker selection produces at most one write, however many
            // ticks pass before the next selection.
            mode = -1;
        }

        sendRGB300msHandler.sendEmptyMessageDelayed(9, 300);
    }


    /**
     * Function code waiting to be sent by the polling loop, or -1 when nothing is pending. It is
     * set to the number picker value plus one, so value 0 becomes function 1.
     */
    int mode = -1;

    /**
     * Attaches the listeners and restores the five swatches from Global. The working colour starts
     * as pure red, 255, 0, 0, until the first poll replaces it.
     */
    private void init() {
        color[0] = 255;
        color[1] = 0;
        color[2] = 0;


        mMultiColorPickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Returns false so the touch still reaches the picker's own handling and selection keeps
        // working; it only logs.
        mMultiColorPickerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {


                Log.i(TAG, "onTouch: ");
                return false;
            }
        });
        mMultiColorPickerView.addSelector(ContextCompat.getDrawable(getContext(), R.mipmap.flag), new ColorListener() {
            @Override
            public void onColorSelected(ColorEnvelope envelope) {
                // Only records the function to send; the actual write happens on the next polling
                // tick, within about 300 ms.
                mode = pick_function.getValue() + 1;
                int[] rgb = envelope.getRgb();
                Log.i(TAG, "onColorSelected: " + rgb);


                // Nothing below runs when the red component is 0. For example, RGB 0, 128, 255
                // updates neither the label nor a swatch, while 1, 0, 0 does. mode is already set
                // either way.
                if (rgb[0] != 0) {

                    mChooseFunction.setText("R " + rgb[0] + " G " + rgb[1] + " B " + rgb[2]);

                    // Only the swatch in edit mode is updated live; its RGB is saved but its
                    // background colour is saved to Global only by a tap.
                    if (is_first1) {
                        iv_colorone.setBackgroundColor(envelope.getColor());
                        color1 = envelope.getRgb();
                        Global.saveR1(color1[0]);
                        Global.saveG1(color1[1]);
                        Global.saveB1(color1[2]);
                    } else if (is_first2) {
                        iv_colortwo.setBackgroundColor(envelope.getColor());
                        color2 = envelope.getRgb();
                        Global.saveR2(color2[0]);
                        Global.saveG2(color2[1]);
                        Global.saveB2(color2[2]);
                    } else if (is_first3) {
                        iv_colorthree.setBackgroundColor(envelope.getColor());
                        color3 = envelope.getRgb();
                        Global.saveR3(color3[0]);
                        Global.saveG3(color3[1]);
                        Global.saveB3(color3[2]);
                    } else if (is_first4) {
                        iv_colorfour.setBackgroundColor(envelope.getColor());
                        color4 = envelope.getRgb();
                        Global.saveR4(color4[0]);
                        Global.saveG4(color4[1]);
                        Global.saveB4(color4[2]);
                    } else if (is_first5) {
                        iv_colorfive.setBackgroundColor(envelope.getColor());
                        color5 = envelope.getRgb();
                        Global.saveR5(color5[0]);
                        Global.saveG5(color5[1]);
                        Global.saveB5(color5[2]);
                    }

                    // Hides the overlays of all swatches that are not being edited and leaves the
                    // blinking one to its handler chain.
                    if (!is_first5)
                        fugai_five.setVisibility(View.GONE);
                    if (!is_first1) {
                        fugai_one.setVisibility(View.GONE);
                    }


                    if (!is_first2) {
                        fugai_two.setVisibility(View.GONE);
                    }


                    if (!is_first3) {
                        fugai_three.setVisibility(View.GONE);
                    }

                    if (!is_first4) {
                        fugai_four.setVisibility(View.GONE);
                    }

                }
            }
        });


        // Every swatch shares the same two listeners, which tell the swatches apart by view id.
        iv_colorone.setOnClickListener(mOnClickListener);
        iv_colorone.setOnLongClickListener(mOnLongClickListener);

        iv_colortwo.setOnClickListener(mOnClickListener);
        iv_colortwo.setOnLongClickListener(mOnLongClickListener);
        iv_colorthree.setOnClickListener(mOnClickListener);
        iv_colorthree.setOnLongClickListener(mOnLongClickListener);

        iv_colorfour.setOnLongClickListener(mOnLongClickListener);
        iv_colorfour.setOnClickListener(mOnClickListener);

        iv_colorfive.setOnClickListener(mOnClickListener);
        iv_colorfive.setOnLongClickListener(mOnLongClickListener);

        // Sends the last chosen colour with the function currently on the number picker.
        // btn_send_color starts as three zeros, so a press before any choice sends 0, 0, 0.
        btn_sendcolor.setOnClickListener(v -> {
            if (btn_send_color != null && btn_send_color.length != 0) {
                Log.d(TAG + " 当前颜色", Arrays.toString(btn_send_color));
                sendRGB(pick_function.getValue() + 1, btn_send_color[0], btn_send_color[1], btn_send_color[2]);
            }
        });


        // Backgrounds come from the saved background colours, while the RGB arrays below come from
        // the separately saved R, G and B values; the two are kept in step by the listeners.
        iv_colorone.setBackgroundColor(Global.getBackgroundColor1());
        iv_colortwo.setBackgroundColor(Global.getBackgroundColor2());
        iv_colorthree.setBackgroundColor(Global.getBackgroundColor3());
        iv_colorfour.setBackgroundColor(Global.getBackgroundColor4());
        iv_colorfive.setBackgroundColor(Global.getBackgroundColor5());

        // Any exception from the Global getters is printed and leaves the remaining arrays at
        // their earlier values, which are zero on first creation.
        try {
            color1[0] = Global.getR1();
            color1[1] = Global.getG1();
            color1[2] = Global.getB1();

            color2[0] = Global.getR2();
            color2[1] = Global.getG2();
            color2[2] = Global.getB2();

            color3[0] = Global.getR3();
            color3[1] = Global.getG3();
            color3[2] = Global.getB3();

            color4[0] = Global.getR4();
            color4[1] = Global.getG4();
            color4[2] = Global.getB4();

            color5[0] = Global.getR5();
            color5[1] = Global.getG5();
            color5[2] = Global.getB5();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reapplies the five saved background colours to the swatches, the same as the first step of
     * restoring in init.
     */
    private void getStoredColor() {
        iv_colorone.setBackgroundColor(Global.getBackgroundColor1());
        iv_colortwo.setBackgroundColor(Global.getBackgroundColor2());
        iv_colorthree.setBackgroundColor(Global.getBackgroundColor3());
        iv_colorfour.setBackgroundColor(Global.getBackgroundColor4());
        iv_colorfive.setBackgroundColor(Global.getBackgroundColor5());
    }

    // 数据包: 0xDD, 功能, R, G, B, 0x10
    private void sendRGB(int function, int r, int g, int b) {

        mDataLight = new byte[6];
        mDataLight[0] = (byte) 0xDD;
        mDataLight[1] = (byte) (function);
        mDataLight[2] = (byte) (r);
        mDataLight[3] = (byte) (g);
        mDataLight[4] = (byte) (b);
        mDataLight[5] = (byte) 0x10;
        // Any exception thrown while writing the characteristic is caught and printed, so the
        // packet is still logged below.
        try {
            BleService.mWriteCharacteristic.setValue(mDataLight);
            BleService.mGatt.writeCharacteristic(BleService.mWriteCharacteristic);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, Arrays.toString(mDataLight));
        // Logs both a signed decimal form and a hex form. For example, 0xDD appears as -35 in the
        // first and as DD in the second.
        Log.d(TAG + " 16 ", byte2hex(mDataLight));

    }


    /**
     * color holds the picker RGB from the last poll; btn_send_color holds the RGB the send button
     * writes and may refer to one of the swatch arrays.
     */
    int[] color = new int[3];
    int[] btn_send_color = new int[3];

    /**
     * RGB of swatches one to five, restored from Global in init and replaced whenever a swatch in
     * edit mode is saved.
     */
    int[] color1 = new int[3];
    int[] color2 = new int[3];
    int[] color3 = new int[3];
    int[] color4 = new int[3];
    int[] color5 = new int[3];
    /**
     * Each case works the same way: in edit mode, a tap saves the picker colour into that swatch,
     * makes it the send colour and leaves edit mode. Otherwise the tap selects the swatch, clears
     * every other edit flag, shows only its overlay steadily and hides the others.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.iv_colorone:
                    if (is_first1) {
                        // The picker is read again here instead of using color, so the swatch gets
                        // the colour under the selector now, not the one from the last 300 ms
                        // poll.
                        Global.saveBackgroundColor1(mMultiColorPickerView.getColorEnvelope().getColor());
                        iv_colorone.setBackgroundColor(Global.getBackgroundColor1());
                        color1 = mMultiColorPickerView.getColorEnvelope().getRgb();
                        Global.saveR1(color1[0]);
                        Global.saveG1(color1[1]);
                        Global.saveB1(color1[2]);
                        btn_send_color = color1;
                        is_first1 = false;

                        // Every blink code is removed, so the overlay stays in whichever state the
                        // last toggle left it.
                        handler.removeMessages(0);
                        handler.removeMessages(1);
                        handler.removeMessages(2);
                        handler.removeMessages(3);
                        handler.removeMessages(4);


                    } else {

                        // The tapped swatch's own flag is already false in this branch, so after
                        // these lines no swatch is in edit mode.
                        is_first2 = false;
                        is_first3 = false;
                        is_first4 = false;
                        is_first5 = false;
                        btn_send_color = color1;
                        fugai_one.setVisibility(View.VISIBLE);

                        fugai_two.setVisibility(View.GONE);
                        fugai_three.setVisibility(View.GONE);
                        fugai_four.setVisibility(View.GONE);
                        fugai_five.setVisibility(View.GONE);


                        handler.removeMessages(0);
                        handler.removeMessages(1);
                        handler.removeMessages(2);
                        handler.removeMessages(3);
                        handler.removeMessages(4);

                    }
                    break;

                case R.id.iv_colortwo:
                    if (is_first2) {
                        Global.saveBackgroundColor2(mMultiColorPickerView.getColorEnvelope().getColor());
                        iv_colortwo.setBackgroundColor(Global.getBackgroundColor2());
                        color2 = mMultiColorPickerView.getColorEnvelope().getRgb();

                        Global.saveR2(color2[0]);
                        Global.saveG2(color2[1]);
                        Global.saveB2(color2[2]);
                        btn_send_color = color2;
                        is_first2 = false;

                        handler.removeMessages(0);
                        handler.removeMessages(1);
                        handler.removeMessages(2);
                        handler.removeMessages(3);
                        handler.removeMessages(4);


                    } else {

                        is_first1 = false;
                        is_first3 = false;
                        is_first4 = false;
                        is_first5 = false;

                        btn_send_color = color2;
                        fugai_one.setVisibility(View.GONE);
                        fugai_two.setVisibility(View.VISIBLE);
                        fugai_three.setVisibility(View.GONE);
                        fugai_four.setVisibility(View.GONE);
                        fugai_five.setVisibility(View.GONE);
                        handler.removeMessages(0);
                        handler.removeMessages(1);
                        handler.removeMessages(2);
                        handler.removeMessages(3);
                        handler.removeMessages(4);

                    }


                    break;


                case R.id.iv_colorthree:


                    if (is_first3) {
                        Global.saveBackgroundColor3(mMultiColorPickerView.getColorEnvelope().getColor());
                        iv_colorthree.setBackgroundColor(Global.getBackgroundColor3());
                        color3 = mMultiColorPickerView.getColorEnvelope().getRgb();
                        Global.saveR3(color3[0]);
                        Global.saveG3(color3[1]);
                        Global.saveB3(color3[2]);
                        btn_send_color = color3;
                        is_first3 = false;

                        handler.removeMessages(0);
                        handler.removeMessages(1);
                        handler.removeMessages(2);
                        handler.removeMessages(3);
                        handler.removeMessages(4);


                    } else {

                        is_first1 = false;
                        is_first2 = false;
                        is_first4 = false;
                        is_first5 = false;

                        btn_send_color = color3;
                        fugai_five.setVisibility(View.GONE);
                        fugai_one.setVisibility(View.GONE);
                        fugai_two.setVisibility(View.GONE);
                        fugai_three.setVisibility(View.VISIBLE);
                        fugai_four.setVisibility(View.GONE);

                        handler.removeMessages(0);
                        handler.removeMessages(1);
                        handler.removeMessages(2);
                        handler.removeMessages(3);
                        handler.removeMessages(4);

                    }


                    break;

                case R.id.iv_colorfour:


                    if (is_first4) {
                        Global.saveBackgroundColor4(mMultiColorPickerView.getColorEnvelope().getColor());
                        iv_colorfour.setBackgroundColor(Global.getBackgroundColor4());
                        color4 = mMultiColorPickerView.getColorEnvelope().getRgb();
                        Global.saveR4(color4[0]);
                        Global.saveG4(color4[1]);
                        Global.saveB4(color4[2]);
                        btn_send_color = color4;
                        is_first4 = false;

                        handler.removeMessages(0);
                        handler.removeMessages(1);
                        handler.removeMessages(2);
                        handler.removeMessages(3);
                        handler.removeMessages(4);


                    } else {

                        is_first1 = false;
                        is_first2 = false;
                        is_first3 = false;
                        is_first5 = false;

                        btn_send_color = color4;
                        fugai_five.setVisibility(View.GONE);
                        fugai_one.setVisibility(View.GONE);
                        fugai_two.setVisibility(View.GONE);
                        fugai_three.setVisibility(View.GONE);
                        fugai_four.setVisibility(View.VISIBLE);

                        handler.removeMessages(0);
                        handler.removeMessages(1);
                        handler.removeMessages(2);
                        handler.removeMessages(3);
                        handler.removeMessages(4);

                    }

                    break;

                case R.id.iv_colorfive:


                    if (is_first5) {
                        Global.saveBackgroundColor5(mMultiColorPickerView.getColorEnvelope().getColor());
                        iv_colorfive.setBackgroundColor(Global.getBackgroundColor5());
                        color5 = mMultiColorPickerView.getColorEnvelope().getRgb();

                        Global.saveR5(color5[0]);
                        Global.saveG5(color5[1]);
                        Global.saveB5(color5[2]);


                        btn_send_color = color5;
                        is_first5 = false;

                        handler.removeMessages(0);
                        handler.removeMessages(1);
                        handler.removeMessages(2);
                        handler.removeMessages(3);
                        handler.removeMessages(4);


                    } else {

                        is_first1 = false;
                        is_first2 = false;
                        is_first3 = false;
                        is_first4 = false;

                        btn_send_color = color5;
                        fugai_five.setVisibility(View.VISIBLE);
                        fugai_one.setVisibility(View.GONE);
                        fugai_two.setVisibility(View.GONE);
                        fugai_three.setVisibility(View.GONE);
                        fugai_four.setVisibility(View.GONE);

                        handler.removeMessages(0);
                        handler.removeMessages(1);
                        handler.removeMessages(2);
                        handler.removeMessages(3);
                        handler.removeMessages(4);

                    }
                    break;
            }
        }
    };
    /**
     * Puts the pressed swatch into edit mode: other overlays are hidden, its blink starts at once,
     * the other blink chains are cancelled and only its flag is set. Returning true consumes the
     * long press, so the tap listener does not also fire and save right away.
     */
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            switch (view.getId()) {
                case R.id.iv_colorone:
                    fugai_two.setVisibility(View.GONE);
                    fugai_three.setVisibility(View.GONE);
                    fugai_four.setVisibility(View.GONE);
                    fugai_five.setVisibility(View.GONE);

                    // Posting first and cancelling the other codes after is safe, because
                    // removeMessages only removes messages with the given codes.
                    handler.sendEmptyMessage(0);
                    handler.removeMessages(1);
                    handler.removeMessages(2);
                    handler.removeMessages(3);
                    handler.removeMessages(4);


                    is_first1 = true;

                    is_first5 = false;
                    is_first2 = false;

                    is_first3 = false;
                    is_first4 = false;


                    break;


                case R.id.iv_colortwo:
                    fugai_one.setVisibility(View.GONE);
                    fugai_three.setVisibility(View.GONE);
                    fugai_four.setVisibility(View.GONE);
                    fugai_five.setVisibility(View.GONE);

                    handler.sendEmptyMessage(1);
                    handler.removeMessages(0);
                    handler.removeMessages(2);
                    handler.removeMessages(3);
                    handler.removeMessages(4);

                    is_first2 = true;

                    is_first1 = false;
                    is_first5 = false;

                    is_first3 = false;
                    is_first4 = false;

                    break;

                case R.id.iv_colorthree:


                    fugai_one.setVisibility(View.GONE);
                    fugai_two.setVisibility(View.GONE);
                    fugai_four.setVisibility(View.GONE);
                    fugai_five.setVisibility(View.GONE);

                    handler.sendEmptyMessage(2);
                    handler.removeMessages(1);
                    handler.removeMessages(0);
                    handler.removeMessages(3);
                    handler.removeMessages(4);

                    is_first3 = true;

                    is_first2 = false;
                    is_first1 = false;

                    is_first5 = false;
                    is_first4 = false;


                    break;


                case R.id.iv_colorfour:
                    fugai_one.setVisibility(View.GONE);
                    fugai_two.setVisibility(View.GONE);
                    fugai_three.setVisibility(View.GONE);
                    fugai_five.setVisibility(View.GONE);

                    handler.sendEmptyMessage(3);
                    handler.removeMessages(1);
                    handler.removeMessages(2);

                    handler.removeMessages(0);
                    handler.removeMessages(4);

                    is_first4 = true;

                    is_first2 = false;
                    is_first1 = false;

                    is_first5 = false;
                    is_first3 = false;


                    break;

                case R.id.iv_colorfive:
                    fugai_one.setVisibility(View.GONE);
                    fugai_two.setVisibility(View.GONE);
                    fugai_three.setVisibility(View.GONE);
                    fugai_four.setVisibility(View.GONE);

                    handler.sendEmptyMessage(4);
                    handler.removeMessages(1);
                    handler.removeMessages(2);
                    handler.removeMessages(3);
                    handler.removeMessages(0);

                    is_first5 = true;

                    is_first2 = false;
                    is_first1 = false;

                    is_first3 = false;
                    is_first4 = false;


                    break;
            }


            return true;
        }
    };

    @Override
    public void onPause() {
        super.onPause();

        // The edit flags are saved so their state outlives the fragment, and every handler message
        // is removed so nothing runs against views after the fragment stops.
        Global.saveIsFirst1(is_first1);
        Global.saveIsFirst2(is_first2);
        Global.saveIsFirst3(is_first3);
        Global.saveIsFirst4(is_first4);
        Global.saveIsFirst5(is_first5);

        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.removeMessages(4);
        sendRGB300msHandler.removeMessages(9);


    }

    @Override
    public void onResume() {

        super.onResume();

        // Starts the polling loop at once. Overlays are hidden but the edit flags are left as they
        // were, so a swatch can stay in edit mode without blinking.
        sendRGB300msHandler.sendEmptyMessage(9);

        fugai_five.setVisibility(View.GONE);
        fugai_one.setVisibility(View.GONE);
        fugai_two.setVisibility(View.GONE);
        fugai_three.setVisibility(View.GONE);
        fugai_four.setVisibility(View.GONE);

    }

    /**
     * Formats bytes as two-digit uppercase hex, each followed by a space. For example, DD and 03
     * give "DD 03 ", with the trailing space kept. An empty array gives "", and null is rejected.
     */
    public String byte2hex(byte[] b) {
        if (b == null) {
            throw new IllegalArgumentException(
                    "Argument b ( byte array ) is null! ");
        }
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {

            // Masking with 0xFF turns the signed byte into 0 to 255. For example, byte -35 becomes
            // 221, which is "dd". A single digit such as "3" is padded to "03".
            stmp = Integer.toHexString(b[n] & 0xFF);
            if (stmp.length() == 1) {
                hs = hs + "0" + stmp + " ";
            } else {
                hs = hs + stmp + " ";
            }

        }
        return hs.toUpperCase();
    }
}

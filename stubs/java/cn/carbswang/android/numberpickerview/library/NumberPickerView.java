/*
 * Stand-in for NumberPickerView of cn.carbswang.android:NumberPickerView, which no registry
 * serves: only the members that this app calls, written from its callers.
 */
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the current value's text with its neighbours above and below. A swipe moves the value by
 * the rows swiped; a tap above or below the middle row moves it by one. The displayed values come
 * from android:entries.
 */
public class NumberPickerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    private static final int ROWS = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] mDisplayedValues = new String[0];
    private int mMaxValue;
    private int mValue;
    private float mDownY;
    private OnValueChangeListener mListener;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        if (entries != null) {
            String[] values = new String[entries.length];
            for (int i = 0; i < entries.length; i++) {
                values[i] = entries[i].toString();
            }
            refreshByNewDisplayedValues(values);
        }
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    /**
     * Swaps the list. The value stays where it was, or moves to the last entry of a shorter list.
     */
    public void refreshByNewDisplayedValues(String[] displayedValues) {
        mDisplayedValues = displayedValues;
        mMaxValue = displayedValues.length - 1;
        mValue = Math.min(mValue, mMaxValue);
        invalidate();
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        mValue = Math.min(mValue, mMaxValue);
        invalidate();
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Moves the value without telling the listener.
     */
    public void setValue(int value) {
        mValue = Math.max(0, Math.min(value, mMaxValue));
        invalidate();
    }

    public String getContentByCurrValue() {
        return contentAt(mValue);
    }

    private String contentAt(int value) {
        return value < mDisplayedValues.length ? mDisplayedValues[value] : String.valueOf(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowHeight = getHeight() / (float) ROWS;
        float x = getWidth() / 2f;
        for (int row = 0; row < ROWS; row++) {
            int value = mValue + row - ROWS / 2;
            if (value < 0 || value > mMaxValue) {
                continue;
            }
            mPaint.setColor(value == mValue ? Color.rgb(0x21, 0x21, 0x21) : Color.rgb(0x9e, 0x9e, 0x9e));
            float baseline = rowHeight * row + rowHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(contentAt(value), x, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float rowHeight = getHeight() / (float) ROWS;
                int steps = Math.round((mDownY - event.getY()) / rowHeight);
                if (steps == 0) {
                    // A tap: the row above the middle steps back, the row below steps on.
                    steps = (int) (event.getY() / rowHeight) - ROWS / 2;
                }
                moveBy(steps);
                return true;
            default:
                return true;
        }
    }

    private void moveBy(int steps) {
        int oldValue = mValue;
        setValue(mValue + steps);
        if (mValue != oldValue && mListener != null) {
            mListener.onValueChange(this, oldValue, mValue);
        }
    }
}

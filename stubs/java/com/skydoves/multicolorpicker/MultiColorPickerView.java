/*
 * Stand-in for MultiColorPickerView of com.github.skydoves:multicolorpicker, which no registry
 * serves: only the members that this app calls, written from its callers. Its palette attribute
 * is read through com.skydoves.multicolorpicker.R in src/main/java.
 */
package com.skydoves.multicolorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.skydoves.multicolorpicker.listeners.ColorListener;

/**
 * Shows the palette stretched over the view. A touch moves the selector to the finger and reports
 * the palette's colour under it.
 */
public class MultiColorPickerView extends FrameLayout {

    private final ImageView mPalette;
    private ImageView mSelector;
    private ColorListener mListener;
    private ColorEnvelope mColorEnvelope = new ColorEnvelope(Color.WHITE);

    public MultiColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPalette = new ImageView(context);
        mPalette.setScaleType(ImageView.ScaleType.FIT_XY);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiColorPickerView);
        mPalette.setImageDrawable(a.getDrawable(R.styleable.MultiColorPickerView_palette));
        a.recycle();
        addView(mPalette, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Adds the selector, first shown in the middle, whose moves report to the listener.
     */
    public void addSelector(Drawable drawable, ColorListener listener) {
        mSelector = new ImageView(getContext());
        mSelector.setImageDrawable(drawable);
        addView(mSelector, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        mListener = listener;
    }

    /**
     * The last colour picked; white until the first touch.
     */
    public ColorEnvelope getColorEnvelope() {
        return mColorEnvelope;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable drawable = mPalette.getDrawable();
        if (!(drawable instanceof BitmapDrawable) || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float x = Math.max(0, Math.min(event.getX(), getWidth() - 1));
        float y = Math.max(0, Math.min(event.getY(), getHeight() - 1));
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int color = bitmap.getPixel((int) (x * bitmap.getWidth() / getWidth()),
                (int) (y * bitmap.getHeight() / getHeight()));
        mColorEnvelope = new ColorEnvelope(color);
        if (mSelector != null) {
            mSelector.setTranslationX(x - getWidth() / 2f);
            mSelector.setTranslationY(y - getHeight() / 2f);
        }
        if (mListener != null) {
            mListener.onColorSelected(mColorEnvelope);
        }
        return true;
    }
}

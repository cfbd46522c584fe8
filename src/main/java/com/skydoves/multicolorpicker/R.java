package com.skydoves.multicolorpicker;

public final class R {
  public static final class styleable {
    public static final int MultiColorPickerView_palette = 0;
    /**
     * Attributes that can be used with a MultiColorPickerView.
     * @see #MultiColorPickerView_palette
     */
    public static final int[] MultiColorPickerView = {
      0x7f0300fb
    };
  };
  public static final class attr {
    public static final int palette = 0x7f0300fb;
  };
}

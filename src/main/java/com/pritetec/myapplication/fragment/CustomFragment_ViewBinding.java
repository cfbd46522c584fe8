/*
 * Looks up seventeen views by id in a CustomFragment's layout, casts each to its declared type and
 * stores it in the fragment's matching field; unbind later sets all of those fields back to null.
 * No click listeners are attached here, so unbind only clears fields. The constructor runs on the
 * UI thread with the inflated root as source, and unbind may be called only once per binding.
 */
package com.pritetec.myapplication.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.pritetec.myapplication.R;
import com.skydoves.multicolorpicker.MultiColorPickerView;

public class CustomFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null state is what rejects a second unbind.
   */
  private CustomFragment target;

  @UiThread
  public CustomFragment_ViewBinding(CustomFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent from source or the view is not of
    // the requested type. The constructor therefore either binds all seventeen fields, or leaves
    // the fields bound before the failing one set and passes the exception on.
    target.fugai_one = Utils.findRequiredViewAsType(source, R.id.fugai_one, "field 'fugai_one'", ImageView.class);
    target.fugai_two = Utils.findRequiredViewAsType(source, R.id.fugai_two, "field 'fugai_two'", ImageView.class);
    target.fugai_three = Utils.findRequiredViewAsType(source, R.id.fugai_three, "field 'fugai_three'", ImageView.class);
    target.fugai_four = Utils.findRequiredViewAsType(source, R.id.fugai_four, "field 'fugai_four'", ImageView.class);
    target.fugai_five = Utils.findRequiredViewAsType(source, R.id.fugai_five, "field 'fugai_five'", ImageView.class);
    target.mMultiColorPickerView = Utils.findRequiredViewAsType(source, R.id.multiColorPickerView, "field 'mMultiColorPickerView'", MultiColorPickerView.class);
    target.iv_colorone = Utils.findRequiredViewAsType(source, R.id.iv_colorone, "field 'iv_colorone'", ImageView.class);
    target.iv_colortwo = Utils.findRequiredViewAsType(source, R.id.iv_colortwo, "field 'iv_colortwo'", ImageView.class);
    target.iv_colorthree = Utils.findRequiredViewAsType(source, R.id.iv_colorthree, "field 'iv_colorthree'", ImageView.class);
    target.iv_colorfour = Utils.findRequiredViewAsType(source, R.id.iv_colorfour, "field 'iv_colorfour'", ImageView.class);
    target.iv_colorfive = Utils.findRequiredViewAsType(source, R.id.iv_colorfive, "field 'iv_colorfive'", ImageView.class);
    target.pick_function = Utils.findRequiredViewAsType(source, R.id.pick_function, "field 'pick_function'", NumberPickerView.class);
    target.btn_sendcolor = Utils.findRequiredViewAsType(source, R.id.btn_sendcolor, "field 'btn_sendcolor'", ImageView.class);
    target.mChooseFunction = Utils.findRequiredViewAsType(source, R.id.choose_function, "field 'mChooseFunction'", TextView.class);
    target.mColourPre = Utils.findRequiredViewAsType(source, R.id.colour_pre, "field 'mColourPre'", TextView.class);
    target.mLlLlayout = Utils.findRequiredViewAsType(source, R.id.ll_llayout, "field 'mLlLlayout'", RelativeLayout.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'mTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the fragment's references to the view tree, so the fragment must
    // not touch these fields again until a new binding sets them.
    target.fugai_one = null;
    target.fugai_two = null;
    target.fugai_three = null;
    target.fugai_four = null;
    target.fugai_five = null;
    target.mMultiColorPickerView = null;
    target.iv_colorone = null;
    target.iv_colortwo = null;
    target.iv_colorthree = null;
    target.iv_colorfour = null;
    target.iv_colorfive = null;
    target.pick_function = null;
    target.btn_sendcolor = null;
    target.mChooseFunction = null;
    target.mColourPre = null;
    target.mLlLlayout = null;
    target.mTextView = null;
  }
}

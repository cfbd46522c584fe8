/*
 * Binds the five view fields of a ClassicFragment to views looked up by id in its layout, throwing
 * if any is missing or of the wrong type, and clears them again in unbind. unbind may run once; a
 * second call throws because target is already null.
 */
package com.pritetec.myapplication.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.pritetec.myapplication.R;

public class ClassicFragment_ViewBinding implements Unbinder {
  private ClassicFragment target;

  @UiThread
  public ClassicFragment_ViewBinding(ClassicFragment target, View source) {
    this.target = target;

    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'mLinearLayout'", LinearLayout.class);
    target.mPickFunction = Utils.findRequiredViewAsType(source, R.id.pick_function, "field 'mPickFunction'", NumberPickerView.class);
    target.mLinearLayout2 = Utils.findRequiredViewAsType(source, R.id.linearLayout2, "field 'mLinearLayout2'", LinearLayout.class);
    target.mPickColor = Utils.findRequiredViewAsType(source, R.id.pick_color, "field 'mPickColor'", NumberPickerView.class);
    target.mIbSelect = Utils.findRequiredViewAsType(source, R.id.ib_select, "field 'mIbSelect'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassicFragment target = this.target;
    // Nulling target before clearing the fields is what makes a repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinearLayout = null;
    target.mPickFunction = null;
    target.mLinearLayout2 = null;
    target.mPickColor = null;
    target.mIbSelect = null;
  }
}

/*
 * Connects an AlarmFragment to the views of its inflated layout. The constructor looks up each
 * view by id in the source view, casts it and stores it in the matching fragment field, and wires
 * the select and cancel buttons to the fragment's setBtnListener. unbind reverses this by clearing
 * every field and both click listeners, and may run only once per binding. The constructor runs on
 * the UI thread before the fragment touches any bound field, and unbind must come after the
 * fragment stops using them.
 */
package com.pritetec.myapplication.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.pritetec.myapplication.R;

public class AlarmFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the fragment; unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private AlarmFragment target;

  /**
   * The button view is also held here, apart from the fragment field, so unbind can still remove
   * its listener after clearing target.btn_select.
   */
  private View btnSelectView;

  private View btnCancelView;

  @UiThread
  public AlarmFragment_ViewBinding(final AlarmFragment target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field when the id is absent or the view
    // has another type, so a layout change fails here rather than as a later null.
    target.numberPick1 = Utils.findRequiredViewAsType(source, R.id.numberPick1, "field 'numberPick1'", NumberPickerView.class);
    target.numberPick2 = Utils.findRequiredViewAsType(source, R.id.numberPick2, "field 'numberPick2'", NumberPickerView.class);
    target.numberPick3 = Utils.findRequiredViewAsType(source, R.id.numberPick3, "field 'numberPick3'", NumberPickerView.class);
    target.numberPick4 = Utils.findRequiredViewAsType(source, R.id.numberPick4, "field 'numberPick4'", NumberPickerView.class);
    target.picker_hour = Utils.findRequiredViewAsType(source, R.id.picker_hour, "field 'picker_hour'", NumberPickerView.class);
    target.cb_power = Utils.findRequiredViewAsType(source, R.id.cb_power, "field 'cb_power'", CheckBox.class);
    target.cb_from_to = Utils.findRequiredViewAsType(source, R.id.cb_from_to, "field 'cb_from_to'", CheckBox.class);
    target.rl_power = Utils.findRequiredViewAsType(source, R.id.cb_power_rl, "field 'rl_power'", RelativeLayout.class);
    target.rl_cb_from = Utils.findRequiredViewAsType(source, R.id.cb_from_to_rl, "field 'rl_cb_from'", RelativeLayout.class);
    // view is reused for both buttons: it is looked up untyped so it can receive a listener, then
    // cast into the ImageView field.
    View view;
    view = Utils.findRequiredView(source, R.id.btn_select, "field 'btn_select' and method 'setBtnListener'");
    target.btn_select = Utils.castView(view, R.id.btn_select, "field 'btn_select'", ImageView.class);
    btnSelectView = view;
    // The debounced listener drops a repeated click that arrives before the previous one is
    // handled; both buttons call the same fragment method and pass the clicked view, so one method
    // serves both.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btn_cancel' and method 'setBtnListener'");
    target.btn_cancel = Utils.castView(view, R.id.btn_cancel, "field 'btn_cancel'", ImageView.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnListener(p0);
      }
    });
    target.mTvFrom = Utils.findRequiredViewAsType(source, R.id.tvFrom, "field 'mTvFrom'", TextView.class);
    target.mTvTo = Utils.findRequiredViewAsType(source, R.id.tvTo, "field 'mTvTo'", TextView.class);
    target.mRgCount = Utils.findRequiredViewAsType(source, R.id.rg_count, "field 'mRgCount'", LinearLayout.class);
    target.mRgCount2 = Utils.findRequiredViewAsType(source, R.id.rg_count2, "field 'mRgCount2'", LinearLayout.class);
    target.rb_everyday = Utils.findRequiredViewAsType(source, R.id.rb_everyday, "field 'rb_everyday'", CheckBox.class);
    target.rb_sunday = Utils.findRequiredViewAsType(source, R.id.rb_sunday, "field 'rb_sunday'", CheckBox.class);
    target.rb_monday = Utils.findRequiredViewAsType(source, R.id.rb_monday, "field 'rb_monday'", CheckBox.class);
    target.rb_thuesday = Utils.findRequiredViewAsType(source, R.id.rb_thuesday, "field 'rb_thuesday'", CheckBox.class);
    target.rb_wednesday = Utils.findRequiredViewAsType(source, R.id.rb_wednesday, "field 'rb_wednesday'", CheckBox.class);
    target.rb_thursday = Utils.findRequiredViewAsType(source, R.id.rb_thursday, "field 'rb_thursday'", CheckBox.class);
    target.rb_friday = Utils.findRequiredViewAsType(source, R.id.rb_friday, "field 'rb_friday'", CheckBox.class);
    target.rb_saturday = Utils.findRequiredViewAsType(source, R.id.rb_saturday, "field 'rb_saturday'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmFragment target = this.target;
    // A second unbind fails here, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the fragment outlive its view hierarchy without keeping those views
    // reachable.
    target.numberPick1 = null;
    target.numberPick2 = null;
    target.numberPick3 = null;
    target.numberPick4 = null;
    target.picker_hour = null;
    target.cb_power = null;
    target.cb_from_to = null;
    target.rl_power = null;
    target.rl_cb_from = null;
    target.btn_select = null;
    target.btn_cancel = null;
    target.mTvFrom = null;
    target.mTvTo = null;
    target.mRgCount = null;
    target.mRgCount2 = null;
    target.rb_everyday = null;
    target.rb_sunday = null;
    target.rb_monday = null;
    target.rb_thuesday = null;
    target.rb_wednesday = null;
    target.rb_thursday = null;
    target.rb_friday = null;
    target.rb_saturday = null;

    // Removing the listeners drops the anonymous instances, which capture the fragment, from the
    // views.
    btnSelectView.setOnClickListener(null);
    btnSelectView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}

/*
 * Attaches a MainActivity to its layout. The constructor looks up each id under source, stores
 * five ImageButtons, a FrameLayout and a LinearLayout in the activity's fields, and gives six
 * views a click listener that passes the clicked view to onViewClicked. The six clicked views are
 * also kept here, so unbind can take their listeners off after it has nulled the activity's
 * fields. One binding can be unbound only once.
 */
package com.pritetec.myapplication.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritetec.myapplication.R;

/**
 * Binds MainActivity's seven views and sends the clicks of all six @OnClick ids, the numeric
 * 2131230796 included, to onViewClicked.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * The view with the numeric id has no field on the activity; it is kept here only so unbind can
   * remove its listener.
   */
  private View view2131230796;

  private View btnHomeView;

  private View btnClassicView;

  private View btnAlarmView;

  private View btnCustomView;

  private View btnCloseView;

  /**
   * findRequiredView fails when an id is not under source, so the layout must hold every id looked
   * up here before the activity can be bound.
   */
  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, 2131230796, "method 'onViewClicked'");
    view2131230796 = view;
    // Each listener only forwards the view, so onViewClicked has to tell the six buttons apart by
    // that view; the debouncing base drops clicks that come in too quick a succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnHome, "field 'mBtnHome' and method 'onViewClicked'");
    // castView checks that the found view is an ImageButton before storing it; the plain view is
    // kept again for unbind.
    target.mBtnHome = Utils.castView(view, R.id.btnHome, "field 'mBtnHome'", ImageButton.class);
    btnHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnClassic, "field 'mBtnClassic' and method 'onViewClicked'");
    target.mBtnClassic = Utils.castView(view, R.id.btnClassic, "field 'mBtnClassic'", ImageButton.class);
    btnClassicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAlarm, "field 'mBtnAlarm' and method 'onViewClicked'");
    target.mBtnAlarm = Utils.castView(view, R.id.btnAlarm, "field 'mBtnAlarm'", ImageButton.class);
    btnAlarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCustom, "field 'mBtnCustom' and method 'onViewClicked'");
    target.mBtnCustom = Utils.castView(view, R.id.btnCustom, "field 'mBtnCustom'", ImageButton.class);
    btnCustomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'mBtnClose' and method 'onViewClicked'");
    target.mBtnClose = Utils.castView(view, R.id.btnClose, "field 'mBtnClose'", ImageButton.class);
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These two are only stored and get no listener, so unbind clears nothing of theirs but the
    // fields.
    target.mFlMainContent = Utils.findRequiredViewAsType(source, R.id.fl_main_content, "field 'mFlMainContent'", FrameLayout.class);
    target.llControl = Utils.findRequiredViewAsType(source, R.id.llControl, "field 'llControl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of calling setOnClickListener on
    // views already set to null.
    this.target = null;

    target.mBtnHome = null;
    target.mBtnClassic = null;
    target.mBtnAlarm = null;
    target.mBtnCustom = null;
    target.mBtnClose = null;
    target.mFlMainContent = null;
    target.llControl = null;

    // Removing each listener drops the anonymous class's hold on the captured activity.
    view2131230796.setOnClickListener(null);
    view2131230796 = null;
    btnHomeView.setOnClickListener(null);
    btnHomeView = null;
    btnClassicView.setOnClickListener(null);
    btnClassicView = null;
    btnAlarmView.setOnClickListener(null);
    btnAlarmView = null;
    btnCustomView.setOnClickListener(null);
    btnCustomView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}

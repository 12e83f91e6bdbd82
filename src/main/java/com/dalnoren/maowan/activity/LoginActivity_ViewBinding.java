/*
 * Fills LoginActivity's phone field, code field and countdown view, and sends clicks on four views
 * to target.onClick: the countdown, tv_login_start, tv_login_xieyi and tv_login_pwd_forgot. Only
 * the countdown is both a field and a click source; the other three exist on the activity only
 * through their listeners. unbind() nulls the three fields, detaches all four listeners and clears
 * target. A repeated call throws.
 */
package com.dalnoren.maowan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnoren.maowan.R;
import com.dalnoren.maowan.view.TimingView;

/**
 * Binds LoginActivity's three fields and attaches four click listeners that all call
 * target.onClick. unbind() reverses both steps.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Countdown view; the next three fields hold the start, tv_login_xieyi and forgot-password
   * views, each kept only so unbind() can detach its listener.
   */
  private View view2131230904;

  private View view2131230876;

  private View view2131230878;

  private View view2131230877;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    target.mEditPhone = Utils.findRequiredViewAsType(source, R.id.edit_login_phone, "field 'mEditPhone'", EditText.class);
    target.mEditCode = Utils.findRequiredViewAsType(source, R.id.edit_login_vericode, "field 'mEditCode'", EditText.class);
    // One lookup fills mTimingView and receives the listener.
    View view = Utils.findRequiredView(source, R.id.tv_register_countdown, "field 'mTimingView' and method 'onClick'");
    // castView checks that the found view is a TimingView and throws with the field description if
    // it is not.
    target.mTimingView = Utils.castView(view, R.id.tv_register_countdown, "field 'mTimingView'", TimingView.class);
    view2131230904 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The local variable is reused; this view gets a listener but no activity field.
    view = Utils.findRequiredView(source, R.id.tv_login_start, "method 'onClick'");
    view2131230876 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_xieyi, "method 'onClick'");
    view2131230878 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_pwd_forgot, "method 'onClick'");
    view2131230877 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second call finds target null and throws instead of touching cleared references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditPhone = null;
    target.mEditCode = null;
    target.mTimingView = null;

    // Every listener captures target, so each one is removed before its reference is dropped.
    view2131230904.setOnClickListener(null);
    view2131230904 = null;
    view2131230876.setOnClickListener(null);
    view2131230876 = null;
    view2131230878.setOnClickListener(null);
    view2131230878 = null;
    view2131230877.setOnClickListener(null);
    view2131230877 = null;
  }
}

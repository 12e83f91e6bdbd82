/*
 * Looks up ForgetPwdActivity's two phone fields, countdown view, password field and submit button,
 * and sends clicks on the countdown and the submit button to target.onClick; unbind() reverses
 * both steps. The two-argument constructor does all the work, finding every view under source. The
 * one-argument form uses the activity's decor view as that root. The instance keeps the target and
 * both clicked views so that unbind() can clear the fields and take the listeners off again.
 */
package com.dalnoren.maowan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnoren.maowan.R;
import com.dalnoren.maowan.view.TimingView;

/**
 * Binds ForgetPwdActivity's five fields; the countdown and the submit button also get a click
 * listener calling target.onClick. BaseToolBarActivity has no bindings of its own.
 */
public class ForgetPwdActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind(). It is null afterwards, which is how a second
   * unbind() is detected.
   */
  private ForgetPwdActivity target;

  /**
   * Kept only so unbind() can remove the countdown view's listener; view2131230790 does the same
   * for the submit button.
   */
  private View view2131230900;

  private View view2131230790;

  @UiThread
  public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPwdActivity_ViewBinding(final ForgetPwdActivity target, View source) {
    this.target = target;

    target.mEditPhone = Utils.findRequiredViewAsType(source, R.id.edit_forget_pwd_phone, "field 'mEditPhone'", EditText.class);
    target.mEditPhoneVericode = Utils.findRequiredViewAsType(source, R.id.edit_forget_pwd_phone_vericode, "field 'mEditPhoneVericode'", EditText.class);
    // findRequiredView throws if source has no view with this id, so a layout that lacks one of
    // these views fails here at bind time rather than later with a null field.
    View view = Utils.findRequiredView(source, R.id.tv_forget_pwd_countdown, "field 'mTimingView' and method 'onClick'");
    target.mTimingView = Utils.castView(view, R.id.tv_forget_pwd_countdown, "field 'mTimingView'", TimingView.class);
    view2131230900 = view;
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the main
    // thread, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEditPwd = Utils.findRequiredViewAsType(source, R.id.edit_forget_pwd_pwd, "field 'mEditPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_forget_pwd_submit, "field 'mBtnSubmit' and method 'onClick'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_forget_pwd_submit, "field 'mBtnSubmit'", Button.class);
    view2131230790 = view;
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
    ForgetPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditPhone = null;
    target.mEditPhoneVericode = null;
    target.mTimingView = null;
    target.mEditPwd = null;
    target.mBtnSubmit = null;

    // Each anonymous listener holds the activity, so it is removed explicitly; left in place, it
    // would keep the activity reachable for as long as the view is.
    view2131230900.setOnClickListener(null);
    view2131230900 = null;
    view2131230790.setOnClickListener(null);
    view2131230790 = null;
  }
}

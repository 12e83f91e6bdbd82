/*
 * Fills RegisterActivity's username, phone, phone code, password, countdown, register button and
 * check box from views under source. Clicks on three views go to target.onClick: the countdown,
 * the register button and tv_register_to_login. The check box and the edit fields get no listener.
 * The one-argument constructor uses the window's decor view. unbind() nulls the seven fields,
 * detaches the three listeners and clears target; a repeated call throws.
 */
package com.dalnoren.maowan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnoren.maowan.R;
import com.dalnoren.maowan.view.TimingView;

/**
 * Binds RegisterActivity's seven fields and attaches three click listeners that all call
 * target.onClick. BaseToolBarActivity has no bindings of its own.
 */
public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * Countdown view, kept only so unbind() can detach its listener; view2131230789 and
   * view2131230905 do the same for the register button and tv_register_to_login.
   */
  private View view2131230904;

  private View view2131230789;

  private View view2131230905;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    target.mEditUserName = Utils.findRequiredViewAsType(source, R.id.edit_register_username, "field 'mEditUserName'", EditText.class);
    target.mEditPhone = Utils.findRequiredViewAsType(source, R.id.edit_register_phone, "field 'mEditPhone'", EditText.class);
    target.mEditPhoneVericode = Utils.findRequiredViewAsType(source, R.id.edit_register_phone_vericode, "field 'mEditPhoneVericode'", EditText.class);
    // One lookup both fills mTimingView and gets the listener; findRequiredView throws if the id
    // is absent.
    View view = Utils.findRequiredView(source, R.id.tv_register_countdown, "field 'mTimingView' and method 'onClick'");
    target.mTimingView = Utils.castView(view, R.id.tv_register_countdown, "field 'mTimingView'", TimingView.class);
    view2131230904 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Lookups are independent, so placing the password field after the countdown has no effect on
    // the result.
    target.mEditPwd = Utils.findRequiredViewAsType(source, R.id.edit_register_pwd, "field 'mEditPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'mBtnRegister' and method 'onClick'");
    target.mBtnRegister = Utils.castView(view, R.id.btn_register, "field 'mBtnRegister'", Button.class);
    view2131230789 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The check box is only a field; whatever reads its checked state does so through mCheckBox.
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox_register_xieyi, "field 'mCheckBox'", CheckBox.class);
    // This view has no activity field; only its listener refers to it.
    view = Utils.findRequiredView(source, R.id.tv_register_to_login, "method 'onClick'");
    view2131230905 = view;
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
    RegisterActivity target = this.target;
    // target being null means unbind() already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditUserName = null;
    target.mEditPhone = null;
    target.mEditPhoneVericode = null;
    target.mTimingView = null;
    target.mEditPwd = null;
    target.mBtnRegister = null;
    target.mCheckBox = null;

    // Listeners capture target, so they are removed before the references are nulled.
    view2131230904.setOnClickListener(null);
    view2131230904 = null;
    view2131230789.setOnClickListener(null);
    view2131230789 = null;
    view2131230905.setOnClickListener(null);
    view2131230905 = null;
  }
}

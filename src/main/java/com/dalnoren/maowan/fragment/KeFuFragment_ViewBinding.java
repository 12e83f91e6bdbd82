/*
 * Binds the MyWebView of a KeFuFragment's layout to its mWebView field and nulls that field in
 * unbind. The lookup throws if the view is missing or has another type, and a second unbind throws
 * as well.
 */
package com.dalnoren.maowan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnoren.maowan.R;
import com.dalnoren.maowan.view.MyWebView;

public class KeFuFragment_ViewBinding implements Unbinder {
  private KeFuFragment target;

  @UiThread
  public KeFuFragment_ViewBinding(KeFuFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview_shangwu_frag, "field 'mWebView'", MyWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KeFuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}

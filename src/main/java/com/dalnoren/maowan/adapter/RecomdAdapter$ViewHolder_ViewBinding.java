/*
 * Binds the eight view fields of a RecomdAdapter.ViewHolder to the children of its item layout,
 * and later releases them. The constructor looks up each child by resource id in the given source
 * view. unbind clears the same fields. unbind may run only once per binding, because a second call
 * finds the target already nulled and throws.
 */
package com.dalnoren.maowan.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnoren.maowan.R;

public class RecomdAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields were filled in; unbind sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  private RecomdAdapter.ViewHolder target;

  @UiThread
  public RecomdAdapter$ViewHolder_ViewBinding(RecomdAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is not found under source or the view is not of the given
    // class, and the quoted field name goes into that error message.
    target.mImageThumb = Utils.findRequiredViewAsType(source, R.id.image_recomd_item_big, "field 'mImageThumb'", ImageView.class);
    target.mImageLogo = Utils.findRequiredViewAsType(source, R.id.image_recomd_item_logo, "field 'mImageLogo'", ImageView.class);
    target.mTxtName = Utils.findRequiredViewAsType(source, R.id.tv_recomd_item_name, "field 'mTxtName'", TextView.class);
    target.mTxtDesc = Utils.findRequiredViewAsType(source, R.id.tv_recomd_item_desc, "field 'mTxtDesc'", TextView.class);
    target.mSpace1 = Utils.findRequiredViewAsType(source, R.id.space_recomd_item_1, "field 'mSpace1'", Space.class);
    target.mSpace2 = Utils.findRequiredViewAsType(source, R.id.space_recomd_item_2, "field 'mSpace2'", Space.class);
    target.mLinearItem = Utils.findRequiredViewAsType(source, R.id.linear_recomd_item, "field 'mLinearItem'", LinearLayout.class);
    target.mTxtToGame = Utils.findRequiredViewAsType(source, R.id.tv_recomd_item_goto, "field 'mTxtToGame'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecomdAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding keeps no hold on the
    // holder once unbind returns.
    this.target = null;

    target.mImageThumb = null;
    target.mImageLogo = null;
    target.mTxtName = null;
    target.mTxtDesc = null;
    target.mSpace1 = null;
    target.mSpace2 = null;
    target.mLinearItem = null;
    target.mTxtToGame = null;
  }
}

/*
 * Binds thirteen views of a LunTanFragment's layout, from the tab strip and pager to the header
 * icons and the search text, into the fragment's fields by id, and nulls the same thirteen fields
 * in unbind. No click listeners are attached. Each lookup throws if its view is missing or not of
 * the expected type, and the error quotes the field description.
 */
package com.dalnoren.maowan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.dalnoren.maowan.R;

public class LunTanFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by the first unbind. A null value marks the binding as
   * released.
   */
  private LunTanFragment target;

  @UiThread
  public LunTanFragment_ViewBinding(LunTanFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout_luntan_frag, "field 'mTabLayout'", XTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_luntan_frag, "field 'mViewPager'", ViewPager.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_luntan_frag, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mLinearZanShangB = Utils.findRequiredViewAsType(source, R.id.linear_luntan_zanshang_b, "field 'mLinearZanShangB'", LinearLayout.class);
    target.mLinearGuanZhuB = Utils.findRequiredViewAsType(source, R.id.linear_luntan_guanzhu_b, "field 'mLinearGuanZhuB'", LinearLayout.class);
    target.mLinearShareB = Utils.findRequiredViewAsType(source, R.id.linear_luntan_share_b, "field 'mLinearShareB'", LinearLayout.class);
    target.mLinearRankB = Utils.findRequiredViewAsType(source, R.id.linear_luntan_rank_b, "field 'mLinearRankB'", LinearLayout.class);
    target.mImageZanShangA = Utils.findRequiredViewAsType(source, R.id.image_luntan_zanshang_a, "field 'mImageZanShangA'", ImageView.class);
    target.mImageGuanZhuA = Utils.findRequiredViewAsType(source, R.id.image_luntan_guanzhu_a, "field 'mImageGuanZhuA'", ImageView.class);
    target.mImageShareA = Utils.findRequiredViewAsType(source, R.id.image_luntan_share_a, "field 'mImageShareA'", ImageView.class);
    target.mImageZanRankA = Utils.findRequiredViewAsType(source, R.id.image_luntan_rank_a, "field 'mImageZanRankA'", ImageView.class);
    target.mLinearToTop = Utils.findRequiredViewAsType(source, R.id.linear_luntan_totop, "field 'mLinearToTop'", LinearLayout.class);
    target.mTxtSearch = Utils.findRequiredViewAsType(source, R.id.tv_luntan_search, "field 'mTxtSearch'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied and the field nulled before the views are cleared, so a second unbind
    // hits the null check and throws.
    LunTanFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's scale helpers read these fields, so they must not run after this point until
    // the view is bound again.
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mAppBarLayout = null;
    target.mLinearZanShangB = null;
    target.mLinearGuanZhuB = null;
    target.mLinearShareB = null;
    target.mLinearRankB = null;
    target.mImageZanShangA = null;
    target.mImageGuanZhuA = null;
    target.mImageShareA = null;
    target.mImageZanRankA = null;
    target.mLinearToTop = null;
    target.mTxtSearch = null;
  }
}

/*
 * Connects a HomeFragment to the views of its layout and routes clicks on five of those views to
 * its single onClick method, then undoes both in unbind. The constructor looks up each view by id
 * inside the source view and stores it in the matching fragment field. ButterKnife's findRequired
 * lookups throw if a view is missing or has the wrong type, and the exception quotes the
 * description string. The five clickable views are also kept in this object's own fields so that
 * unbind can detach their listeners later. unbind may run only once per binding, because a second
 * call throws.
 */
package com.dalnoren.maowan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnoren.maowan.R;
import com.dalnoren.maowan.view.MyNestedScrollview;
import com.example.library.banner.BannerLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.sunfusheng.marqueeview.MarqueeView;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment from the constructor until unbind. A null value means the bindings
   * have already been released.
   */
  private HomeFragment target;

  /**
   * This field and the four below hold the views that got click listeners. They are kept only so
   * unbind can reach those views again and remove the listeners.
   */
  private View view2131755423;

  private View view2131755424;

  private View view2131755425;

  private View view2131755430;

  private View view2131755429;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_home_frag, "field 'mRefreshLayout'", RefreshLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview_home_frag, "field 'mScrollView'", MyNestedScrollview.class);
    target.mBannerLayout = Utils.findRequiredViewAsType(source, R.id.banner_home_frag, "field 'mBannerLayout'", BannerLayout.class);
    target.mLinearBannerRoot = Utils.findRequiredViewAsType(source, R.id.linear_home_frag_banner, "field 'mLinearBannerRoot'", LinearLayout.class);
    target.mRelativeSearch = Utils.findRequiredViewAsType(source, R.id.relaive_home_frag_search, "field 'mRelativeSearch'", RelativeLayout.class);
    target.mRecyclerPlayedGames = Utils.findRequiredViewAsType(source, R.id.recyclerview_home_frag_played, "field 'mRecyclerPlayedGames'", RecyclerView.class);
    target.mRecyclerRecomd = Utils.findRequiredViewAsType(source, R.id.recyclerview_home_frag_recomd, "field 'mRecyclerRecomd'", RecyclerView.class);
    target.mRecyclerCategory = Utils.findRequiredViewAsType(source, R.id.recyclerview_home_frag_category, "field 'mRecyclerCategory'", RecyclerView.class);
    target.mTxtGongGao = Utils.findRequiredViewAsType(source, R.id.marqueeView_home_frag, "field 'mTxtGongGao'", MarqueeView.class);
    // Each event image is both a field and a click target. It is found untyped first and then
    // cast, so one lookup serves both the field and the listener, and an error names both uses.
    View view = Utils.findRequiredView(source, R.id.image_home_frag_event_1, "field 'mImageEvent1' and method 'onClick'");
    target.mImageEvent1 = Utils.castView(view, R.id.image_home_frag_event_1, "field 'mImageEvent1'", ImageView.class);
    view2131755423 = view;
    // ButterKnife's debouncing listener ignores a click that comes right after another before its
    // reset runs, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners forward to the same fragment method along with the clicked view, so
        // onClick has to tell the sources apart by that view.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_home_frag_event_2, "field 'mImageEvent2' and method 'onClick'");
    target.mImageEvent2 = Utils.castView(view, R.id.image_home_frag_event_2, "field 'mImageEvent2'", ImageView.class);
    view2131755424 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_home_frag_event_3, "field 'mImageEvent3' and method 'onClick'");
    target.mImageEvent3 = Utils.castView(view, R.id.image_home_frag_event_3, "field 'mImageEvent3'", ImageView.class);
    view2131755425 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRelativePlayed = Utils.findRequiredViewAsType(source, R.id.relative_home_frag_played, "field 'mRelativePlayed'", RelativeLayout.class);
    // The message area and the search text are bound only for clicks and get no fragment field, so
    // their description names just the method.
    view = Utils.findRequiredView(source, R.id.relative_home_frag_msg, "method 'onClick'");
    view2131755430 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_home_frag_search, "method 'onClick'");
    view2131755429 = view;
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
    // The field is cleared before any other work, so a repeated unbind reaches the null check and
    // throws instead of releasing things twice.
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields stops it from holding on to views after its view hierarchy is
    // gone.
    target.mRefreshLayout = null;
    target.mScrollView = null;
    target.mBannerLayout = null;
    target.mLinearBannerRoot = null;
    target.mRelativeSearch = null;
    target.mRecyclerPlayedGames = null;
    target.mRecyclerRecomd = null;
    target.mRecyclerCategory = null;
    target.mTxtGongGao = null;
    target.mImageEvent1 = null;
    target.mImageEvent2 = null;
    target.mImageEvent3 = null;
    target.mRelativePlayed = null;

    // The anonymous listeners capture the final target, so removing them also drops the last
    // reference from these views back to the fragment.
    view2131755423.setOnClickListener(null);
    view2131755423 = null;
    view2131755424.setOnClickListener(null);
    view2131755424 = null;
    view2131755425.setOnClickListener(null);
    view2131755425 = null;
    view2131755430.setOnClickListener(null);
    view2131755430 = null;
    view2131755429.setOnClickListener(null);
    view2131755429 = null;
  }
}

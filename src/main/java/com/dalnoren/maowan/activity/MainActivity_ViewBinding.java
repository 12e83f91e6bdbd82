/*
 * Fills MainActivity's frame layout and three BottomNavImageView items (home, shop, me) from views
 * under source. Clicks on the three items all go to target.onClick, which tells them apart by view
 * id. The one-argument constructor uses the window's decor view. unbind() nulls the four fields,
 * removes the three listeners and clears target, so a second unbind() throws.
 */
package com.dalnoren.maowan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnoren.maowan.R;
import com.dalnoren.maowan.view.BottomNavImageView;

/**
 * Binds MainActivity: the four views of BaseFragmentActivity (ButterKnife finds this class first,
 * so the parent fields are filled here) and the three bottom-bar clicks.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept so unbind() can remove this view's listener; the shop and me fields below play the same
   * role.
   */
  private View viewMainBottomHome;

  private View viewMainBottomShop;

  private View viewMainBottomMe;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // The frame layout only gets a field; the three nav items below get both a field and a
    // listener.
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.main_frame, "field 'mFrameLayout'", FrameLayout.class);
    View view = Utils.findRequiredView(source, R.id.main_bottom_home, "field 'mNavHome' and method 'onClick'");
    // castView throws if the view under main_bottom_home is not a BottomNavImageView.
    target.mNavHome = Utils.castView(view, R.id.main_bottom_home, "field 'mNavHome'", BottomNavImageView.class);
    viewMainBottomHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_bottom_shop, "field 'mNavShop' and method 'onClick'");
    target.mNavShop = Utils.castView(view, R.id.main_bottom_shop, "field 'mNavShop'", BottomNavImageView.class);
    viewMainBottomShop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_bottom_me, "field 'mNavMe' and method 'onClick'");
    target.mNavMe = Utils.castView(view, R.id.main_bottom_me, "field 'mNavMe'", BottomNavImageView.class);
    viewMainBottomMe = view;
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
    MainActivity target = this.target;
    // target being null marks bindings that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrameLayout = null;
    target.mNavHome = null;
    target.mNavShop = null;
    target.mNavMe = null;

    // Removing the listeners drops their hold on the activity even if the views outlive it.
    viewMainBottomHome.setOnClickListener(null);
    viewMainBottomHome = null;
    viewMainBottomShop.setOnClickListener(null);
    viewMainBottomShop = null;
    viewMainBottomMe.setOnClickListener(null);
    viewMainBottomMe = null;
  }
}

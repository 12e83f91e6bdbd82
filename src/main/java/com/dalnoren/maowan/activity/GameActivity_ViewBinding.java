/*
 * Fills GameActivity's drawer, two web views, cover image, slide menu and slide-switch image from
 * views under source. Clicks on the slide switch and on the slide-menu close image both go to
 * target.onClick. The one-argument constructor passes the window's decor view as source. unbind()
 * nulls the six fields, detaches both listeners and clears target; after that, a second unbind()
 * throws IllegalStateException.
 */
package com.dalnoren.maowan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnoren.maowan.R;

/**
 * Binds GameActivity's drawer, two web views, cover, slide menu and its two click ids.
 */
public class GameActivity_ViewBinding implements Unbinder {
  private GameActivity target;

  /**
   * Saved for unbind(), which removes the click listener from the slide switch.
   */
  private View viewImageGameSlideSwitch;

  /**
   * The close image has no field on the activity, so this is the only reference kept for removing
   * its listener.
   */
  private View viewImageGameSlideMenuClose;

  @UiThread
  public GameActivity_ViewBinding(GameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameActivity_ViewBinding(final GameActivity target, View source) {
    this.target = target;

    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview_game, "field 'mWebView'", WebView.class);
    target.mWebViewSlide = Utils.findRequiredViewAsType(source, R.id.webview_game_slide, "field 'mWebViewSlide'", WebView.class);
    target.mImageCover = Utils.findRequiredViewAsType(source, R.id.image_game_cover, "field 'mImageCover'", ImageView.class);
    target.mRelativeSlide = Utils.findRequiredViewAsType(source, R.id.linear_game_slide_menu, "field 'mRelativeSlide'", RelativeLayout.class);
    View view = Utils.findRequiredView(source, R.id.image_game_slide_switch, "field 'mImageSlideSwitch' and method 'onClick'");
    target.mImageSlideSwitch = Utils.castView(view, R.id.image_game_slide_switch, "field 'mImageSlideSwitch'", ImageView.class);
    viewImageGameSlideSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The description names only the method, so if the view is missing, the thrown message
    // mentions onClick rather than a field.
    view = Utils.findRequiredView(source, R.id.image_game_slide_menu_close, "method 'onClick'");
    viewImageGameSlideMenuClose = view;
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
    GameActivity target = this.target;
    // target doubles as the bound flag: null means unbind() has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawerLayout = null;
    target.mWebView = null;
    target.mWebViewSlide = null;
    target.mImageCover = null;
    target.mRelativeSlide = null;
    target.mImageSlideSwitch = null;

    // Both listeners capture target, so they are detached before the references are dropped.
    viewImageGameSlideSwitch.setOnClickListener(null);
    viewImageGameSlideSwitch = null;
    viewImageGameSlideMenuClose.setOnClickListener(null);
    viewImageGameSlideMenuClose = null;
  }
}

/*
 * Wires MeFragment to its inflated layout: the constructor looks up text and avatar views and
 * stores them in the fragment's fields, then attaches click listeners to fourteen rows that all
 * forward to the one handler. Each clickable view is also kept in a field of this class so that
 * unbind() can detach its listener later. The constructor must run on the UI thread with a fully
 * inflated layout, and unbind() may run only once afterwards.
 */
package com.dalnoren.maowan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnoren.maowan.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds MeFragment's eight fields and its fourteen clickable rows, which all call target.onClick.
 */
public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(), which uses the null value to detect a second call.
   */
  private MeFragment target;

  /**
   * Each of these view fields holds a row only so unbind() can remove its click listener; the
   * fragment itself gets no reference to them.
   */
  private View viewLinearMeFragMaobi;

  private View viewLinearMeFragMaodou;

  private View viewLinearMeFragYouxibi;

  private View viewRelativeMeFragRealname;

  private View viewRelativeMeFragTuandui;

  private View viewRelativeMeFragInviteFriends;

  private View viewRelativeMeFragRecharge;

  private View viewRelativeMeFragRank;

  private View viewRelativeMeFragMygift;

  private View viewRelativeMeFragPlayRule;

  private View viewRelativeMeFragHuikui;

  private View viewRelativeMeFragGuize;

  private View viewRelativeMeFragKefu;

  private View viewTvMeFragLogout;

  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    // Fields are filled before any listener is attached, so a click cannot reach onClick while
    // these fields are still null.
    target.mTxtPhone = Utils.findRequiredViewAsType(source, R.id.tv_me_frag_phone, "field 'mTxtPhone'", TextView.class);
    target.mTxtID = Utils.findRequiredViewAsType(source, R.id.tv_me_frag_id, "field 'mTxtID'", TextView.class);
    target.mImageAvatar = Utils.findRequiredViewAsType(source, R.id.image_me_frag, "field 'mImageAvatar'", CircleImageView.class);
    target.mTxtMaoBi = Utils.findRequiredViewAsType(source, R.id.tv_me_frag_maobi, "field 'mTxtMaoBi'", TextView.class);
    target.mTxtMaoDou = Utils.findRequiredViewAsType(source, R.id.tv_me_frag_maodou, "field 'mTxtMaoDou'", TextView.class);
    target.mTxtYouXiBi = Utils.findRequiredViewAsType(source, R.id.tv_me_frag_youxibi, "field 'mTxtYouXiBi'", TextView.class);
    target.mTxtRenZheng = Utils.findRequiredViewAsType(source, R.id.tv_me_frag_renzheng_state, "field 'mTxtRenZheng'", TextView.class);
    target.mTxtVersion = Utils.findRequiredViewAsType(source, R.id.tv_me_frag_version, "field 'mTxtVersion'", TextView.class);
    // One local `view` is reused for all fourteen rows; each is stored in its field before the
    // next lookup overwrites the local.
    View view = Utils.findRequiredView(source, R.id.linear_me_frag_maobi, "method 'onClick'");
    viewLinearMeFragMaobi = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the main thread has
    // re-enabled it, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every row ends in the same onClick, which has to tell rows apart by the id of the view
        // it receives.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_me_frag_maodou, "method 'onClick'");
    viewLinearMeFragMaodou = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_me_frag_youxibi, "method 'onClick'");
    viewLinearMeFragYouxibi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_me_frag_realname, "method 'onClick'");
    viewRelativeMeFragRealname = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_me_frag_tuandui, "method 'onClick'");
    viewRelativeMeFragTuandui = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_me_frag_invite_friends, "method 'onClick'");
    viewRelativeMeFragInviteFriends = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_me_frag_recharge, "method 'onClick'");
    viewRelativeMeFragRecharge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_me_frag_rank, "method 'onClick'");
    viewRelativeMeFragRank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_me_frag_mygift, "method 'onClick'");
    viewRelativeMeFragMygift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_me_frag_play_rule, "method 'onClick'");
    viewRelativeMeFragPlayRule = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_me_frag_huikui, "method 'onClick'");
    viewRelativeMeFragHuikui = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_me_frag_guize, "method 'onClick'");
    viewRelativeMeFragGuize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_me_frag_kefu, "method 'onClick'");
    viewRelativeMeFragKefu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The logout entry is a TextView, but it is bound like the other rows, as a plain View with
    // the shared handler.
    view = Utils.findRequiredView(source, R.id.tv_me_frag_logout, "method 'onClick'");
    viewTvMeFragLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the fragment's eight view fields and detaches all fourteen listeners; subclasses
   * overriding this must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    // A second unbind() fails here instead of calling setOnClickListener on view fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the check above catches a later call even if a step below
    // throws.
    this.target = null;

    target.mTxtPhone = null;
    target.mTxtID = null;
    target.mImageAvatar = null;
    target.mTxtMaoBi = null;
    target.mTxtMaoDou = null;
    target.mTxtYouXiBi = null;
    target.mTxtRenZheng = null;
    target.mTxtVersion = null;

    // Removing each listener breaks the link from a view back to the fragment, so views that
    // outlive this binding do not keep the fragment alive.
    viewLinearMeFragMaobi.setOnClickListener(null);
    viewLinearMeFragMaobi = null;
    viewLinearMeFragMaodou.setOnClickListener(null);
    viewLinearMeFragMaodou = null;
    viewLinearMeFragYouxibi.setOnClickListener(null);
    viewLinearMeFragYouxibi = null;
    viewRelativeMeFragRealname.setOnClickListener(null);
    viewRelativeMeFragRealname = null;
    viewRelativeMeFragTuandui.setOnClickListener(null);
    viewRelativeMeFragTuandui = null;
    viewRelativeMeFragInviteFriends.setOnClickListener(null);
    viewRelativeMeFragInviteFriends = null;
    viewRelativeMeFragRecharge.setOnClickListener(null);
    viewRelativeMeFragRecharge = null;
    viewRelativeMeFragRank.setOnClickListener(null);
    viewRelativeMeFragRank = null;
    viewRelativeMeFragMygift.setOnClickListener(null);
    viewRelativeMeFragMygift = null;
    viewRelativeMeFragPlayRule.setOnClickListener(null);
    viewRelativeMeFragPlayRule = null;
    viewRelativeMeFragHuikui.setOnClickListener(null);
    viewRelativeMeFragHuikui = null;
    viewRelativeMeFragGuize.setOnClickListener(null);
    viewRelativeMeFragGuize = null;
    viewRelativeMeFragKefu.setOnClickListener(null);
    viewRelativeMeFragKefu = null;
    viewTvMeFragLogout.setOnClickListener(null);
    viewTvMeFragLogout = null;
  }
}

/*
 * Connects a CategoryAdapter.ViewHolder to the views inside one inflated item and later releases
 * them. The constructor looks up each resource id under the given root view and stores the typed
 * view in the matching holder field. unbind clears those same fields and the stored target. The
 * holder stays wired until unbind runs, and unbind works once per binding, because a second call
 * finds the target already cleared and throws.
 */
package com.dalnoren.maowan.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnoren.maowan.R;

/**
 * Bound to exactly one holder. It can assign the holder's fields directly because those fields
 * have package access in the same package.
 */
public class CategoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. It becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  private CategoryAdapter.ViewHolder target;

  /**
   * Must run on the main thread. Each lookup searches source's hierarchy for the id and checks the
   * view's class. If the id is absent or the view has another type, it fails with an exception
   * whose message carries the quoted field description. Binding then stops at that field instead
   * of leaving a null for later code to trip over.
   */
  @UiThread
  public CategoryAdapter$ViewHolder_ViewBinding(CategoryAdapter.ViewHolder target, View source) {
    this.target = target;

    // Fields ending in 1 belong to the hot-games body, 2 to the category body and 3 to the rank
    // body, matching the three sections the adapter toggles.
    target.mImageLogo1 = Utils.findRequiredViewAsType(source, R.id.image_hot_games_item_logo, "field 'mImageLogo1'", ImageView.class);
    target.mTxtName1 = Utils.findRequiredViewAsType(source, R.id.tv_hot_games_item_name, "field 'mTxtName1'", TextView.class);
    target.mTxtDesc1 = Utils.findRequiredViewAsType(source, R.id.tv_recomd_item_desc, "field 'mTxtDesc1'", TextView.class);
    target.mLinearHotGameLabels = Utils.findRequiredViewAsType(source, R.id.linear_hot_games_labels, "field 'mLinearHotGameLabels'", LinearLayout.class);
    target.mImageLogo2 = Utils.findRequiredViewAsType(source, R.id.image_category_item_logo, "field 'mImageLogo2'", ImageView.class);
    target.mTxtName2 = Utils.findRequiredViewAsType(source, R.id.tv_hot_category_item_name, "field 'mTxtName2'", TextView.class);
    target.mTxtNum2 = Utils.findRequiredViewAsType(source, R.id.tv_hot_category_item_num, "field 'mTxtNum2'", TextView.class);
    target.mImageLogo3 = Utils.findRequiredViewAsType(source, R.id.image_games_rank_item_logo, "field 'mImageLogo3'", ImageView.class);
    target.mTxtName3 = Utils.findRequiredViewAsType(source, R.id.tv_games_rank_item_name, "field 'mTxtName3'", TextView.class);
    target.mTxtDesc3 = Utils.findRequiredViewAsType(source, R.id.tv_games_rank_item_desc, "field 'mTxtDesc3'", TextView.class);
    target.mLinearRankLabels = Utils.findRequiredViewAsType(source, R.id.linear_game_rank_item_labels, "field 'mLinearRankLabels'", LinearLayout.class);
    // The title bar and the three section containers are the views the adapter shows or hides for
    // each row.
    target.mRelativeCategoryTitle = Utils.findRequiredViewAsType(source, R.id.relative_category_item_title, "field 'mRelativeCategoryTitle'", RelativeLayout.class);
    target.mRelativeHotGames = Utils.findRequiredViewAsType(source, R.id.relative_category_item_hot_games, "field 'mRelativeHotGames'", RelativeLayout.class);
    target.mRelativeGamesCategory = Utils.findRequiredViewAsType(source, R.id.relative_category_item_games_category, "field 'mRelativeGamesCategory'", RelativeLayout.class);
    target.mRelativeGamesRank = Utils.findRequiredViewAsType(source, R.id.relative_category_item_games_rank, "field 'mRelativeGamesRank'", RelativeLayout.class);
    target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.tv_category_item_name, "field 'mTxtTitle'", TextView.class);
    target.mTxtMore = Utils.findRequiredViewAsType(source, R.id.tv_category_item_more, "field 'mTxtMore'", TextView.class);
    target.mTxtHotGamesTo = Utils.findRequiredViewAsType(source, R.id.tv_recomd_item_goto, "field 'mTxtHotGamesTo'", TextView.class);
    target.mTxtRankGames = Utils.findRequiredViewAsType(source, R.id.tv_game_rank_item_goto, "field 'mTxtRankGames'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target into a local before nulling the field lets the clearing below still reach the
    // holder.
    CategoryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind hits the check above and throws instead of
    // clearing again.
    this.target = null;

    // Dropping each reference stops the holder from keeping the item's views reachable once it is
    // unbound.
    target.mImageLogo1 = null;
    target.mTxtName1 = null;
    target.mTxtDesc1 = null;
    target.mLinearHotGameLabels = null;
    target.mImageLogo2 = null;
    target.mTxtName2 = null;
    target.mTxtNum2 = null;
    target.mImageLogo3 = null;
    target.mTxtName3 = null;
    target.mTxtDesc3 = null;
    target.mLinearRankLabels = null;
    target.mRelativeCategoryTitle = null;
    target.mRelativeHotGames = null;
    target.mRelativeGamesCategory = null;
    target.mRelativeGamesRank = null;
    target.mTxtTitle = null;
    target.mTxtMore = null;
    target.mTxtHotGamesTo = null;
    target.mTxtRankGames = null;
  }
}

/*
 * Abstract base for screens with a toolbar: it inflates the subclass layout, binds views, installs
 * the toolbar as the support action bar, and routes navigation-icon clicks to the back listener
 * and then finish(true). The first onResumeFragments configures the toolbar once through
 * toolbarOption with a fresh OptionOfToolBar, so subclasses override toolbarOption to fill in
 * fields before calling super. Each right-side setter removes the view tracked in mCurrRightView
 * before adding its own view and tracking that instead.
 */
package com.dalnoren.maowan.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dalnoren.maowan.R;
import com.dalnoren.maowan.data.Global;
import com.dalnoren.maowan.view.OptionOfToolBar;

public abstract class BaseToolBarActivity extends BaseActivity {

    public Toolbar mToolbar;
    public OptionOfToolBar optionOfToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before ButterKnife.bind and findViewById, which both search the inflated
        // layout. The layout must contain toolbar_base_activity.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        mToolbar = findViewById(R.id.toolbar_base_activity);
        setSupportActionBar(mToolbar);
        // The optional listener runs before finish(true), so it can act while the activity is
        // still open.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
                finish(true);
            }
        });
    }

    /**
     * 子ActivityId
     */
    protected abstract int getLayoutId();

    /**
     * Keeps the default setup to the first onResumeFragments, so coming back to the screen does
     * not reset a title or right view set afterwards.
     */
    boolean hasSetTitle = false;

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (!hasSetTitle) {
            toolbarOption(new OptionOfToolBar());
            hasSetTitle = true;
        }
    }

    /**
     * The sentinels: titleStyle above 1 is used as a style resource, 0 picks ToolbarTitle, and 1
     * or a negative keeps the current appearance. leftIconIds follows the same scheme with the
     * back arrow as its default. A null option changes nothing.
     */
    public void toolbarOption(OptionOfToolBar option) {
        if (option != null) {
            optionOfToolBar = option;
            if (!TextUtils.isEmpty(option.title)) {
                mToolbar.setTitle(option.title);
            } else {
                // An empty title is set explicitly as "" so that no earlier title stays visible.
                mToolbar.setTitle("");
            }
            if (option.titleStyle > 1) {
                mToolbar.setTitleTextAppearance(this, option.titleStyle);
            } else if (option.titleStyle == 0) {
                mToolbar.setTitleTextAppearance(this, R.style.ToolbarTitle);
            }
            // Only ever sets a subtitle, so an empty value leaves any earlier one in place.
            if (!TextUtils.isEmpty(option.subtitle)) {
                mToolbar.setSubtitle(option.subtitle);
            }
            if (option.logoIds != 0) {
                mToolbar.setLogo(option.logoIds);
            }
            if (option.leftIconIds > 1) {
                mToolbar.setNavigationIcon(option.leftIconIds);
            } else if (option.leftIconIds == 0) {
                mToolbar.setNavigationIcon(R.mipmap.pic_back_black_arrow);
            }
            // A null rightView removes the tracked view from the toolbar, but mCurrRightView still
            // refers to it.
            if (option.rightView != null) {
                if (mCurrRightView != null) {
                    mToolbar.removeView(mCurrRightView);
                }
                mToolbar.addView(option.rightView);
                mCurrRightView = option.rightView;
            } else {
                if (mCurrRightView != null) {
                    mToolbar.removeView(mCurrRightView);
                }
            }
        }
    }

    public void setToolbarBg(int resId) {
        mToolbar.setBackgroundResource(resId);
    }


    /**
     * Each component is taken as 0–255 by Color.argb, for example (128, 0, 0, 0) for
     * half-transparent black.
     */
    public void setToolbarBackgroundColor(int alpha, int red, int green, int blue) {
        mToolbar.setBackgroundColor(Color.argb(alpha, red, green, blue));
    }

    private View mCurrRightView;

    /**
     * Returns the TextView so the caller can attach a click listener. END-side gravity in
     * Toolbar.LayoutParams places it at the right edge.
     */
    public TextView setToolbarRightView(String textName) {
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        TextView mTxtComplete = new TextView(this);
        mTxtComplete.setLayoutParams(lp);
        mTxtComplete.setText(textName);
        mTxtComplete.setTextSize(14);
        int padding = Global.dipTopx(this, 10);
        // Padding is 10 on three sides and 15 on the right, each passed through Global.dipTopx.
        mTxtComplete.setPadding(padding, padding, Global.dipTopx(this,15), padding);
        mTxtComplete.setTextColor(getResources().getColor(R.color.white));
        if (mCurrRightView != null) {
            mToolbar.removeView(mCurrRightView);
        }
        mToolbar.addView(mTxtComplete);
        mCurrRightView = mTxtComplete;
        return mTxtComplete;
    }

    public ImageView setToolbarRightImageView(int imageId) {
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        ImageView mImage = new ImageView(this);
        mImage.setLayoutParams(lp);
        mImage.setImageResource(imageId);
        int padding = Global.dipTopx(this, 10);
        mImage.setPadding(padding, padding, Global.dipTopx(this,15), padding);
        if (mCurrRightView != null) {
            mToolbar.removeView(mCurrRightView);
        }
        mToolbar.addView(mImage);
        mCurrRightView = mImage;
        return mImage;
    }

    public ImageView setToolbarRightImageView(String imageUrl) {
        // Width is a tenth of Global.screenWidth (1080 gives 108), with full toolbar height, so
        // the value must be set before this call.
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Global.screenWidth / 10,
                Toolbar.LayoutParams.MATCH_PARENT);
        lp.rightMargin = Global.dipTopx(this, 12);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        ImageView mImage = new ImageView(this);
        mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImage.setLayoutParams(lp);
        final int padding = Global.dipTopx(this, 5);
        mImage.setPadding(padding, padding, padding, padding);
        // Loading with the application context ties the Glide request to the application's
        // lifetime rather than this activity's.
        Glide.with(getApplicationContext()).load(imageUrl).into(mImage);
        if (mCurrRightView != null) mToolbar.removeView(mCurrRightView);
        mToolbar.addView(mImage);
        mCurrRightView = mImage;
        return mImage;
    }

    /**
     * Null until a caller sets it; only the toolbar navigation click reaches it.
     */
    private OnBackClickListener onBackClickListener;

    public interface OnBackClickListener {
        public void onBackClick();
    }

    public void setOnBackClickListener(OnBackClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }

    public void onBackClick() {
        if (onBackClickListener != null)
            onBackClickListener.onBackClick();
    }

    @Override
    public void onBackPressed() {
        // Does not call onBackClick, so the listener fires only from the toolbar navigation icon.
        super.onBackPressed();
        finish(true);
    }
}

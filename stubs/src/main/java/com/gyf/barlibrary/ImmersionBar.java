// Stand-in for the ImmersionBar library (com.gyf.barlibrary): only the members this app calls.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
    private final Activity mActivity;
    private int mColorRes;          // 0 表示透明
    private float mAlpha;           // 向黑色混合的比例
    private boolean mDarkFont;
    private boolean mNavigationBar;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
        reset();
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarColor(int colorRes) {
        mColorRes = colorRes;
        return this;
    }

    public ImmersionBar statusBarAlpha(float alpha) {
        mAlpha = Math.max(0f, Math.min(1f, alpha));
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        mDarkFont = darkFont;
        return this;
    }

    public ImmersionBar navigationBarEnable(boolean enable) {
        mNavigationBar = enable;
        return this;
    }

    /** 恢复默认：透明状态栏、浅色字、显示导航栏 */
    public ImmersionBar reset() {
        mColorRes = 0;
        mAlpha = 0f;
        mDarkFont = false;
        mNavigationBar = true;
        return this;
    }

    public void init() {
        // Below Lollipop this stub leaves the window as it is, unlike ImmersionBar, which also
        // gives KitKat a translucent, tinted status bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = mActivity.getWindow();
        int color = mColorRes == 0 ? Color.TRANSPARENT : ContextCompat.getColor(mActivity, mColorRes);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ColorUtils.blendARGB(color, Color.BLACK, mAlpha));

        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility() & ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        if (mDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // In this stub false hides the navigation bar (immersive sticky), whereas ImmersionBar's
        // navigationBarEnable(false) only stops it recolouring the navigation bar.
        if (!mNavigationBar) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decor.setSystemUiVisibility(flags);
    }
}

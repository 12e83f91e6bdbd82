/*
 * Runs the main screen: a bottom bar switches between a home fragment and a me fragment in one
 * frame, a shop item opens a web page instead, and a floating button can be dragged. initView
 * fills the nav array and shows index 0 through setNavItem, which hides every created fragment,
 * adds or shows the chosen one and marks the selected icon. Web pages use URLs from
 * Global.getH5Url, whose map getH5Url requests on each resume while Global.H5Map is still null.
 */
package com.dalnoren.maowan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnoren.maowan.R;
import com.dalnoren.maowan.bean.BaseDataBean;
import com.dalnoren.maowan.data.DataUrl;
import com.dalnoren.maowan.data.Global;
import com.dalnoren.maowan.fragment.HomeFragment;
import com.dalnoren.maowan.fragment.MeFragment;
import com.dalnoren.maowan.retrofit.utils.BaseListener;
import com.dalnoren.maowan.retrofit.utils.MyBasePresenter;
import com.dalnoren.maowan.view.BottomNavImageView;
import com.dalnoren.maowan.view.MyProgressDialog;
import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

import me.jessyan.autosize.AutoSizeCompat;

public class MainActivity extends BaseFragmentActivity {

    private MyProgressDialog mProgress;///加载动画

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // ButterKnife.bind must follow setContentView so the bound views exist, and initView runs
        // last because it reads the bound nav views.
        ButterKnife.bind(this);
        ImmersionBar.with(this).init();
        initView();
    }


    private void initView() {
        // The array order must match mBottomIcon and mBottomText: index 0 is home, 1 is shop and 2
        // is me, and setNavItem uses these same indexes.
        mBottomNav = new BottomNavImageView[]{mNavHome, mNavShop, mNavMe};
        // Each nav item gets its icon and label from the arrays at the same index.
        for (int i = 0; i < mBottomNav.length; i++) {
            mBottomNav[i].setIcon(mBottomIcon[i], mBottomText[i]);
        }
        // Shows the home tab at start through the same path a tap on home uses, then sets up the
        // floating button.
        setNavItem(0);
        initFloatView();
    }


    private ImageView mImageLingBi;
    float downViewX = 0.0f;//手指按下imageview左上角的x坐标
    /**
     * Finger position inside the button at ACTION_DOWN, in the button's own coordinates;
     * ACTION_MOVE measures offsets from it.
     */
    private float downX;
    private float downY;
    /**
     * Wall-clock milliseconds at ACTION_DOWN; ACTION_UP compares against it to tell a tap from a
     * drag.
     */
    double mTouchDownTime;

    // 可拖动的悬浮按钮，松手后贴靠左右边缘；短按打开网页
    @SuppressLint("ClickableViewAccessibility")
    private void initFloatView() {
        mImageLingBi = findViewById(R.id.image_main_ling_bi);
        // The drag bounds come from the display size in pixels, not from the parent view, and are
        // read once here and captured by the listener.
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        final int width = outMetrics.widthPixels;//手机的宽
        final int height = outMetrics.heightPixels;//手机的高
        mImageLingBi.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTouchDownTime = System.currentTimeMillis();
                        downX = event.getX();
                        downY = event.getY();
                        downViewX = mImageLingBi.getX();
                        // Returning true for ACTION_DOWN is what makes the view receive the
                        // following MOVE and UP events.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // event.getX() is relative to the button, and each move shifts the button
                        // by the last offset, so moveX is the finger's step since the previous
                        // event: with downX = 30, a local x of 42 moves the button 12 px right,
                        // and the finger then sits near local x 30 again.
                        float moveX = event.getX() - downX;
                        float moveY = event.getY() - downY;
                        float viewX = mImageLingBi.getX();
                        float viewY = mImageLingBi.getY();
                        int viewHeight = mImageLingBi.getHeight();
                        int viewWidth = mImageLingBi.getWidth();
                        // This keeps the button fully on screen, with x in [0, width - viewWidth].
                        // For example, width = 1080 and viewWidth = 120 give a maximum x of 960.
                        if (viewX + moveX + viewWidth > width) {
                            mImageLingBi.setX(width - viewWidth);                    //如果移动的距离大于手机的宽度,就是设置为最大值
                        } else if ((viewX + moveX) <= 0) {
                            mImageLingBi.setX(0);                         //如果移动的距离小于0，就设置为0
                        } else {
                            mImageLingBi.setX(viewX + moveX);//正常移动距离
                        }

                        // The same clamp applies vertically, e.g. height = 1920 and viewHeight =
                        // 120 give a maximum y of 1800.
                        if (viewY + moveY + viewHeight > height) {
                            mImageLingBi.setY(height - viewHeight);                    //如果移动的距离大于手机的高度,就是设置为最大值
                        } else if ((viewY + moveY) <= 0) {
                            mImageLingBi.setY(0);                         //如果移动的距离小于0，就设置为0
                        } else {
                            mImageLingBi.setY(viewY + moveY);//正常移动距离
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A release within 200 ms of the press counts as a tap even if the finger
                        // moved, and opens the "lingmaobi" page only when its URL is not empty.
                        if (System.currentTimeMillis() - mTouchDownTime < 200) {
                            String url = Global.getH5Url("lingmaobi");
                            if (!TextUtils.isEmpty(url)) {
                                Intent intent = new Intent(MainActivity.this, WebActivity.class);
                                intent.putExtra("url", url);
                                startActivity(intent);
                            }
                        }

                        // upX is read before snapping, so the return value below reflects the drag
                        // and not the snap.
                        float upX = mImageLingBi.getX();
                        // Snaps to the nearer side based on the button's left edge, not its
                        // centre. width / 2 is integer division, e.g. 1080 gives 540.
                        if (mImageLingBi.getX() > width / 2) {
                            mImageLingBi.setX(width - mImageLingBi.getWidth());
                        } else {
                            mImageLingBi.setX(0);
                        }
                        // True when the button was dropped somewhere other than where it was
                        // pressed, false when it did not move; the tap check above runs in both
                        // cases.
                        if (downViewX != upX) return true;
                        return false;
                }
                // Other actions, such as ACTION_CANCEL, leave the button where it is and are not
                // consumed.
                return false;
            }
        });
    }

    /**
     * Home and me switch fragments by index; shop never changes the selected tab, it only starts
     * WebActivity with the shop URL and the isshop flag, and does nothing when that URL is empty.
     */
    @OnClick({R.id.main_bottom_home, R.id.main_bottom_shop, R.id.main_bottom_me})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_bottom_home:                 //主页
                setNavItem(0);

                break;
            case R.id.main_bottom_shop:                   //购物商城
                String shopWebUrl = Global.getH5Url("shop");
                if (!TextUtils.isEmpty(shopWebUrl)) {
                    Intent shopIntent = new Intent(this, WebActivity.class);
                    shopIntent.putExtra("url", shopWebUrl);
                    shopIntent.putExtra("isshop", true);
                    startActivity(shopIntent);
                }
                break;
            case R.id.main_bottom_me://个人中心
                setNavItem(2);
                break;
        }
    }


    /**
     * Selecting the current tab again returns at once. Otherwise every existing fragment is
     * hidden, and the target is created and added to main_frame on first use or just shown later,
     * so each fragment keeps its state across switches. Only 0 and 2 have a case: any other index
     * leaves the frame with nothing shown but still updates mCurrentIndex and the icons.
     */
    public void setNavItem(int currentIndex) {
        if (mCurrentIndex == currentIndex)
            return;
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hideAllTransaction(transaction);
        switch (currentIndex) {
            case 0:
                // Both tabs reset the bar settings to the same values, undoing whatever the other
                // screen set.
                ImmersionBar
                        .with(this)
                        .reset()
                        .navigationBarEnable(false)
                        .init();
                if (mHomeFragment == null) {
                    mHomeFragment = HomeFragment.newInstance();
                    transaction.add(R.id.main_frame, mHomeFragment);
                } else {
                    transaction.show(mHomeFragment);
                }
                break;
            case 2:
                ImmersionBar
                        .with(this)
                        .reset()
                        .navigationBarEnable(false)
                        .init();
                if (mMeFragment == null) {
                    mMeFragment = MeFragment.newInstance();
                    transaction.add(R.id.main_frame, mMeFragment);
                } else
                    transaction.show(mMeFragment);
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, at the cost of that change being missing from the saved state.
        transaction.commitAllowingStateLoss();
        mCurrentIndex = currentIndex;
        // Only the item at currentIndex is marked selected; setSelected also receives each item's
        // own index.
        for (int i = 0; i < mBottomNav.length; i++) {
            if (i == currentIndex) {
                mBottomNav[i].setSelected(i, true);
            } else
                mBottomNav[i].setSelected(i, false);
        }

    }

    /**
     * Only fragments already created are hidden, since setNavItem creates them on first use.
     */
    private void hideAllTransaction(FragmentTransaction transaction) {
        if (mHomeFragment != null) {
            transaction.hide(mHomeFragment);
        }
        if (mMeFragment != null) {
            transaction.hide(mMeFragment);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A failed request leaves Global.H5Map null, so the next resume tries again.
        if (Global.H5Map == null) getH5Url();
    }

    /**
     * 获取web请求链接
     */
    public void getH5Url() {
        // Sends no parameters; the response is cast straight to a string map and replaces
        // Global.H5Map, and failures and errors are ignored.
        HashMap<String, String> map = new HashMap<>();
        MyBasePresenter.getInstance(this).progressShow(false, "加载中...")
                .addRequestParams(map)
                .postNetData(DataUrl.GET_H5URL(), new BaseListener() {
                    @Override
                    public void onSuccess(BaseDataBean data) {
                        Global.H5Map = (Map<String, String>) data.response;
                    }

                    @Override
                    public void onFailure(BaseDataBean data) {

                    }

                    @Override
                    public void onError(String errormsg) {

                    }
                });
    }


    /**
     * 刷新资料信息
     */
    public void getUserInfo() {
        // Sends no parameters and replaces Global.USERINFOMAP with the response; on failure or
        // error the old map stays.
        HashMap<String, String> params = new HashMap<>();
        MyBasePresenter.getInstance(this).progressShow(false, "加载中...")
                .addRequestParams(params).postNetData(DataUrl.GET_USERINFO(), new BaseListener() {
            @Override
            public void onSuccess(BaseDataBean data) {
                Global.USERINFOMAP = (Map<String, String>) data.response;
            }

            @Override
            public void onFailure(BaseDataBean data) {

            }

            @Override
            public void onError(String errormsg) {

            }
        });
    }

    @Override
    public Resources getResources() {
        // The global density conversion is applied every time resources are requested, so anything
        // inflated afterwards uses the adapted density.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        return super.getResources();
    }
}

/*
 * Base activity for a three-tab bottom-navigation screen, holding the fragment manager, the nav
 * views annotated for ButterKnife binding, and the tab labels and icon selectors. If onCreate
 * receives saved state, it clears shared values in Global, relaunches the app's launch intent with
 * CLEAR_TOP and finishes, instead of restoring. Every instance registers itself in
 * BaseActivity.CONTEXTLIST and resets the static tab index. The back key uses a two-press exit:
 * the first press shows a tip and arms a static flag for two seconds, and a second press inside
 * that window clears shared state, finishes and kills the process.
 */
package com.dalnoren.maowan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.dalnoren.maowan.R;
import com.dalnoren.maowan.data.Global;
import com.dalnoren.maowan.fragment.HomeFragment;
import com.dalnoren.maowan.fragment.MeFragment;
import com.dalnoren.maowan.view.BottomNavImageView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BaseFragmentActivity extends AppCompatActivity {

    /**
     * Static, so every instance shares it; onCreate and onDestroy both set it back to -1.
     */
    public static int mCurrentIndex = -1;
    protected FragmentManager mFragmentManager;

    @BindView(R.id.main_frame)
    FrameLayout mFrameLayout;
    @BindView(R.id.main_bottom_home)
    BottomNavImageView mNavHome;
    @BindView(R.id.main_bottom_shop)
    BottomNavImageView mNavShop;
    @BindView(R.id.main_bottom_me)
    BottomNavImageView mNavMe;

    protected String[] mBottomText;
    /**
     * Same order as mBottomText: home, shop, me.
     */
    protected int[] mBottomIcon = new int[]{
            R.drawable.selector_nav_home,
            R.drawable.selector_nav_shop,
            R.drawable.selector_nav_me
    };

    protected BottomNavImageView[] mBottomNav;
    protected HomeFragment mHomeFragment;
    protected MeFragment mMeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A non-null bundle means the system is recreating this activity. finish() only requests
        // closing, so the rest of onCreate, including super.onCreate and the CONTEXTLIST
        // registration, still runs for this instance.
        if (savedInstanceState != null) {
            releaseData();
            Intent intent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        super.onCreate(savedInstanceState);
        mCurrentIndex = -1;
        // Measured only while zero, which both releaseData and logoutReleaseData set it back to.
        if (Global.screenWidth == 0) Global.getScreenWH(this);
        // logoutReleaseData sets the list to null, so it is recreated here on demand.
        if (BaseActivity.CONTEXTLIST == null) BaseActivity.CONTEXTLIST = new ArrayList<>();
        BaseActivity.CONTEXTLIST.add(this);
        mFragmentManager = getSupportFragmentManager();
        mBottomText = new String[]{"游戏", "礼品", "我的"};
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Unlike logoutReleaseData, this also drops USERINFOMAP but leaves CONTEXTLIST in place.
     */
    private void releaseData() {
        Global.screenWidth = 0;
        Global.screenHeight = 0;
        Global.USERINFOMAP = null;
        Global.IMEI = null;
        Global.MODEL = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitAPP();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Static, so shared across instances; it is true only during the two seconds after a first
     * back press.
     */
    protected static Boolean isExit = false;

    private void exitAPP() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, getResources().getString(R.string.exit_app_tip), Toast.LENGTH_SHORT).show();
            Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, not the main thread, and ends that thread.
                    isExit = false;
                    timer.cancel();
                }
            };
            // Example: a back press at 0 s arms the flag and one at 1.5 s exits, but a second
            // press at 2.5 s only shows the tip again, because the task has reset the flag.
            timer.schedule(timerTask, 2000);
        } else {
            // Killing the process after finish() ends the app outright, so none of the static
            // fields survive into a later launch.
            logoutReleaseData();
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Leaves Global.USERINFOMAP set, unlike releaseData. CONTEXTLIST stays null until the next
     * onCreate recreates it.
     */
    private void logoutReleaseData() {
        Global.screenWidth = 0;
        Global.screenHeight = 0;
        Global.IMEI = null;
        Global.MODEL = null;

        // Clearing before nulling also empties the list for any other code still holding this same
        // reference.
        BaseActivity.CONTEXTLIST.clear();
        BaseActivity.CONTEXTLIST = null;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCurrentIndex = -1;
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mHomeFragment != null) {
            transaction.remove(mHomeFragment);
            mHomeFragment = null;
        }
        if (mMeFragment != null) {
            transaction.remove(mMeFragment);
            mMeFragment = null;
        }
        // A plain commit throws IllegalStateException once state has been saved, and that can
        // already have happened by onDestroy.
        transaction.commitAllowingStateLoss();
    }
}

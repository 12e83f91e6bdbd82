/*
 * Exercises MainActivity after a signed-in start. The tests cover the bottom bar switching between
 * kept fragments and opening the shop, the floating button that snaps to an edge or opens a page
 * when tapped, the retry of a failed H5 map fetch on resume, and the double back press that exits.
 * tab finds the single fragment of a given type, so the tests can check that instances are reused
 * rather than recreated.
 */
package com.dalnoren.maowan;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnoren.maowan.activity.MainActivity;
import com.dalnoren.maowan.activity.StartActivity;
import com.dalnoren.maowan.activity.WebActivity;
import com.dalnoren.maowan.data.DataUrl;
import com.dalnoren.maowan.data.Global;
import com.dalnoren.maowan.fragment.HomeFragment;
import com.dalnoren.maowan.fragment.MeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private MainActivity mMain;
    private String mBase;

    @Before
    public void setUp() {
        AppHost.reset();
        AppHost.grantPermissions();
        AppHost.signIn("13920000001");
        mBase = AppHost.server().baseUrl();
        Robolectric.buildActivity(StartActivity.class).setup();
        mMain = AppHost.follow();
        assertTrue(AppHost.waitFor(() -> Global.H5Map != null));
    }

    private void click(int id) {
        mMain.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView navText(int id) {
        // Each nav item is a LinearLayout whose second child is its label.
        return (TextView) ((LinearLayout) mMain.findViewById(id)).getChildAt(1);
    }

    private <T> T tab(Class<T> type) {
        T found = null;
        for (Fragment f : mMain.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // A second match fails the test, so each tab type may exist at most once.
                assertNull(found);
                found = type.cast(f);
            }
        }
        return found;
    }

    @Test
    public void bottomBarSwitchesKeptTabsAndShopOpensTheShopPage() {
        HomeFragment home = tab(HomeFragment.class);
        // The Me tab does not exist until it is first selected.
        assertNull(tab(MeFragment.class));
        assertEquals("游戏", navText(R.id.main_bottom_home).getText().toString());
        assertTrue(navText(R.id.main_bottom_home).isSelected());
        int selectedColor = navText(R.id.main_bottom_home).getCurrentTextColor();

        click(R.id.main_bottom_me);
        MeFragment me = tab(MeFragment.class);
        assertTrue(home.isHidden());
        assertTrue(me.isVisible());
        assertTrue(navText(R.id.main_bottom_me).isSelected());
        // The Home label loses its selected color once another tab is chosen.
        assertNotEquals(selectedColor, navText(R.id.main_bottom_home).getCurrentTextColor());

        click(R.id.main_bottom_home);
        // Switching back shows the same instances: tabs are hidden and shown, not replaced.
        assertSame(home, tab(HomeFragment.class));
        assertSame(me, tab(MeFragment.class));
        assertTrue(home.isVisible());
        assertTrue(me.isHidden());

        click(R.id.main_bottom_shop);
        Intent shop = AppHost.nextStarted();
        assertEquals(WebActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(mBase + "h5/shop.html", shop.getStringExtra("url"));
        assertTrue(shop.getBooleanExtra("isshop", false));
        // The shop opens a WebActivity with isshop set, and Home stays selected in the bar.
        assertTrue(navText(R.id.main_bottom_home).isSelected());
    }

    /**
     * DOWN and MOVE are sent at once, then a real sleep passes before UP. A zero offset with no
     * hold is a tap; an offset held for 250 ms is a drag.
     */
    private void touch(View v, float dx, long holdMs) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        Thread.sleep(holdMs);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    @Test
    public void floatingButtonDragsSnapsToTheNearerEdgeAndATapOpensLingmaobi() throws Exception {
        View button = mMain.findViewById(R.id.image_main_ling_bi);
        // right is the x of the button when it sits flush with the parent's right edge, where it
        // starts.
        int right = ((View) button.getParent()).getWidth() - button.getWidth();
        assertEquals(right, button.getX(), 0);

        // A drag toward the left ends with the button at x 0; the following drag toward the right
        // returns it to right.
        touch(button, -right / 2f + 20, 250);
        assertEquals(0, button.getX(), 0);
        touch(button, right / 2f + 40, 250);
        assertEquals(right, button.getX(), 0);
        // Neither drag counts as a tap, so nothing was started.
        assertNull(AppHost.nextStarted());

        // The tap opens the lingmaobi page and leaves the button where it was.
        touch(button, 0, 0);
        assertEquals(mBase + "h5/lingmaobi.html", AppHost.nextStarted().getStringExtra("url"));
        assertEquals(right, button.getX(), 0);
    }

    @Test
    public void resumeFetchesTheMissingH5MapAgainAfterAFailure() throws Exception {
        // With the map cleared and an unreachable base URL, the fetch fails and the test waits for
        // the toast that reports it.
        Global.H5Map = null;
        DataUrl.BASE_URL = "http://127.0.0.1:9/";
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        // Without a map, neither the floating button nor the shop tab opens anything.
        touch(c.get().findViewById(R.id.image_main_ling_bi), 0, 0);
        c.get().findViewById(R.id.main_bottom_shop).performClick();
        assertNull(AppHost.nextStarted());

        DataUrl.BASE_URL = mBase;
        // Pausing and resuming refetches the map from the restored base URL.
        c.pause().resume();
        assertTrue(AppHost.waitFor(() -> Global.H5Map != null));
        assertEquals(mBase + "h5/shop.html", Global.getH5Url("shop"));
    }

    @Test
    public void secondBackPressWithinTwoSecondsExits() throws Exception {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press only shows the exit tip.
        mMain.dispatchKeyEvent(back);
        assertEquals(mMain.getString(R.string.exit_app_tip), ShadowToast.getTextOfLatestToast());
        // After 2100 ms the window has passed, so this press is treated as a first press again.
        Thread.sleep(2100);
        mMain.dispatchKeyEvent(back);
        assertFalse(mMain.isFinishing());

        // A third press inside two seconds finishes the activity and kills the process, which
        // ShadowProcess records.
        mMain.dispatchKeyEvent(back);
        assertTrue(mMain.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}

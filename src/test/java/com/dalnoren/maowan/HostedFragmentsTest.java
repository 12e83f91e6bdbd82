/*
 * Hosts single fragments in a plain AppCompatActivity instead of MainActivity. add puts each
 * fragment into android.R.id.content, commits at once, idles 100 ms and returns the fragment's
 * view. setUp records the screen size through Global.getScreenWH, as the app's start would. The
 * forum fragment is checked for its four tabs, its ordering tabs and load-more timing, its page
 * count after a detach and attach, and how its header reacts to app bar offsets fed straight to
 * the bar's behaviour. The service fragment is checked to load its page with the token.
 */
package com.dalnoren.maowan;

import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.*;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.*;
import android.widget.ImageView;

import com.dalnoren.maowan.activity.StartActivity;
import com.dalnoren.maowan.data.Global;
import com.dalnoren.maowan.fragment.*;
import com.dalnoren.maowan.view.MyWebView;
import com.dalnoren.maowan.view.luntan.TuiDanView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import static me.jessyan.autosize.utils.AutoSizeUtils.dp2px;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HostedFragmentsTest {
    private ActivityController<AppCompatActivity> screen;
    private AppCompatActivity host;

    @Before
    public void setUp() {
        AppHost.reset();
        AppHost.grantPermissions();
        host = (screen = Robolectric.buildActivity(AppCompatActivity.class).setup()).get(); // the app theme is the application's
        Global.getScreenWH(host); // as the app's start does
    }

    @Test
    public void forumTabsOrderTabsAndLoadMore() throws Exception {
        View root = add(LunTanFragment.newInstance());
        TabLayout tabs = root.findViewById(R.id.tablayout_luntan_frag);
        ViewPager pager = root.findViewById(R.id.viewpager_luntan_frag);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("视频", tabs.getTabAt(3).getText());
        tabs.getTabAt(3).select();
        // 500 ms lets the pager settle on tab 3.
        idle(500);
        assertEquals(3, pager.getCurrentItem());
        // instantiateItem hands back the page object at position 3, which must be a TuiDanView.
        View page = (View) pager.getAdapter().instantiateItem(pager, 3);
        assertTrue(page instanceof TuiDanView);

        page.findViewById(R.id.tv_ordertab_2).performClick();
        assertTrue(page.findViewById(R.id.tv_ordertab_2).isSelected());
        assertFalse(page.findViewById(R.id.tv_ordertab_1).isSelected());
        ImageView order = page.findViewById(R.id.image_luntan_order);
        View flip = page.findViewById(R.id.linear_ordertab_order);
        // Each click on the order toggle flips the arrow between the up and down drawables.
        flip.performClick();
        assertEquals(R.drawable.pic_order_up_icon, shadowOf(order.getDrawable()).getCreatedFromResId());
        flip.performClick();
        assertEquals(R.drawable.pic_order_down_icon, shadowOf(order.getDrawable()).getCreatedFromResId());

        SmartRefreshLayout refresh = page.findViewById(R.id.refresh_tuidan);
        long t = SystemClock.uptimeMillis();
        // An upward drag from y 300 to 100 starts load more. The private flag stays true through
        // 1900 ms and clears at 2000 ms, so the load takes two seconds.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 100, 0));
        Field loading = SmartRefreshLayout.class.getDeclaredField("mLoadingMore");
        loading.setAccessible(true);
        assertTrue(loading.getBoolean(refresh));
        idle(1900);
        assertTrue(loading.getBoolean(refresh));
        idle(100);
        assertFalse(loading.getBoolean(refresh));
    }

    @Test
    public void forumViewRebuiltKeepsOnePagePerTabAndItsClosedScreenReleasesIt() {
        LunTanFragment forum = LunTanFragment.newInstance();
        add(forum);
        // Detach drops the view and attach rebuilds it; the pager must still hold four pages, not
        // a duplicate set.
        host.getSupportFragmentManager().beginTransaction().detach(forum).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(forum).commitNow();
        assertEquals(4, ((ViewPager) forum.getView().findViewById(R.id.viewpager_luntan_frag)).getAdapter().getCount());
        // After the host is destroyed, newInstance returns a new fragment, so the old instance is
        // not kept past its screen.
        screen.destroy();
        assertNotSame(forum, LunTanFragment.newInstance());
    }

    @Test
    public void appBarOffsetScalesTheHeader() {
        View root = add(LunTanFragment.newInstance());
        AppBarLayout bar = root.findViewById(R.id.appbar_luntan_frag);
        View big = root.findViewById(R.id.linear_luntan_zanshang_b), small = root.findViewById(R.id.image_luntan_rank_a),
                search = root.findViewById(R.id.tv_luntan_search);
        // range is the bar's scroll distance. The scroll calls add up to half the range, then 0.8
        // of it, then past the full range. The large header follows 1 - f/2: alpha 0.75 at half,
        // scaleY 0.6 at 0.8, scale 0.5 at full. The search box keeps width max up to half the
        // range, then shrinks to min; at 0.8 it sits 40% of the way back from min to max.
        int range = dp2px(host, 110), min = dp2px(host, 90);
        int max = host.getResources().getDisplayMetrics().widthPixels - dp2px(host, 32);

        scroll(bar, range / 2);
        assertEquals(0.75f, big.getAlpha(), 1e-3);
        assertEquals(max, search.getLayoutParams().width);
        assertEquals(0f, small.getAlpha(), 0);
        scroll(bar, range * 3 / 10);
        assertEquals(0.6f, big.getScaleY(), 1e-2);
        assertEquals(min + (max - min) * 0.4, search.getLayoutParams().width, 2);
        assertEquals(0.5f, small.getScaleX(), 1e-2);
        scroll(bar, range);
        assertEquals(0.5f, big.getScaleX(), 0);
        assertEquals(min, search.getLayoutParams().width);
        assertEquals(1f, root.findViewById(R.id.linear_luntan_totop).getScaleY(), 1e-3);
    }

    @Test
    public void serviceFragmentLoadsTheKefuPageWithToken() {
        // The test server exists before StartActivity runs and loads the H5 map that the kefu URL
        // is looked up in.
        AppHost.server();
        Robolectric.buildActivity(StartActivity.class).setup();
        assertTrue(AppHost.waitFor(() -> Global.H5Map != null));
        // Signing in after the map has loaded puts this token into the kefu URL.
        String token = AppHost.signIn("13950000002");
        MyWebView web = add(new KeFuFragment()).findViewById(R.id.webview_shangwu_frag);
        // MyWebView holds its inner WebView in webView, whose shadow records the load.
        assertEquals(Global.getH5Url("kefu") + "?token=" + token, shadowOf(web.webView).getLastLoadedUrl());
    }

    private View add(Fragment fragment) {
        // commitNow applies the transaction at once, so getView is ready after the idle.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle(100);
        return fragment.getView();
    }

    // the list scrolled up by dy, as the bar's behaviour hears of it
    private static void scroll(AppBarLayout bar, int dy) {
        // The parent's second child is passed as the scroll target, with touch type 0 and a
        // throwaway consumed array.
        CoordinatorLayout parent = (CoordinatorLayout) bar.getParent();
        ((CoordinatorLayout.LayoutParams) bar.getLayoutParams()).getBehavior()
                .onNestedPreScroll(parent, bar, parent.getChildAt(1), 0, dy, new int[2], 0);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}

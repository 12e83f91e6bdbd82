/*
 * Drives GameActivity under Robolectric against the local test server. setUp signs a user in, runs
 * StartActivity until the H5 page map has arrived, then launches GameActivity for game 7 and keeps
 * its two WebViews, the drawer, the cover image and the slide switch. The tests check four things:
 * the game page loads with the token in both its query and a header, and the left page loads only
 * after two seconds; the drawer opens only through the switch; dragging the switch clamps it on
 * screen and snaps it to an edge; a refresh_window bridge call reloads both pages. Main looper
 * time moves only through idle, so delayed work runs only when a test idles.
 */
package com.dalnoren.maowan;

import android.content.Intent;
import android.os.*;
import android.support.v4.widget.DrawerLayout;
import android.view.*;
import android.webkit.WebView;

import com.dalnoren.maowan.activity.*;
import com.dalnoren.maowan.data.Global;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * token is the sign-in result, reused in the expected URLs; game is the absolute URL of game 7
     * on the test server.
     */
    private String token, game;
    private GameActivity activity;
    private WebView page, left;
    private DrawerLayout drawer;
    private View cover, toggle;

    @Before
    public void setUp() {
        AppHost.reset();
        AppHost.grantPermissions();
        token = AppHost.signIn("13950000001");
        Robolectric.buildActivity(StartActivity.class).setup();
        // The map must be loaded first, because the expected left page URL is looked up through
        // Global.getH5Url.
        assertTrue(AppHost.waitFor(() -> Global.H5Map != null));
        game = AppHost.server().baseUrl() + "game/7.html";
        // The id extra of 7 comes back later as the &id=7 parameter of the left page URL.
        activity = (GameActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("url", game).putExtra("id", "7"));
        page = activity.findViewById(R.id.webview_game);
        left = activity.findViewById(R.id.webview_game_slide);
        drawer = activity.findViewById(R.id.drawer_layout);
        cover = activity.findViewById(R.id.image_game_cover);
        toggle = activity.findViewById(R.id.image_game_slide_switch);
    }

    @Test
    public void gamePageWithTokenThenLeftPageAfterTwoSeconds() {
        assertEquals(Boolean.FALSE, WebDebuggingSwitch.enabled); // the app is not debuggable
        // After clearing the flag to null, the final check passes only if the steps below set it
        // to FALSE again.
        WebDebuggingSwitch.enabled = null;
        assertEquals(game + "?token=" + token, shadowOf(page).getLastLoadedUrl());
        assertEquals(token, shadowOf(page).getLastAdditionalHttpHeaders().get("token"));
        assertEquals(View.VISIBLE, cover.getVisibility());
        // No real page loads here, so the client's onPageFinished is called by hand; it must hide
        // the cover.
        shadowOf(page).getWebViewClient().onPageFinished(page, game);
        assertEquals(View.GONE, cover.getVisibility());
        // At 1900 ms the left page is still unloaded; the next 100 ms reach 2000 ms, the point at
        // which it loads.
        idle(1900);
        assertNull(shadowOf(left).getLastLoadedUrl());
        idle(100);
        assertEquals(Global.getH5Url("left") + "?token=" + token + "&id=7", shadowOf(left).getLastLoadedUrl());
        assertEquals(Boolean.FALSE, WebDebuggingSwitch.enabled);
    }

    @Test
    public void drawerOpensFromTheSwitchOnly() {
        // Edge swipes are locked out, so the drawer can open only from code.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
        toggle.performClick();
        assertOpen(true);
        activity.findViewById(R.id.image_game_slide_menu_close).performClick();
        assertOpen(false);
        // A DOWN and an UP at the same x with no pause between them count as a tap on the switch,
        // which opens the drawer just as performClick does.
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_UP, 10);
        assertOpen(true);
        // Back closes the open drawer instead of finishing the activity.
        activity.onBackPressed();
        assertOpen(false);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void draggedSwitchStaysOnScreenAndSnapsToAnEdge() throws Exception {
        // With screen width W and switch width w, a drag far right clamps x to W - w and the
        // release snaps it to W - w*2/3, leaving a third off screen; a drag far left clamps at 0
        // and the release snaps to -w/3. For example, w = 90 gives W - 60 and -30.
        int width = activity.getResources().getDisplayMetrics().widthPixels, w = toggle.getWidth();
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 5000);
        assertEquals(width - w, toggle.getX(), 0);
        Thread.sleep(250); // the app times a touch by the wall clock: a hold is no tap
        touch(MotionEvent.ACTION_UP, 5000);
        assertEquals(width - w * 2 / 3, toggle.getX(), 0);
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, -5000);
        assertEquals(0, toggle.getX(), 0);
        Thread.sleep(250);
        touch(MotionEvent.ACTION_UP, -5000);
        assertEquals(-w / 3, toggle.getX(), 0);
        // A held drag is not a tap, so the drawer stays shut.
        assertOpen(false);
    }

    @Test
    public void refreshWindowFromEitherPageReloadsBoth() throws Exception {
        // Idling the full two seconds first means the left page has loaded, so its reload count
        // has a baseline.
        idle(2000);
        // The same checks run once through the game page's bridge and once through the left page's
        // bridge.
        for (WebView from : new WebView[]{page, left}) {
            toggle.performClick();
            assertOpen(true);
            // Hiding the cover first means a visible cover after the refresh proves it was shown
            // again.
            shadowOf(page).getWebViewClient().onPageFinished(page, game);
            // A new header map after the call shows that loadUrl ran again, not just a reload.
            Object headers = shadowOf(page).getLastAdditionalHttpHeaders();
            int reloads = shadowOf(left).getReloadInvocations();
            Object bridge = shadowOf(from).getJavascriptInterface("CocoObj");
            // The JavaScript interface is called by reflection, as page script would call it, with
            // the refresh_window protocol JSON.
            bridge.getClass().getMethod("AppAction", String.class).invoke(bridge, "{\"protocol\":\"refresh_window\"}");
            assertOpen(false);
            assertEquals(View.VISIBLE, cover.getVisibility());
            assertNotSame(headers, shadowOf(page).getLastAdditionalHttpHeaders()); // loaded again
            assertEquals(game + "?token=" + token, shadowOf(page).getLastLoadedUrl());
            assertTrue(shadowOf(left).getReloadInvocations() > reloads);
        }
    }

    /**
     * The drawer's scroller moves only when computeScroll is called, so 20 steps of 50 ms give one
     * second of animation before the state is read.
     */
    private void assertOpen(boolean open) {
        for (int i = 0; i < 20; i++) {
            idle(50);
            drawer.computeScroll(); // Robolectric draws no frames
        }
        assertEquals(open, drawer.isDrawerOpen(Gravity.START));
    }

    private void touch(int action, float x) {
        // Both event times are set to the current uptime; y stays at 10 and only x varies.
        long now = SystemClock.uptimeMillis();
        toggle.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    /**
     * Advances the main looper clock by ms and runs every task that falls due within it.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}

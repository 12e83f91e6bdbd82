/*
 * Opens WebActivity with a URL and intent flags, then drives the web view's clients and bridge by
 * hand to check the page and its top bar. The tests cover the token added to the URL and headers,
 * title filtering, the close and back buttons, the right-hand menu, pull-to-refresh, the shop
 * bar's colour on scroll, and link routing. Every test signs in first so a token exists. open
 * rebuilds the activity and keeps it and its inner CustomWebView for the helpers. Robolectric
 * renders no page, so pull replays a drag as touch events and longPage makes the view report a
 * tall page.
 */
package com.dalnoren.maowan;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnoren.maowan.activity.WebActivity;
import com.dalnoren.maowan.view.CustomWebView;
import com.dalnoren.maowan.view.MyWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private String token;
    private WebActivity activity;
    private CustomWebView web;

    @Before
    public void setUp() {
        AppHost.reset();
        AppHost.grantPermissions();
        // The page URL and the "token" header must carry this token.
        token = AppHost.signIn("13930000001");
    }

    private ShadowWebView open(String url, String... flags) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url);
        // Each flag becomes a boolean extra set to true.
        for (String f : flags) intent.putExtra(f, true);
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        web = ((MyWebView) activity.findViewById(R.id.view_my_webview)).webView;
        return shadowOf(web);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String title() {
        return ((TextView) view(R.id.tv_topbar_title)).getText().toString();
    }

    private int barColor() {
        return ((ColorDrawable) view(R.id.relative_topbar).getBackground()).getColor();
    }

    @Test
    public void pageLoadsWithTokenAndTheTopBarFollowsIt() {
        ShadowWebView page = open("http://h/h5/a.html", "showrightview");
        // With no query string the token is added after "?"; with one it follows "&".
        assertEquals("http://h/h5/a.html?token=" + token, page.getLastLoadedUrl());
        assertEquals(Boolean.FALSE, WebDebuggingSwitch.enabled); // the app is not debuggable
        // The token is also sent as a header, next to a timestamp header.
        assertEquals(token, page.getLastAdditionalHttpHeaders().get("token"));
        assertTrue(page.getLastAdditionalHttpHeaders().containsKey("timestamp"));
        assertEquals(View.VISIBLE, view(R.id.topbar_my_webview).getVisibility());

        // Titles that look like a host name or a file name are ignored, so the first real title
        // stays.
        page.getWebChromeClient().onReceivedTitle(web, "钱包");
        page.getWebChromeClient().onReceivedTitle(web, "www.dalnoren.com");
        page.getWebChromeClient().onReceivedTitle(web, "b.html");
        assertEquals("钱包", title());

        // The close button stays hidden with one page in history and shows once there are two.
        page.getWebViewClient().onPageFinished(web, "http://h/h5/a.html");
        assertEquals(View.GONE, view(R.id.image_topbar_close).getVisibility());
        page.pushEntryToHistory("http://h/h5/a.html");
        page.pushEntryToHistory("http://h/h5/b.html");
        page.getWebViewClient().onPageFinished(web, "http://h/h5/b.html");
        assertEquals(View.VISIBLE, view(R.id.image_topbar_close).getVisibility());

        // With history, back goes back in the view instead of finishing the activity.
        view(R.id.relative_topbar_left).performClick();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        ((ViewGroup) view(R.id.relative_topbar_right)).getChildAt(0).performClick();
        assertEquals("javascript:$('#dosubmit').click();", page.getLastLoadedUrl());
        assertEquals(103, shadowOf(activity).getResultCode());

        // This time back finishes the activity.
        view(R.id.relative_topbar_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noHeaderHidesTheBarAndPulldownForbidsPullToRefresh() {
        ShadowWebView page = open("http://h/h5/a.html?noheader=1", "pulldown");
        assertEquals("http://h/h5/a.html?noheader=1&token=" + token, page.getLastLoadedUrl());
        assertEquals(View.GONE, view(R.id.topbar_my_webview).getVisibility());
        // With the pulldown flag a pull causes no reload; without the flag the same pull reloads
        // once.
        pull();
        assertEquals(0, page.getReloadInvocations());

        page = open("http://h/h5/a.html");
        pull();
        assertEquals(1, page.getReloadInvocations());
    }

    @Test
    public void shopBarTurnsWhiteBelowTheHeaderAndYellowAboveIt() {
        open("http://h/h5/shop.html", "isshop");
        longPage();
        int yellow = Color.rgb(255, 215, 79);
        assertEquals(yellow, barColor());
        // Scrolled down to 2000 the bar turns white; back at 100 or 0 it is yellow again.
        web.scrollTo(0, 2000);
        assertEquals(Color.WHITE, barColor());
        web.scrollTo(0, 100);
        assertEquals(yellow, barColor());
        web.scrollTo(0, 2000);
        web.scrollTo(0, 0);
        assertEquals(yellow, barColor());
    }

    @Test
    public void pageSetsTheTopBarMenuAndItsTapCallsThePageBack() throws Exception {
        ShadowWebView page = open("http://h/h5/a.html");
        // The bridge object is called by reflection, like the page's javascript would call it.
        Object bridge = page.getJavascriptInterface("CocoObj");
        bridge.getClass().getMethod("AppAction", String.class).invoke(bridge,
                "{\"protocol\":\"right_button_item\",\"callback\":\"menu_cb\",\"data\":[{\"title\":\"编辑\",\"returnTag\":\"edit\"}]}");
        ViewGroup right = (ViewGroup) view(R.id.relative_topbar_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("编辑", ((TextView) right.getChildAt(0)).getText().toString());
        // Tapping the right group calls the page callback with the entry's returnTag as JSON.
        right.performClick();
        assertEquals("javascript:c3_navtive_user.callback('menu_cb','{\"returnTag\":\"edit\"}');", page.getLastLoadedUrl());
    }

    @Test
    public void linksStayInTheViewOnTheSiteAndGoToTheBrowserOffIt() {
        ShadowWebView page = open("http://h/h5/a.html");
        // A link on the same host loads in the view; an off-site one returns true without loading
        // and opens an ACTION_VIEW intent.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, "http://h/h5/b.html"));
        assertEquals("http://h/h5/b.html", page.getLastLoadedUrl());
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.test/x.html"));
        assertEquals("http://h/h5/b.html", page.getLastLoadedUrl());
        Intent browser = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.test/x.html", browser.getDataString());
    }

    @Test
    public void imageMenuEntryShowsItsIconAndOpensItsPage() {
        open("http://h/h5/a.html");
        // A title that is an image URL makes the entry an ImageView; tapping it opens its url in a
        // new web page.
        activity.setTopbarRightView(new ArrayList<>(List.of(Map.of("title", "http://h/menu.png", "url", "http://h/h5/m.html"))));
        ImageView icon = (ImageView) ((ViewGroup) view(R.id.relative_topbar_right)).getChildAt(0);
        assertNotNull(icon.getDrawable());
        icon.performClick();
        assertEquals("http://h/h5/m.html", AppHost.nextStarted().getStringExtra("url"));
    }

    /** A finger drags the page down from its top and lets go. */
    private void pull() {
        // Touches down at y 50, moves in 30 px steps from 80 to 650 (20 moves) and lifts at 650,
        // with event times spaced by the same amounts.
        View layout = view(R.id.refreshlayout_view_webview);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 80; y <= 650; y += 30) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 650, 0));
        // One second of main-looper time lets the release animation's posted work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric draws no frame, so the spinner's animation end (which calls the listener) is called here
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(layout, "mCircleView"), "onAnimationEnd");
    }

    /** Robolectric renders no page: the web view reports a page 5000 px tall. */
    private void longPage() {
        // Replaces the view's provider with a proxy that reports content height 5000 and scale 1
        // and forwards every other call to the old provider.
        Object provider = ReflectionHelpers.getField(web, "mProvider");
        ReflectionHelpers.setField(web, "mProvider", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebViewProvider.class}, (p, m, args) -> m.getName().equals("getContentHeight") ? 5000
                        : m.getName().equals("getScale") ? 1f : m.invoke(provider, args)));
    }
}

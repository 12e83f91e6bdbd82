/*
 * Robolectric tests that drive the app's JavaScript bridge as a web page would. Each test opens
 * WebActivity on a page, calls AppAction on the CocoObj interface with a JSON action and runs the
 * main looper. It then checks which screen was started, what the WebView loaded, which dialog or
 * toast appeared, or what stored state changed. setUp clears static state, grants permissions and
 * signs a user in, so every test starts with a stored token. Answers to the page are checked as
 * javascript: URLs calling c3_navtive_user.callback with the id 'cb'.
 */
package com.dalnoren.maowan;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalnoren.maowan.activity.GameActivity;
import com.dalnoren.maowan.activity.LoginActivity;
import com.dalnoren.maowan.activity.WebActivity;
import com.dalnoren.maowan.data.Global;
import com.dalnoren.maowan.utils.SPUtils;
import com.dalnoren.maowan.view.MyProgressDialog;
import com.dalnoren.maowan.view.MyWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Prefix of the script the app loads to answer the page. Tests append ")" for a bare callback,
     * ");" after a dialog choice, or ",'value');" for a returned value.
     */
    private static final String CALLBACK = "javascript:c3_navtive_user.callback('cb'";
    private final Context app = RuntimeEnvironment.getApplication();
    private String token;
    private WebActivity activity;
    private ShadowWebView page;

    @Before
    public void setUp() {
        AppHost.reset();
        AppHost.grantPermissions();
        // signIn stores the token where the app reads it, so pages the app loads later carry it,
        // as pagesReloadAndForbidRefresh checks.
        token = AppHost.signIn("13930000002");
        open("http://h/h5/a.html");
    }

    private ShadowWebView open(String url) {
        // Each call builds a new activity and replaces both fields, so act and the assertions that
        // follow always address the latest page.
        activity = Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class).putExtra("url", url)).setup().get();
        return page = shadowOf(((MyWebView) activity.findViewById(R.id.view_my_webview)).webView);
    }

    /** The page's script calls CocoObj.AppAction(json). */
    private void act(String protocol, String data) {
        try {
            // Reflection calls AppAction on whatever object was registered as CocoObj, passing
            // protocol, the callback id 'cb' and data in one JSON string.
            Object bridge = page.getJavascriptInterface("CocoObj");
            bridge.getClass().getMethod("AppAction", String.class).invoke(bridge,
                    "{\"protocol\":\"" + protocol + "\",\"callback\":\"cb\",\"data\":" + data + "}");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // A zero-millisecond idle runs only tasks already due. Work the app posts with a delay,
        // such as finishing a page a second later, stays pending until a test idles longer.
        idle(0);
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Intent started(Class<?> screen) {
        Intent intent = AppHost.nextStarted();
        // A null intent means nothing was started and fails the test with an exception; a
        // different screen class fails the equality check.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void pagesOpenAndCloseWindows() {
        // With target self, the percent-encoded url is decoded and loaded in the same page.
        act("gotopage", "{\"target\":\"self\",\"url\":\"http%3A%2F%2Fh%2Fh5%2Fb.html\"}");
        assertEquals("http://h/h5/b.html", page.getLastLoadedUrl());
        act("gotopage", "{\"target\":\"blank\",\"url\":\"http://h/h5/c.html\"}");
        assertEquals("http://h/h5/c.html", started(WebActivity.class).getStringExtra("url"));

        act("open_new_window", "{\"newtag\":\"game\",\"gameurl\":\"http://h/game/7.html\",\"id\":\"7\"}");
        Intent game = started(GameActivity.class);
        assertEquals("http://h/game/7.html", game.getStringExtra("url"));
        assertEquals("7", game.getStringExtra("id"));
        act("open_new_window", "{\"newtag\":\"login\"}");
        started(LoginActivity.class);
        assertFalse(activity.isFinishing());
        // Opening sign-in does not finish the page at once; it is finishing only after this
        // one-second idle.
        idle(1000);
        assertTrue(activity.isFinishing());

        open("http://h/h5/a.html");
        act("close_open_new_window", "{\"newtag\":\"game\",\"gameurl\":\"http://h/game/8.html\",\"id\":\"8\"}");
        assertEquals("8", started(GameActivity.class).getStringExtra("id"));
        assertTrue(activity.isFinishing());

        open("http://h/h5/a.html");
        // With login, close_open_new_window also answers the page and finishes it at once. A
        // second later it clears the stored token.
        act("close_open_new_window", "{\"newtag\":\"login\"}");
        started(LoginActivity.class);
        assertEquals(CALLBACK + ")", page.getLastLoadedUrl());
        assertTrue(activity.isFinishing());
        idle(1000);
        assertNull(Global.readSerializeData(app, "com.dalnoren.maowantoken"));

        open("http://h/h5/a.html");
        act("close_window", "{}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagesReloadAndForbidRefresh() {
        // The first page's shadow is kept because pull_refresh_window reloads the earlier page
        // too: its count reaches 2 while the new page's count is 1.
        ShadowWebView first = page;
        act("refresh_window", "{}");
        assertEquals(1, first.getReloadInvocations());
        open("http://h/h5/b.html");
        act("pull_refresh_window", "{}");
        assertEquals(2, first.getReloadInvocations());
        assertEquals(1, page.getReloadInvocations());

        // With self, ban_refresh loads the url in place with the token header. With blank, it
        // starts a new WebActivity with pulldown set to true.
        act("ban_refresh", "{\"target\":\"self\",\"url\":\"http://h/h5/c.html\"}");
        assertEquals("http://h/h5/c.html", page.getLastLoadedUrl());
        assertEquals(token, page.getLastAdditionalHttpHeaders().get("token"));
        act("ban_refresh", "{\"target\":\"blank\",\"url\":\"http://h/h5/d.html\"}");
        Intent intent = started(WebActivity.class);
        assertEquals("http://h/h5/d.html", intent.getStringExtra("url"));
        assertTrue(intent.getBooleanExtra("pulldown", false));
    }

    @Test
    public void logoutOpensSignInAndClearsTheAccountASecondLater() {
        // A non-null user map and a saved account name give the logout something to clear.
        Global.USERINFOMAP = new HashMap<>();
        app.getSharedPreferences("com.dalnoren.maowan.account", Context.MODE_PRIVATE).edit().putString("username", "13930000002").commit();
        act("logout", "{}");
        started(LoginActivity.class);
        assertEquals(CALLBACK + ")", page.getLastLoadedUrl());
        // The token survives until the delayed step. The one-second idle then clears the token,
        // the account and the user map and finishes the page.
        assertNotNull(Global.readSerializeData(app, "com.dalnoren.maowantoken"));
        idle(1000);
        assertNull(Global.readSerializeData(app, "com.dalnoren.maowantoken"));
        assertNull(SPUtils.getAccountInfo(app));
        assertNull(Global.USERINFOMAP);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagesShowLoadingToastsAndDialogs() {
        act("open_loading", "{\"title\":\"提交中\"}");
        Dialog loading = ShadowDialog.getLatestDialog();
        // open_loading shows a MyProgressDialog with the title as its message, and close_loading
        // dismisses that same dialog.
        assertTrue(loading instanceof MyProgressDialog && loading.isShowing());
        assertTrue(AppHost.texts(loading).contains("提交中"));
        act("close_loading", "{}");
        assertFalse(loading.isShowing());

        act("open_alert", "{\"message\":\"已保存\"}");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        act("getlocation", "{}");
        assertEquals("获取经纬度还未做好", ShadowToast.getTextOfLatestToast());

        act("confirm", "{\"title\":\"提示\",\"message\":\"确定吗\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定吗", shadowOf(dialog).getMessage().toString());
        // confirm keeps the cancel button visible, while open_alert_dialog below hides it and
        // leaves a single button.
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        act("open_alert_dialog", "{\"title\":\"提示\",\"message\":\"知道了\"}");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        act("open_confirm_dialog", "{\"title\":\"提示\",\"message\":\"删除吗\"}");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除吗", shadowOf(dialog).getMessage().toString());
        // Confirming an open_confirm_dialog answers the page with a bare callback ending in ");".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(CALLBACK + ");", page.getLastLoadedUrl());
    }

    @Test
    public void promptsCallThePageBackWithTheChoice() throws Exception {
        // primaryValues is a URL-encoded JSON array of id and name pairs; defaultValue 2 makes the
        // second entry, position 1, start checked.
        String values = URLEncoder.encode("[{\"id\":\"1\",\"name\":\"男\"},{\"id\":\"2\",\"name\":\"女\"}]", "utf-8");
        act("prompt", "{\"format\":\"radio\",\"defaultValue\":\"2\",\"primaryValues\":\"" + values + "\"}");
        AlertDialog radio = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, radio.getListView().getCheckedItemPosition());
        shadowOf(radio).clickOnItem(0);
        // Picking position 0 answers its id '1' at once, and the page reloads on the next looper
        // pass.
        assertEquals(CALLBACK + ",'1');", page.getLastLoadedUrl());
        idle(0);
        assertEquals(1, page.getReloadInvocations());
        // numeric ids and no default value: the first entry is checked and the id comes back as given
        act("prompt", "{\"format\":\"radio\",\"primaryValues\":\"" + URLEncoder.encode("[{\"id\":1,\"name\":\"男\"},{\"id\":2,\"name\":\"女\"}]", "utf-8") + "\"}");
        radio = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(0, radio.getListView().getCheckedItemPosition());
        shadowOf(radio).clickOnItem(1);
        assertEquals(CALLBACK + ",'2');", page.getLastLoadedUrl());

        act("prompt", "{\"format\":\"text\",\"defaultValue\":\"猫\"}");
        AlertDialog text = ShadowAlertDialog.getLatestAlertDialog();
        EditText edit = (EditText) ((ViewGroup) shadowOf(text).getView()).getChildAt(0);
        assertEquals("猫", edit.getText().toString());
        edit.setText("a b");
        text.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The space in "a b" comes back as a backslash-u0020 sequence, so the text is escaped
        // before it goes into the quoted script argument.
        assertEquals(CALLBACK + ",'a\\u0020b');", page.getLastLoadedUrl());

        // A yyyy-MM-dd type turns the text prompt into a date picker. DatePicker months count from
        // 0, so 2001-02-03 shows month 1, and picking month 4 answers 05.
        act("prompt", "{\"format\":\"text\",\"type\":\"yyyy-MM-dd\",\"defaultValue\":\"2001-02-03\"}");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2001, date.getDatePicker().getYear());
        assertEquals(1, date.getDatePicker().getMonth());
        assertEquals(3, date.getDatePicker().getDayOfMonth());
        date.updateDate(2020, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(CALLBACK + ",'2020-05-06');", page.getLastLoadedUrl());
    }

    @Test
    public void appUrlsReachTheSameActions() {
        open("http://dalnoren-app/gotopage?target=self&url=http%3A%2F%2Fh%2Fh5%2Fd.html");
        assertEquals("http://h/h5/d.html?token=" + token, page.getLastLoadedUrl());
        assertEquals(token, page.getLastAdditionalHttpHeaders().get("token"));

        MyWebView view = activity.findViewById(R.id.view_my_webview);
        // shouldOverrideUrlLoading returns true for this app URL, so the WebView does not load it
        // itself.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view.webView,
                "http://dalnoren-app/open_new_window?newtag=game&gameurl=http%3A%2F%2Fh%2Fgame%2F9.html&id=9"));
        assertEquals("http://h/game/9.html", started(GameActivity.class).getStringExtra("url"));
        page.getWebViewClient().shouldOverrideUrlLoading(view.webView, "http://dalnoren-app/open_confirm_dialog?title=t&message=m&callback=cb");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(CALLBACK + ");", page.getLastLoadedUrl());

        // a page that followed an app link still sets its top-bar menu
        act("right_button_item", "[{\"title\":\"编辑\",\"returnTag\":\"edit\"}]");
        // The data for right_button_item is a bare JSON array of menu entries rather than an
        // object.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_topbar_right).getVisibility());
    }
}

/*
 * Checks where StartActivity leads depending on the server and on the saved token. With no
 * reachable server it shows a blocking alert. With no token it opens sign-in and loads the H5
 * config, and with a token the server knows it loads the user and opens MainActivity. An unknown
 * token falls back to sign-in.
 */
package com.dalnoren.maowan;

import android.app.AlertDialog;

import com.dalnoren.maowan.activity.LoginActivity;
import com.dalnoren.maowan.activity.MainActivity;
import com.dalnoren.maowan.activity.StartActivity;
import com.dalnoren.maowan.data.DataUrl;
import com.dalnoren.maowan.data.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        AppHost.reset();
        AppHost.grantPermissions();
    }

    @Test
    public void startWithoutServerShowsTheRemindDialog() {
        DataUrl.BASE_URL = "http://127.0.0.1:9/";
        DataUrl.GET_DOMAIN_URL = "http://127.0.0.1:9/api/domain";
        Robolectric.buildActivity(StartActivity.class).setup();
        // The alert comes after the failed request, so the test waits for it.
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The alert says this version has been disabled.
        assertEquals("此版本已停用，请在官网下载最新版本使用", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void startWithoutTokenOpensSignInAndLoadsTheConfig() {
        String base = AppHost.server().baseUrl();
        Robolectric.buildActivity(StartActivity.class).setup();
        assertTrue(AppHost.follow() instanceof LoginActivity);
        // The start flow must set the base URL and socket port to those of the AppHost server.
        assertEquals(base, DataUrl.BASE_URL);
        assertEquals(AppHost.server().port(), DataUrl.SOCKET_PORT);
        // The H5 map is filled by a later request, so the test waits for it before reading a page
        // URL.
        assertTrue(AppHost.waitFor(() -> Global.H5Map != null));
        assertEquals(base + "h5/kefu.html", Global.getH5Url("kefu"));
    }

    @Test
    public void startWithSavedTokenLoadsTheUserAndOpensMain() {
        // Saves a token the server knows for this phone, so the start screen can load the user.
        AppHost.signIn("13900000001");
        Robolectric.buildActivity(StartActivity.class).setup();
        assertTrue(AppHost.follow() instanceof MainActivity);
        assertNotNull(Global.USERINFOMAP);
        assertEquals("13900000001", Global.USERINFOMAP.get("mobile"));
    }

    @Test
    public void startWithUnknownTokenOpensSignIn() {
        // Starts the server so the token check gets an answer rather than a connection failure.
        AppHost.server();
        Global.serializeData(org.robolectric.RuntimeEnvironment.getApplication(), "nope", "com.dalnoren.maowantoken");
        Robolectric.buildActivity(StartActivity.class).setup();
        assertTrue(AppHost.follow() instanceof LoginActivity);
    }
}

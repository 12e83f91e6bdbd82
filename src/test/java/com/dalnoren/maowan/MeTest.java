/*
 * Checks the Me tab of MainActivity for a signed-in user; setUp switches to the tab and waits
 * until the user ID row is filled. One test reads the user rows, taps each menu row and checks the
 * H5 page it opens. It then marks the user verified on the server and confirms that the verified
 * state appears when the tab is shown again and that the realname row then opens nothing. The
 * other test covers the logout dialog and what confirming it clears.
 */
package com.dalnoren.maowan;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.dalnoren.maowan.activity.BaseActivity;
import com.dalnoren.maowan.activity.LoginActivity;
import com.dalnoren.maowan.activity.MainActivity;
import com.dalnoren.maowan.activity.StartActivity;
import com.dalnoren.maowan.data.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeTest {
    private MainActivity mMain;
    private String mToken;

    @Before
    public void setUp() {
        AppHost.reset();
        AppHost.grantPermissions();
        mToken = AppHost.signIn("13920000003");
        Robolectric.buildActivity(StartActivity.class).setup();
        mMain = AppHost.follow();
        click(R.id.main_bottom_me);
        // The "ID: " prefix appears only once the user info has been fetched.
        assertTrue(AppHost.waitFor(() -> text(R.id.tv_me_frag_id).startsWith("ID: ")));
    }

    private void click(int id) {
        mMain.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) mMain.findViewById(id)).getText().toString();
    }

    private String opened() {
        // Gives the URL after the server base, such as "h5/kefu.html".
        return AppHost.nextStarted().getStringExtra("url").replace(AppHost.server().baseUrl(), "");
    }

    @Test
    public void meShowsTheUserRowsOpenTheirPagesAndItRefreshesWhenShownAgain() throws Exception {
        assertEquals("玩家0003", text(R.id.tv_me_frag_phone));
        assertEquals("ID: " + Global.USERINFOMAP.get("id"), text(R.id.tv_me_frag_id));
        assertEquals("0.00", text(R.id.tv_me_frag_maobi));
        assertEquals("", text(R.id.tv_me_frag_renzheng_state));
        // The list holds pairs of view id stem and page key. For example, "linear_maobi" becomes
        // "linear_me_frag_maobi" by replacing its first underscore; that name is resolved to an
        // id, and tapping it must open h5/maobilog.html.
        String[] rows = ("linear_maobi maobilog linear_maodou maodoulog linear_youxibi youxibi relative_realname shiming "
                + "relative_tuandui tuandui relative_invite_friends yaoqing relative_recharge chongzhi relative_rank rank "
                + "relative_mygift order relative_play_rule guize relative_huikui huizeng relative_guize guihua "
                + "relative_kefu kefu").split(" ");
        for (int i = 0; i < rows.length; i += 2) {
            click(mMain.getResources().getIdentifier(rows[i].replaceFirst("_", "_me_frag_"), "id", mMain.getPackageName()));
            assertEquals("h5/" + rows[i + 1] + ".html", opened());
        }

        // Posts a face report with the user's token straight to the server, outside the app.
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().baseUrl() + "api/user/facereport").openConnection();
        c.setRequestProperty("token", mToken);
        c.setDoOutput(true);
        c.getOutputStream().write("ticketId=t1&status=1".getBytes());
        assertEquals(200, c.getResponseCode());
        // Leaving the tab and coming back makes it fetch again, so the verified text shows.
        click(R.id.main_bottom_home);
        click(R.id.main_bottom_me);
        assertTrue(AppHost.waitFor(() -> text(R.id.tv_me_frag_renzheng_state).equals("已认证")));
        click(R.id.relative_me_frag_realname);
        // Once the user is verified, the realname row opens no page.
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void logoutAsksAndOnConfirmReturnsToSignInAndClearsTheUser() {
        click(R.id.tv_me_frag_logout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出登录吗？", shadowOf(dialog).getMessage().toString());
        // Cancel closes the dialog and keeps the stored token.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(AppHost.nextStarted());
        assertNotNull(Global.readSerializeData(mMain, "com.dalnoren.maowantoken"));

        click(R.id.tv_me_frag_logout);
        // Confirming starts LoginActivity, finishes main, and clears the user map, the stored
        // token and the activity list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertTrue(mMain.isFinishing());
        assertNull(Global.USERINFOMAP);
        assertNull(Global.readSerializeData(mMain, "com.dalnoren.maowantoken"));
        assertTrue(BaseActivity.CONTEXTLIST.isEmpty());
    }
}

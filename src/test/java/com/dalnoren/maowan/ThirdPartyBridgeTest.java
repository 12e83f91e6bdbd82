/*
 * Calls the page's JavaScript bridge directly, as a page would, with each protocol the app hands
 * to a third-party SDK: share, online payment, account binding, face verification and QQ group
 * join. setUp opens WebActivity on a page of the AppHost server. act builds the JSON action with
 * the callback name "cb". Outcomes are read from toasts, the window alpha, broadcast intents, the
 * last loaded javascript URL and the server's user record. SDK results are set through
 * setResultForTest on PayTask, AuthTask and RPSDK, and a call with no result set is expected to
 * fail.
 */
package com.dalnoren.maowan;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.alibaba.security.rp.RPSDK;
import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.dalnoren.maowan.activity.WebActivity;
import com.dalnoren.maowan.data.TypevauleGotoDictionary;
import com.dalnoren.maowan.utils.WeiXinLoginUtils;
import com.dalnoren.maowan.view.MyWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyBridgeTest {
    private WebActivity web;
    private MyWebView myWebView;
    private WebView view;

    @Before
    public void setUp() {
        AppHost.reset();
        AppHost.grantPermissions();
        String page = AppHost.server().baseUrl() + "h5/shiming.html";
        web = (WebActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", page));
        myWebView = web.findViewById(R.id.view_my_webview);
        view = myWebView.getCurrentWebview();
    }

    /**
     * data is inserted raw, so callers pass JSON text, e.g. an object literal.
     */
    private void act(String protocol, String data) {
        ((MyWebView.getHtmlObject) shadowOf(view).getJavascriptInterface("CocoObj"))
                .AppAction("{\"protocol\":\"" + protocol + "\",\"callback\":\"cb\",\"data\":" + data + "}");
    }

    private static void awaitToast(String text) {
        // The expected text is the failure message, so a timed-out wait names the toast that never
        // came.
        assertTrue(text, AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    private float windowAlpha() {
        return web.getWindow().getAttributes().alpha;
    }

    @Test
    public void shareDimsTheWindowAndEachChoiceTellsTheMissingApp() throws Exception {
        // The share popup lives in a private field, so it is read by reflection.
        Field popupField = TypevauleGotoDictionary.class.getDeclaredField("mSharePopupWindow");
        popupField.setAccessible(true);
        int[] choices = {R.id.tv_share_qq, R.id.tv_share_wechat, R.id.tv_share_moment};
        // The WeChat and Moments choices both need the WeChat client, so they give the same toast.
        String[] toasts = {"请先安装QQ客户端", "请先安装微信客户端", "请先安装微信客户端"};
        for (int i = 0; i < choices.length; i++) {
            // Cleared so each round's assertion sees only its own toast.
            ShadowToast.reset();
            act("share", "{\"url\":\"http://127.0.0.1/s\",\"title\":\"猫玩\",\"content\":\"来玩\"}");
            PopupWindow popup = (PopupWindow) popupField.get(myWebView.typevauleGotoDictionary);
            assertTrue(popup.isShowing());
            // While the popup shows, the window is dimmed to 0.7; dismissing it restores 1.
            assertEquals(0.7f, windowAlpha(), 0.001f);
            popup.getContentView().findViewById(choices[i]).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertFalse(popup.isShowing());
            assertEquals(1f, windowAlpha(), 0.001f);
        }
    }

    @Test
    public void payonlineFetchesTheOrderAndReportsThePayment() {
        // With no PayTask result set, the payment reports failure.
        act("payonline", "{\"paytype\":\"alipay\",\"orderid\":\"A100\"}");
        awaitToast("支付失败");
        // A resultStatus of "9000" is the one that makes the app report success.
        PayTask.setResultForTest(Map.of("resultStatus", "9000"));
        act("payonline", "{\"paytype\":\"alipay\",\"orderid\":\"A101\"}");
        awaitToast("支付成功");
        // A successful payment also sends a broadcast with action "paycomplete".
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "paycomplete".equals(i.getAction())));
        // An empty order id is rejected with its own toast.
        act("payonline", "{\"paytype\":\"alipay\",\"orderid\":\"\"}");
        awaitToast("订单号不能为空");

        // WeChat payment needs the client, which is not installed here.
        act("payonline", "{\"paytype\":\"wechat\",\"orderid\":\"A102\"}");
        awaitToast("请先安装微信客户端");
    }

    @Test
    public void bindThirdAuthorisesWithAlipayOrWechat() {
        // Empty userinfo is rejected right away, without waiting.
        act("bind_third", "{\"third_type\":\"alipay\",\"userinfo\":\"\"}");
        assertEquals("授权信息为空", ShadowToast.getTextOfLatestToast());
        act("bind_third", "{\"third_type\":\"alipay\",\"userinfo\":\"apiname=com.alipay.account.auth\"}");
        awaitToast("授权失败");
        // The app takes user_id from the auth result string and passes "2088" to the page
        // callback.
        AuthTask.setResultForTest(Map.of("resultStatus", "9000", "result", "success=\"true\"&result_code=\"200\"&user_id=\"2088\""));
        act("bind_third", "{\"third_type\":\"alipay\",\"userinfo\":\"apiname=com.alipay.account.auth\"}");
        assertTrue(AppHost.waitFor(() -> "javascript:c3_navtive_user.callback('cb','2088');".equals(shadowOf(view).getLastLoadedUrl())));

        ShadowToast.reset();
        act("bind_third", "{\"third_type\":\"weixin\"}");
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Without the WeChat client, login reports failure through the listener once the main
        // looper runs.
        boolean[] failed = {false};
        new WeiXinLoginUtils(web).login().setWXLoginFailureListener(() -> failed[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failed[0]);
    }

    @Test
    public void faceRealReportsTheResultToTheServer() throws Exception {
        // signIn returns the user's token, which realauth sends to read the user's record.
        String token = AppHost.signIn("13940000001");
        act("face_real", "{\"aliopenai_token\":\"t1\",\"ticketId\":\"k1\"}");
        awaitToast("认证不通过");
        // A failed audit leaves realauth at "0"; a passed one sets it to "1", reloads the page
        // once and toasts "认证通过".
        assertEquals("0", realauth(token));
        RPSDK.setResultForTest(RPSDK.AUDIT.AUDIT_PASS);
        act("face_real", "{\"aliopenai_token\":\"t2\",\"ticketId\":\"k2\"}");
        assertTrue(AppHost.waitFor(() -> shadowOf(view).getReloadInvocations() == 1));
        assertEquals("认证通过", ShadowToast.getTextOfLatestToast());
        assertEquals("1", realauth(token));
    }

    private static String realauth(String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().baseUrl() + "api/user/info").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("token", token);
        // The regex keeps only the digit of the "realauth" field; if the field is missing, the
        // whole body is returned and the comparison fails.
        return new String(c.getInputStream().readAllBytes(), "UTF-8").replaceAll("(?s).*\"realauth\":\"(\\d)\".*", "$1");
    }

    @Test
    public void addQqGroupWithoutQqAsksToInstallIt() {
        // With activity checking on, starting an intent that no activity handles throws, so
        // joining the group falls back to the install toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        act("add_qq_group", "{\"qq\":\"10001\",\"key\":\"k\"}");
        assertEquals("请先安装QQ客户端", ShadowToast.getTextOfLatestToast());
    }
}

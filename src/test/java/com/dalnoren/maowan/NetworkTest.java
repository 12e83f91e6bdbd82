/*
 * Exercises the app's network presenter end to end under Robolectric. Some tests post to a local
 * HTTP server that records the token header and decoded form body of each request and replies with
 * whatever JSON the test put in mAnswer; others post to DataUrl addresses. The post helper sends
 * through MyBasePresenter with its progress dialog on, waits until the success or failure slot is
 * filled, and checks that the dialog was shown and then hidden. The tests then assert on the saved
 * token, the toasts, the redirect to sign-in and the fields the login screen puts in its forms.
 */
package com.dalnoren.maowan;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.dalnoren.maowan.activity.ForgetPwdActivity;
import com.dalnoren.maowan.activity.LoginActivity;
import com.dalnoren.maowan.bean.BaseDataBean;
import com.dalnoren.maowan.data.DataUrl;
import com.dalnoren.maowan.data.Global;
import com.dalnoren.maowan.retrofit.utils.BaseListener;
import com.dalnoren.maowan.retrofit.utils.MyBasePresenter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * Key under which Global stores the token; tests read and write it directly to set up and
     * check the app's session.
     */
    private static final String TOKEN = "com.dalnoren.maowantoken";
    private final Context mApp = RuntimeEnvironment.getApplication();
    private HttpServer mFake;
    /**
     * Volatile because the HttpServer handler writes mForm and mSentToken on its own thread while
     * the test thread reads them. mAnswer must be set before a request reaches the fake server,
     * since the handler reads it unguarded.
     */
    private volatile String mAnswer, mForm, mSentToken;

    @Before
    public void setUp() throws IOException {
        AppHost.reset();
        AppHost.grantPermissions();
        AppHost.server();
        // A server that records the request and gives the answer a test sets
        mFake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mFake.createContext("/", ex -> {
            mSentToken = ex.getRequestHeaders().getFirst("token");
            // The whole body is URL-decoded at once, so tests can search for plain "key=value"
            // text such as "mobile=13910000001".
            mForm = URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), "UTF-8");
            byte[] b = mAnswer.getBytes(UTF_8);
            // The length is the UTF-8 byte count, not the string length, because the Chinese text
            // in the answers takes several bytes per character.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        mFake.start();
    }

    @After
    public void tearDown() {
        mFake.stop(0);
    }

    private String fake() {
        return "http://127.0.0.1:" + mFake.getAddress().getPort() + "/";
    }

    /** Posts through the app's presenter with its progress dialog; answers {success, failure}. */
    private static BaseDataBean[] post(Context context, String url, HashMap<String, String> params) {
        // Slot 0 holds the success answer and slot 1 the failure answer; an array lets the
        // anonymous listener write them.
        BaseDataBean[] got = new BaseDataBean[2];
        MyBasePresenter.getInstance(context).progressShow(true, "请稍后...").addRequestParams(params)
                .postNetData(url, new BaseListener() {
                    public void onSuccess(BaseDataBean data) { got[0] = data; }
                    public void onFailure(BaseDataBean data) { got[1] = data; }
                    // An error callback is not an expected outcome here, so it raises an
                    // AssertionError carrying the message.
                    public void onError(String errormsg) { throw new AssertionError(errormsg); }
                });
        // Checked right after the call returns, so the dialog from progressShow(true, ...) must
        // already be up before any answer arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Fails the test if waitFor gives up before either callback has run.
        assertTrue(AppHost.waitFor(() -> got[0] != null || got[1] != null));
        // The dialog must be dismissed by the time a callback has filled its slot.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return got;
    }

    @Test
    public void sendsTheTokenAndSavesTheOneAnswered() {
        // Saves "t1" so the request must carry it in the "token" header; the answer carries "t2",
        // which the presenter must store in its place.
        Global.serializeData(mApp, "t1", TOKEN);
        mAnswer = "{\"code\":1,\"message\":\"已保存\",\"response\":{\"token\":\"t2\"}}";
        assertNotNull(post(Robolectric.setupActivity(LoginActivity.class), fake() + "x", null)[0]);
        assertEquals("t1", mSentToken);
        assertEquals("t2", Global.readSerializeData(mApp, TOKEN));
        // A success answer also toasts its message.
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void http400ToastsTheMessageAndFails() {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", "123");
        params.put("event", "mobilelogin");
        // The 3-digit mobile makes the server reject the request; the presenter must route that to
        // onFailure and toast the server's message.
        BaseDataBean[] got = post(Robolectric.setupActivity(LoginActivity.class), DataUrl.GET_SMS(), params);
        assertNull(got[0]);
        assertEquals("手机号码不正确", got[1].message);
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void code401OpensSignInAndClearsTheUser() {
        // A token the server does not know makes it answer code 401.
        Global.serializeData(mApp, "unknown", TOKEN);
        // A non-null map, so the later assertNull proves the 401 handling cleared it.
        Global.USERINFOMAP = new HashMap<>();
        ForgetPwdActivity open = Robolectric.setupActivity(ForgetPwdActivity.class);
        // On 401 the presenter must start LoginActivity, drop the saved token and user map, and
        // finish the open screen.
        assertEquals(401, post(open, DataUrl.USERINFO(), null)[1].code);
        assertEquals(LoginActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertNull(Global.readSerializeData(mApp, TOKEN));
        assertNull(Global.USERINFOMAP);
        assertTrue(open.isFinishing());
    }

    @Test
    public void signInSendsTheSignAndTheDevice() {
        // A fixed device id, so the sign-in form can be checked for it.
        shadowOf((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("869000000000001");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Points the app's requests at the fake server so their forms can be inspected.
        DataUrl.BASE_URL = fake();
        mAnswer = "{\"code\":1,\"message\":\"\",\"response\":null}";
        ((TextView) login.findViewById(R.id.edit_login_phone)).setText("13910000001");
        login.findViewById(R.id.tv_register_countdown).performClick();
        // The countdown button turns disabled once the code request has been answered.
        assertTrue(AppHost.waitFor(() -> !login.findViewById(R.id.tv_register_countdown).isEnabled()));
        // The sign is compared with a fixed expected value; any change to how the app builds it
        // changes this string.
        assertTrue(mForm.contains("sign=938a59cf353b8b23e3a2057427c60f7f"));
        assertTrue(mForm.contains("event=mobilelogin") && mForm.contains("mobile=13910000001"));
        // The second answer carries a userinfo token so the sign-in step succeeds.
        mAnswer = "{\"code\":1,\"message\":\"\",\"response\":{\"userinfo\":{\"token\":\"t\"}}}";
        ((TextView) login.findViewById(R.id.edit_login_vericode)).setText("1234");
        login.findViewById(R.id.tv_login_start).performClick();
        // mForm still holds the code request until the sign-in request arrives, so the test waits
        // for the captcha to show up.
        assertTrue(AppHost.waitFor(() -> mForm.contains("captcha=1234")));
        assertTrue(mForm.contains("device=869000000000001") && mForm.contains("mobile=13910000001"));
    }
}

/*
 * Drives the sign-in, registration and password-reset screens against the AppHost server by typing
 * into fields and clicking buttons on the real activities. The code helper asks for an SMS code,
 * waits for the countdown button to disable, and reads the code the server reports for that phone
 * and event, which later steps type back in. Tests cover the client-side checks that run before
 * any request, the 60-second countdown, wrong-code rejection, and that success saves the user and
 * token and opens MainActivity while finishing the screens behind it.
 */
package com.dalnoren.maowan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalnoren.maowan.activity.ForgetPwdActivity;
import com.dalnoren.maowan.activity.LoginActivity;
import com.dalnoren.maowan.activity.MainActivity;
import com.dalnoren.maowan.activity.RegisterActivity;
import com.dalnoren.maowan.activity.WebActivity;
import com.dalnoren.maowan.bean.EventBus.RegisterSuccessEvent;
import com.dalnoren.maowan.data.Global;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private LoginActivity mLogin;

    @Before
    public void setUp() {
        AppHost.reset();
        AppHost.grantPermissions();
        AppHost.server();
        // Each test begins on a fresh LoginActivity created after the reset.
        mLogin = Robolectric.setupActivity(LoginActivity.class);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Running pending main-looper work makes the toasts and state changes from the click
        // visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Asks for a code with the given countdown button; answers the code the server printed. */
    private static String code(Activity a, int timer, String mobile, String event) {
        click(a, timer);
        assertTrue(AppHost.waitFor(() -> !a.findViewById(timer).isEnabled()));
        assertEquals("验证码已发送", toast());
        // The server keeps the code it sent per mobile and event, so the test can type the real
        // code.
        return AppHost.server().lastCode(mobile, event);
    }

    @Test
    public void signInByCodeSavesTheTokenAndOpensMain() {
        TextView timer = mLogin.findViewById(R.id.tv_register_countdown);
        type(mLogin, R.id.edit_login_phone, "13910000001");
        String code = code(mLogin, R.id.tv_register_countdown, "13910000001", "mobilelogin");
        // After 59 one-second ticks the button is still disabled; the 60th tick re-enables it and
        // restores its "获取验证码" label.
        for (int i = 0; i < 59; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(timer.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(timer.isEnabled());
        assertEquals("获取验证码", timer.getText().toString());
        type(mLogin, R.id.edit_login_vericode, code);
        click(mLogin, R.id.tv_login_start);
        assertTrue(AppHost.follow() instanceof MainActivity);
        assertTrue(mLogin.isFinishing());
        assertEquals("13910000001", Global.USERINFOMAP.get("mobile"));
        // The token in the user map must be the one stored under the token key.
        assertEquals(Global.USERINFOMAP.get("token"), Global.readSerializeData(mLogin, "com.dalnoren.maowantoken"));
    }

    @Test
    public void signInChecksPhoneAndCodeBeforeAsking() {
        // An empty phone is rejected first; a 10-digit one is rejected as malformed by both the
        // code button and the submit button.
        click(mLogin, R.id.tv_register_countdown);
        assertEquals("请输入手机号码", toast());
        type(mLogin, R.id.edit_login_phone, "1391000000");
        click(mLogin, R.id.tv_register_countdown);
        assertEquals("手机号码输入不正确", toast());
        click(mLogin, R.id.tv_login_start);
        assertEquals("手机号码输入不正确", toast());
        type(mLogin, R.id.edit_login_phone, "13910000002");
        // With a valid 11-digit phone but no code, submit asks for the code.
        click(mLogin, R.id.tv_login_start);
        assertEquals("请输入验证码", toast());
        // None of these clicks showed a progress dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void agreementOpensItsPage() {
        // Sets the H5 map directly so the agreement link has a known target.
        Global.H5Map = Collections.singletonMap("loginagree", AppHost.server().baseUrl() + "h5/loginagree.html");
        click(mLogin, R.id.tv_login_xieyi);
        Intent next = AppHost.nextStarted();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppHost.server().baseUrl() + "h5/loginagree.html", next.getStringExtra("url"));
    }

    @Test
    public void forgotPasswordResetsByCodeAndReturns() {
        AppHost.signIn("13910000003");
        click(mLogin, R.id.tv_login_pwd_forgot);
        ForgetPwdActivity reset = AppHost.follow();
        type(reset, R.id.edit_forget_pwd_phone, "13910000003");
        String code = code(reset, R.id.tv_forget_pwd_countdown, "13910000003", "resetpwd");
        // Appending "9" makes the code wrong, so the screen stays open and toasts "验证码错误".
        type(reset, R.id.edit_forget_pwd_phone_vericode, code + "9");
        type(reset, R.id.edit_forget_pwd_pwd, "abc123");
        click(reset, R.id.btn_forget_pwd_submit);
        assertTrue(AppHost.waitFor(() -> "验证码错误".equals(toast())));
        assertFalse(reset.isFinishing());
        type(reset, R.id.edit_forget_pwd_phone_vericode, code);
        click(reset, R.id.btn_forget_pwd_submit);
        // With the right code the reset screen finishes and toasts that the password was reset.
        assertTrue(AppHost.waitFor(reset::isFinishing));
        assertEquals("密码已重置", toast());
    }

    @Test
    public void registerSignsInAndFinishesSignIn() {
        // Registration is launched over the login screen so that finishing both can be checked.
        RegisterActivity reg = (RegisterActivity) AppHost.launch(new Intent(mLogin, RegisterActivity.class));
        type(reg, R.id.edit_register_phone, "13910000004");
        String code = code(reg, R.id.tv_register_countdown, "13910000004", "register");
        type(reg, R.id.edit_register_phone_vericode, code + "9");
        type(reg, R.id.edit_register_pwd, "abc123");
        // Clicked without idling, so the progress dialog can be seen while the request runs.
        reg.findViewById(R.id.btn_register).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(AppHost.waitFor(() -> !progress.isShowing()));
        assertEquals("验证码错误", toast());
        // Posting a RegisterSuccessEvent by hand after the failed attempt closes neither screen.
        EventBus.getDefault().post(new RegisterSuccessEvent(100));
        assertFalse(reg.isFinishing() || mLogin.isFinishing());
        type(reg, R.id.edit_register_phone_vericode, code);
        // The right code makes registration open MainActivity and finish both the register and
        // login screens.
        click(reg, R.id.btn_register);
        assertTrue(AppHost.follow() instanceof MainActivity);
        assertTrue(reg.isFinishing() && mLogin.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("13910000004", Global.USERINFOMAP.get("mobile"));
        assertEquals(Global.USERINFOMAP.get("token"), Global.readSerializeData(reg, "com.dalnoren.maowantoken"));
    }

    @Test
    public void resetAndRegisterCheckTheFormFirst() {
        ForgetPwdActivity reset = Robolectric.setupActivity(ForgetPwdActivity.class);
        checkForm(reset, R.id.tv_forget_pwd_countdown, R.id.btn_forget_pwd_submit, R.id.edit_forget_pwd_phone,
                R.id.edit_forget_pwd_phone_vericode, R.id.edit_forget_pwd_pwd);
        RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
        checkForm(reg, R.id.tv_register_countdown, R.id.btn_register, R.id.edit_register_phone,
                R.id.edit_register_phone_vericode, R.id.edit_register_pwd);
        assertNull(ShadowDialog.getLatestDialog());
        // The "to login" link finishes the register screen.
        click(reg, R.id.tv_register_to_login);
        assertTrue(reg.isFinishing());
    }

    /**
     * Checks the shared form order: phone present, phone valid, code present, password present,
     * password format. A padded " abc12 " and a 17-character password are both rejected.
     */
    private static void checkForm(Activity a, int timer, int submit, int phone, int code, int pwd) {
        click(a, timer);
        assertEquals("请输入手机号码", toast());
        type(a, phone, "1391000000");
        click(a, submit);
        assertEquals("手机号码输入不正确", toast());
        type(a, phone, "13910000005");
        click(a, submit);
        assertEquals("请输入手机验证码", toast());
        type(a, code, "1234");
        click(a, submit);
        assertEquals("请输入密码", toast());
        type(a, pwd, " abc12 ");
        click(a, submit);
        assertEquals("密码格式不正确", toast());
        type(a, pwd, "abcdefghij1234567");
        click(a, submit);
        assertEquals("密码格式不正确", toast());
    }
}

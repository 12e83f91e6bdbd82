package com.dalnoren.maowan;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnoren.maowan.activity.BaseActivity;
import com.dalnoren.maowan.activity.BaseFragmentActivity;
import com.dalnoren.maowan.data.DataUrl;
import com.dalnoren.maowan.data.Global;
import com.dalnoren.maowan.data.TypevauleGotoDictionary;
import com.dalnoren.maowan.fragment.HomeFragment;
import com.dalnoren.maowan.fragment.LunTanFragment;
import com.dalnoren.maowan.fragment.MeFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.MaowanServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: the server stand-in, the permissions a user grants, the screens
 * that the app starts (launched as the system would) and the network answers awaited on the main looper.
 */
public final class AppHost {
    private static MaowanServer sServer;

    /** The in-process server stand-in (one per run), with DataUrl pointed at it. */
    public static MaowanServer server() {
        if (sServer == null) sServer = MaowanServer.start(0);
        DataUrl.BASE_URL = sServer.baseUrl();
        DataUrl.GET_DOMAIN_URL = sServer.baseUrl() + "api/domain";
        return sServer;
    }

    /** Clears the app's static state, as a fresh process would have it. */
    public static void reset() {
        Global.H5Map = null;
        Global.USERINFOMAP = null;
        BaseActivity.CONTEXTLIST = null;
        BaseFragmentActivity.mCurrentIndex = -1;
        TypevauleGotoDictionary.mCurrDalnorenJsBean = null;
        TypevauleGotoDictionary.mCurrHashMap = null;
        WebDebuggingSwitch.enabled = null;
        for (Class<?> c : new Class<?>[]{MeFragment.class, HomeFragment.class, LunTanFragment.class}) {
            try {
                Field f = c.getDeclaredField("mInstance");
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException ignored) {
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Signs a user in on the server as the app would and stores the token where the app keeps it. */
    public static String signIn(String mobile) {
        server();
        post("api/sms/send", "mobile=" + mobile + "&event=mobilelogin");
        String body = post("api/user/mobilelogin", "mobile=" + mobile + "&captcha=" + sServer.lastCode(mobile, "mobilelogin"));
        String token = body.replaceAll("(?s).*\"token\":\"([^\"]+)\".*", "$1");
        Global.serializeData(RuntimeEnvironment.getApplication(), token, "com.dalnoren.maowantoken");
        return token;
    }

    /** A plain form post to the server stand-in; answers the body. */
    public static String post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
    }

    /** Runs the main looper until the condition holds or ten seconds pass. */
    public static boolean waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** The next screen the app asked to start, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start a screen and launches it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow() {
        Intent[] next = new Intent[1];
        if (!waitFor(() -> (next[0] = nextStarted()) != null)) throw new AssertionError("no screen was started");
        return (T) launch(next[0]);
    }

    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a user sees in a view tree (an empty field shows its hint). */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null) t = ((EditText) v).getHint();
            if (t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}

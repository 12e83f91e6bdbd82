/*
 * Holds app-wide static state (screen size, user info, H5 page map, device id and model) next to
 * stateless helpers. Those helpers cover toasts, dp/px conversion, URL query parsing, network and
 * version checks, and summing file sizes. Objects are stored with Java serialization as files
 * named by key under getFilesDir(). The token file named by TOKEN_KEY is read to build WebView
 * request headers and deleted on logout. clearAllData also empties USERINFOMAP and finishes every
 * screen listed in BaseActivity.CONTEXTLIST. All fields are plain statics with no synchronization,
 * so they are meant for use from one thread.
 */
package com.dalnoren.maowan.data;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.dalnoren.maowan.activity.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 全局变量和常用方法
 */
public class Global {
    /**
     * File name under getFilesDir() for the token; getTokenTimeStampHeader reads it through
     * readSerializeData, and clearAllData deletes it.
     */
    private static final String TOKEN_KEY = "com.dalnoren.maowantoken";

    /**
     * Zero until getScreenWH has run.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Raw map of user data; clearAllData resets it to null.
     */
    public static Map USERINFOMAP;//用户信息
    public static Map<String, String> H5Map;//h5页面地址
    /**
     * Set as a side effect of getPhoneDeviceId, and null before that first call; MODEL is set at
     * the same time.
     */
    public static String IMEI;
    public static String MODEL;

    /**
     * The last toast from showFastToast, kept so the next call can cancel it.
     */
    private static Toast mToast;

    /**
     * 获取屏幕宽高(px)
     */
    public static void getScreenWH(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static int dipTopx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int pxTodip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 28px at density 2.75 gives 10.18 + 0.5, which casts to 10dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static void showToast(String text, Context context) {
        // Empty text or a null context shows nothing and reports nothing.
        if (TextUtils.isEmpty(text) || context == null) return;
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 先取消上一个，再显示
     */
    public static void showFastToast(Context context, String text) {
        if (TextUtils.isEmpty(text) || context == null) return;
        // Cancelling the previous toast makes rapid calls replace each other instead of queueing
        // one after another.
        if (mToast != null) mToast.cancel();
        mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * h5页面地址，没有时返回""
     */
    public static String getH5Url(String key) {
        // A null map, a null key or an absent key all give "".
        if (H5Map == null || key == null) return "";
        String url = H5Map.get(key);
        return url == null ? "" : url;
    }

    /**
     * 解析url中的参数，值经过utf-8解码
     */
    public static HashMap<String, String> parseCustomUrl(String url) {
        HashMap<String, String> map = new HashMap<>();
        // A URL with no '?' gives an empty map, never null.
        if (TextUtils.isEmpty(url) || url.indexOf('?') < 0) return map;
        String query = url.substring(url.indexOf('?') + 1);
        // Anything after '#' is a fragment and is dropped before the pairs are split.
        int hash = query.indexOf('#');
        if (hash >= 0) query = query.substring(0, hash);
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            // A pair without '=' maps its whole text to an empty value. For example,
            // ?a=1&b&c=x%20y#top gives a=1, b="" and c="x y"; a repeated key keeps its last value.
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                // If decoding throws, for example on a malformed % escape, the exception is caught
                // and the raw value is kept.
                value = URLDecoder.decode(value, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * 序列化保存到 getFilesDir()/key
     */
    public static void serializeData(Context context, Object data, String key) {
        // try-with-resources closes the stream. Failures, such as a non-Serializable object, are
        // only printed, and by then the file has already been created or truncated.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), key)))) {
            out.writeObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object readSerializeData(Context context, String key) {
        if (context == null) return null;
        File file = new File(context.getFilesDir(), key);
        // A null context, a missing file or any read or class error all return null, so callers
        // cannot tell "absent" from "failed".
        if (!file.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service or no active network, the result is false.
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A missing package info or versionName gives "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Falls back to 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 设备id：有权限时取 IMEI，否则取 ANDROID_ID，不抛异常
     */
    public static String getPhoneDeviceId(Context context) {
        String id = null;
        try {
            // The telephony id is tried only when READ_PHONE_STATE is granted. Any Throwable from
            // it, including a SecurityException, is caught so the fallback still runs.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) id = tm.getDeviceId();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // An empty or missing telephony id falls back to ANDROID_ID; id stays null only if both
        // lookups fail.
        if (TextUtils.isEmpty(id)) {
            try {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // IMEI and MODEL are updated on every call, even when id is still null.
        IMEI = id;
        MODEL = Build.MODEL;
        return id;
    }

    /**
     * WebView.loadUrl 用的请求头：token 和 timestamp(秒)
     */
    public static Map<String, String> getTokenTimeStampHeader(Context context) {
        Map<String, String> headers = new HashMap<>();
        // With no token stored, the map stays empty and gets no timestamp either.
        String token = (String) readSerializeData(context, TOKEN_KEY);
        if (!TextUtils.isEmpty(token)) {
            headers.put("token", token);
            // Seconds since the epoch, made into a string by concatenation; for example,
            // 1700000000123 ms gives "1700000000".
            headers.put("timestamp", System.currentTimeMillis() / 1000 + "");
        }
        return headers;
    }

    /**
     * 退出登录：清除token、用户信息，关闭打开的页面
     */
    public static void clearAllData(Context context) {
        // Only the token file is deleted; other files under getFilesDir() remain.
        if (context != null) new File(context.getFilesDir(), TOKEN_KEY).delete();
        USERINFOMAP = null;
        if (BaseActivity.CONTEXTLIST != null) {
            // Iterates a copy because finishing leads to BaseActivity.onDestroy, which removes the
            // activity from CONTEXTLIST; walking the live list could then change it mid-loop.
            ArrayList<Activity> list = new ArrayList<>(BaseActivity.CONTEXTLIST);
            for (Activity activity : list) {
                if (activity != null) activity.finish();
            }
            // Cleared so activities whose onDestroy has not run yet do not stay listed. The null
            // check is repeated because CONTEXTLIST is a public static.
            if (BaseActivity.CONTEXTLIST != null) BaseActivity.CONTEXTLIST.clear();
        }
    }

    public static long getAllFileSize(ArrayList<String> paths) {
        // A null list sums nothing and returns 0.
        return getFrontFileSize(paths, paths == null ? 0 : paths.size());
    }

    /**
     * 前 count 个文件的总大小
     */
    public static long getFrontFileSize(ArrayList<String> paths, int count) {
        long size = 0;
        if (paths == null) return 0;
        // The loop stops at whichever is smaller, count or the list size: count 5 with 3 paths
        // sums 3 files. Null entries add nothing, and File.length() is 0 for a missing file.
        for (int i = 0; i < count && i < paths.size(); i++) {
            if (paths.get(i) != null) size += new File(paths.get(i)).length();
        }
        return size;
    }
}

/*
 * Reads and clears a saved username and password stored in a private SharedPreferences file.
 */
package com.dalnoren.maowan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存的账号信息（SharedPreferences）
 */
public class SPUtils {
    private static final String SP_ACCOUNT = "com.dalnoren.maowan.account";

    /**
     * 返回 username / password，没有保存时返回 null
     */
    public static Map<String, String> getAccountInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_ACCOUNT, Context.MODE_PRIVATE);
        String username = sp.getString("username", "");
        // A missing or empty username counts as nothing saved, even if a password is stored; a
        // saved username with no password gives a map with an empty password.
        if (TextUtils.isEmpty(username)) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", sp.getString("password", ""));
        return map;
    }

    public static void clearAccountInfo(Context context) {
        // clear() removes every key in this file, not only the two read above; apply() writes in
        // the background without reporting errors.
        context.getSharedPreferences(SP_ACCOUNT, Context.MODE_PRIVATE).edit().clear().apply();
    }
}

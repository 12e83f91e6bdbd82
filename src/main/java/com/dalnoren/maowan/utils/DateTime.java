/*
 * Formats a millisecond timestamp as text with a caller-supplied pattern, falling back to a
 * date-only pattern.
 */
package com.dalnoren.maowan.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateTime {

    /**
     * format 为空或无效时用 "yyyy-MM-dd"
     */
    public static String getDateFormated(String format, long millis) {
        if (TextUtils.isEmpty(format)) format = "yyyy-MM-dd";
        try {
            return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
        } catch (IllegalArgumentException e) {
            // SimpleDateFormat rejects a pattern with an unknown letter, such as "yyyy-qq", with
            // IllegalArgumentException, and that case lands here.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
        }
    }
}

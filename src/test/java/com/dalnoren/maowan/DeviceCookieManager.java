package com.dalnoren.maowan;

import android.webkit.CookieManager;
import android.webkit.RoboCookieManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's cookie store behaving as a device's WebView does: a null cookie value is ignored
 * (Robolectric's own store throws on it). Registered in robolectric.properties.
 */
@Implements(CookieManager.class)
public class DeviceCookieManager {
    private static final CookieManager INSTANCE = new RoboCookieManager() {
        @Override
        public void setCookie(String url, String value) {
            if (value != null) super.setCookie(url, value);
        }
    };

    @Implementation
    protected static CookieManager getInstance() {
        return INSTANCE;
    }
}

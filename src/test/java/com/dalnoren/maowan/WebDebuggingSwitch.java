package com.dalnoren.maowan;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's web view, keeping the last value given to its remote-debugging switch (Robolectric's
 * own drops it). Registered in robolectric.properties.
 */
@Implements(WebView.class)
public class WebDebuggingSwitch extends ShadowWebView {
    public static Boolean enabled;

    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean on) {
        enabled = on;
    }
}

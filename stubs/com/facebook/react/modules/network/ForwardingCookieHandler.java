// Stand-in for React Native's ForwardingCookieHandler: the cookie store shared with WebView.
package com.facebook.react.modules.network;

import android.webkit.CookieManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;

public class ForwardingCookieHandler {

    public ForwardingCookieHandler(ReactContext context) {
    }

    /** Clears WebView's CookieManager, then calls back with whether any cookie was removed. */
    public void clearCookies(Callback callback) {
        CookieManager.getInstance().removeAllCookies(callback::invoke);
    }
}

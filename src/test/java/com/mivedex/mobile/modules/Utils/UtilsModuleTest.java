/*
 * Checks under Robolectric that the Utils module's clearAllCookies, called the way JS calls it
 * with a recording promise, empties the WebView cookie store. After a cookie is set for one site,
 * the promise must resolve with the module's fixed message, and that site must then have no cookie
 * left.
 */
package com.mivedex.mobile.modules.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.webkit.CookieManager;

import com.mivedex.mobile.RunningApp;
import com.mivedex.mobile.RunningApp.JsPromise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsModuleTest {

    @Test
    public void clearAllCookiesEmptiesTheWebViewCookieStoreThenResolves() {
        RunningApp.launch();
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie("https://shop.example.com", "session=1");

        JsPromise promise = new JsPromise();
        ((UtilsModule) RunningApp.module("UtilsModule")).clearAllCookies(promise);

        assertEquals("UtilsModule clearAllCookies All cookies cleared", promise.value);
        assertNull(cookies.getCookie("https://shop.example.com"));
    }
}

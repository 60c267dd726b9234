/*
 * Native module that lets JavaScript clear cookies, using a cookie handler created once per module
 * instance, under the name that getName returns.
 */
package com.mivedex.mobile.modules.Utils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.network.ForwardingCookieHandler;

class UtilsModule extends ReactContextBaseJavaModule {

  private final ForwardingCookieHandler cookieHandler;

  UtilsModule(ReactApplicationContext reactContext) {
    super(reactContext);

    // One handler is built with the module and reused by every clearAllCookies call.
    cookieHandler = new ForwardingCookieHandler(reactContext);
  }

  @Override
  public String getName() {
    // JavaScript finds this module by this exact name, so changing it breaks existing callers.
    return "UtilsModule";
  }


  /**
   * Delete all cookies
   *
   * @param promise resolve/reject
   */
  @ReactMethod
  public void clearAllCookies(final Promise promise) {

    // The callback resolves the promise with the fixed message from RNUtils once clearing
    // completes.
    cookieHandler.clearCookies(success -> {
      promise.resolve(RNUtils.UTILS_CLEAR_COOKIES_RESOLVE_MESSAGE);
    });
  }

}

/*
 * Shared string constants and event helpers for the app's React Native native modules. The
 * constants supply promise reject codes, resolve and reject messages, and event names. Several
 * messages are built by prefixing their module's reject code, so the message starts with the code
 * string. emitEvent sends a named event to JavaScript through the device event emitter, either
 * with a ready-made map or with a single text wrapped into a map.
 */
package com.mivedex.mobile.modules.Utils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Holds only static members, and the private constructor stops anyone from creating an instance.
 */
public final class RNUtils {

  public static final String TRACKING_FIREBASE_REJECT_CODE = "TrackingModule Firebase event";
  public static final String TRACKING_FIREBASE_EVENT_RESOLVE_MESSAGE = "TrackingModule Firebase event sent";
  public static final String TRACKING_EVENT_INVALID_PARAMS_REJECT_MESSAGE = "TrackingModule Invalid event params";
  public static final String TRACKING_EVENT_INVALID_NAME_REJECT_MESSAGE = "TrackingModule Invalid event name";
  public static final String TRACKING_EVENT_INVALID_FIELD_REJECT_MESSAGE = "TrackingModule Invalid event field";
  public static final String TRACKING_EVENT_INVALID_TYPE_REJECT_MESSAGE = "TrackingModule Invalid event field type";

  public static final String TRACKING_DEVICE_TOKEN_REJECT_CODE = "TrackingModule getDeviceToken";
  /**
   * Concatenated when the class loads, giving "TrackingModule getDeviceToken Could not get device
   * token".
   */
  public static final String TRACKING_DEVICE_TOKEN_REJECT_MESSAGE = TRACKING_DEVICE_TOKEN_REJECT_CODE
    + " Could not get device token";
  public static final String TRACKING_CUSTOMER_DATA_RESOLVE_MESSAGE = "TrackingModule setCustomerData Customer data is set";

  public static final String TRACKING_FIRST_INSTALL_REJECT_CODE = "TrackingModule isFirstInstall";
  /**
   * The reject and resolve texts both start with the same reject code, so each reads
   * "TrackingModule isFirstInstall " followed by its own sentence.
   */
  public static final String TRACKING_FIRST_INSTALL_REJECT_MESSAGE = TRACKING_FIRST_INSTALL_REJECT_CODE
    + " This is NOT the first time the app was installed on this device";
  public static final String TRACKING_FIRST_INSTALL_RESOLVE_MESSAGE = TRACKING_FIRST_INSTALL_REJECT_CODE
    + " This is the first time the app was installed on this device";

  public static final String TRACKING_SCREEN_NAME_REJECT_CODE = "TrackingModule setCurrentScreen";
  public static final String TRACKING_SCREEN_NAME_RESOLVE_MESSAGE = TRACKING_SCREEN_NAME_REJECT_CODE
    + " name set";

  public static final String TRACKING_DEFERRED_DEEP_LINK_REJECT_CODE = "TrackingModule deferredDeepLink";
  public static final String TRACKING_DEFERRED_DEEP_LINK_REJECT_MESSAGE = TRACKING_DEFERRED_DEEP_LINK_REJECT_CODE
    + " Deferred deep link URI is empty";

  public static final String CONTEXT_REJECT_MESSAGE = "No application context";
  public static final String ACTIVITY_REJECT_MESSAGE = "No current activity";

  /**
   * Package-private, so only classes in this package, such as UtilsModule, can read it.
   */
  static final String UTILS_CLEAR_COOKIES_RESOLVE_MESSAGE = "UtilsModule clearAllCookies All cookies cleared";

  public static final String NOTIFICATION_REJECT_CODE = "NotificationModule";
  public static final String NOTIFICATION_REJECT_MESSAGE = NOTIFICATION_REJECT_CODE
    + " no stored push URL";
  public static final String NOTIFICATION_EVENT = "NotificationOpened";

  public static final String BOLETO_REJECT_CODE = "BoletoModule openBoleto";
  public static final String BOLETO_RESOLVE_MESSAGE = "Boleto compartilhado com sucesso.";
  public static final String BOLETO_REJECT_MESSAGE = "Desculpe, mas não foi possível salvar o boleto.";

  /**
   * Event name string; the four constants after it are level labels kept beside it.
   */
  public static final String LOW_MEMORY_EVENT = "LOW_MEMORY";
  public static final String LOW_MEMORY_LEVEL_UI_HIDDEN = "UI_HIDDEN";
  public static final String LOW_MEMORY_LEVEL_RUNNING_LOW = "RUNNING_LOW";
  public static final String LOW_MEMORY_LEVEL_CRITICAL = "CRITICAL";
  public static final String LOW_MEMORY_LEVEL_GENERIC = "GENERIC";

  public static final String DEFERRED_DEEP_LINK_EVENT = "DEFERRED_DEEP_LINK";

  /**
   * Intent extra key for a notification message: MarketingCloudHelper writes the message under it
   * and NotificationClickActivity reads it back.
   */
  public static final String NOTIFICATION_INTENT_EXTRA = "NOTIFICATION_MESSAGE";


  private RNUtils() {
    //  Do nothing
  }


  /**
   * Wraps the text under the key "message" in a new map and delegates to the map overload, so
   * JavaScript receives an object such as {message: "..."} rather than a bare string.
   */
  public static void emitEvent(ReactContext context,
                               String event,
                               String message) {

    WritableMap params = Arguments.createMap();

    params.putString("message", message);
    emitEvent(context, event, params);
  }

  public static void emitEvent(ReactContext context,
                               String event,
                               WritableMap params) {

    // Looks up the JavaScript module proxy for device events from the given React context.
    DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter = context
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);

    // A null emitter means nothing is sent and the call returns quietly, with no error raised to
    // the caller.
    if (eventEmitter != null) {
      eventEmitter.emit(event, params);
    }
  }

}

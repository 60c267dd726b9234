/*
 * Delivers push payloads to JS, either at once as an event or through a one-slot buffer that JS
 * drains. All state is static, so the static handlePushPayload can see the context captured when
 * React built the module. A payload is emitted only after JS has called readyForNotifications and
 * the context is still alive; otherwise it is stored for getPushPayload.
 */
package com.mivedex.mobile.modules.Notification;

import com.mivedex.mobile.modules.Utils.RNUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.lang.ref.WeakReference;
import java.util.Map;

public class NotificationModule extends ReactContextBaseJavaModule {

    /**
     * A weak reference, so this static field does not keep the React context alive after it is
     * torn down.
     */
    private static WeakReference<ReactApplicationContext> reactApplicationContextWeakReference;

    /**
     * Nothing in this class sets this back to false, so once JS signals readiness it stays true
     * for the life of the process.
     */
    private static boolean isReactReady;

    /**
     * A single slot: a newer payload replaces one that JS has not read yet.
     */
    private static WritableMap pushPayload;

    NotificationModule(final ReactApplicationContext reactContext) {
        super(reactContext);

        reactApplicationContextWeakReference = new WeakReference<>(reactContext);
    }

    @Override
    public String getName() {
        return "NotificationModule";
    }

    @ReactMethod
    public void getPushPayload(Promise promise) {
        WritableMap payload = getPushPayload();
        if (payload == null) {
            promise.reject(RNUtils.NOTIFICATION_REJECT_CODE, RNUtils.NOTIFICATION_REJECT_MESSAGE);
            return;
        }

        promise.resolve(payload);
    }

    @ReactMethod
    public void readyForNotifications() {
        isReactReady = true;
    }

    /**
     * Read-and-clear, so a second call returns null and the JS method then rejects.
     */
    private static WritableMap getPushPayload() {
        WritableMap payload = pushPayload;
        pushPayload = null;
        return payload;
    }

    public static void handlePushPayload(Map<String, String> payload) {
        ReactApplicationContext reactApplicationContext = reactApplicationContextWeakReference == null ? null : reactApplicationContextWeakReference.get();
        WritableMap pushPayloadWritableMap = Arguments.createMap();

        // Each entry is copied as a string into a map that can cross the bridge.
        for (String key : payload.keySet()) {
            pushPayloadWritableMap.putString(key, payload.get(key));
        }

        // Store the payload until JS is ready to receive it
        if (!isReactReady || reactApplicationContext == null) {
            setPushPayload(pushPayloadWritableMap);
        } else {
            RNUtils.emitEvent(reactApplicationContext, RNUtils.NOTIFICATION_EVENT, pushPayloadWritableMap);
        }
    }

    private static void setPushPayload(WritableMap payload) {
        pushPayload = payload;
    }
}

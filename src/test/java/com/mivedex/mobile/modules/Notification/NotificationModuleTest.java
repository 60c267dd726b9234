/*
 * Checks how a push payload reaches JS. Before JS reports ready, a payload is kept for a single
 * getPushPayload call. After readyForNotifications, a new payload is emitted as a
 * NotificationOpened event and not kept. The ready flag is static, so the test first resets it as
 * for a fresh process.
 */
package com.mivedex.mobile.modules.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReadableMap;
import com.mivedex.mobile.RunningApp;
import com.mivedex.mobile.RunningApp.JsPromise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NotificationModuleTest {

    @Test
    public void pushPayloadIsKeptUntilJsIsReadyThenEmitted() {
        // Must run before launch, because an earlier test may have left the static ready flag set.
        RunningApp.freshProcess();
        RunningApp.launch();
        NotificationModule notifications = (NotificationModule) RunningApp.module("NotificationModule");

        // handlePushPayload is static, so a push can be handled without a module instance.
        NotificationModule.handlePushPayload(Collections.singletonMap("url", "mivedex://orders/1"));
        JsPromise kept = new JsPromise();
        notifications.getPushPayload(kept);
        JsPromise again = new JsPromise();
        // The kept payload is handed over once; the second read rejects.
        notifications.getPushPayload(again);

        assertEquals("mivedex://orders/1", ((ReadableMap) kept.value).getString("url"));
        assertEquals("NotificationModule no stored push URL", again.message);
        assertFalse(RunningApp.logs("ReactNative").toString().contains("NotificationOpened"));

        notifications.readyForNotifications();
        NotificationModule.handlePushPayload(Collections.singletonMap("url", "mivedex://orders/2"));
        JsPromise none = new JsPromise();
        // Once a payload has been emitted nothing is kept, so this read does not resolve.
        notifications.getPushPayload(none);

        assertTrue(RunningApp.logs("ReactNative").contains("emit NotificationOpened {url=mivedex://orders/2}"));
        assertFalse(none.resolved);
    }
}

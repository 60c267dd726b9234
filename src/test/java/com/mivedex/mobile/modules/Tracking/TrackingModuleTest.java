/*
 * Checks the analytics bridge. Event names and parameters from JS are validated and turned into
 * typed Firebase parameters. The device token is the advertising ID, or else the Android ID. First
 * install is reported once, and screen and customer data reach Firebase. Firebase and Airship
 * calls are checked through their log lines. Each test launches the app and takes the module from
 * the running React context.
 */
package com.mivedex.mobile.modules.Tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.mivedex.mobile.BuildConfig;
import com.mivedex.mobile.RunningApp;
import com.mivedex.mobile.RunningApp.JsPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackingModuleTest {

    private TrackingModule tracking;

    @Before
    public void launch() {
        RunningApp.launch();
        tracking = (TrackingModule) RunningApp.module("TrackingModule");
    }

    @Test
    public void firebaseEventLogsFirebaseNamesAndTypedParams() {
        // Parameters come as four parallel arrays (raw flags, names, values, types); index i of
        // each describes one parameter.
        JsPromise promise = event("addToCart", false, JavaOnlyArray.of(false, false, false, false, true),
                JavaOnlyArray.of("itemId", "quantity", "price", "extendSession", "my_flag"),
                JavaOnlyArray.of("sku-1", 2.0, 2.0, true, "x"),
                JavaOnlyArray.of("string", "int", "double", "bool", "string"));
        // With rawName true, neither the event name nor itemId is converted, though itemId's raw
        // flag is false; the value 3.0 typed int is logged as 3.
        JsPromise raw = event("my_event", true, JavaOnlyArray.of(false), JavaOnlyArray.of("itemId"),
                JavaOnlyArray.of(3.0), JavaOnlyArray.of("int"));

        assertEquals("TrackingModule Firebase event sent", promise.value);
        assertTrue(raw.resolved);
        List<String> logs = RunningApp.logs("FirebaseAnalytics");
        // One logEvent line per accepted event.
        assertEquals(2, logs.size());
        for (String param : Arrays.asList("item_id=sku-1 (String)", "quantity=2 (Integer)", "price=2.0 (Double)",
                "extend_session=true (String)", "my_flag=x (String)")) {
            // Worked mapping: addToCart becomes add_to_cart and itemId becomes item_id; 2.0 typed
            // int logs as Integer 2, 2.0 typed double stays 2.0, the bool true is sent as the
            // String "true", and my_flag, marked raw, keeps its name.
            assertTrue(param, logs.get(0).startsWith("logEvent add_to_cart ") && logs.get(0).contains(param));
        }
        assertEquals("logEvent my_event itemId=3 (Integer)", logs.get(1));
        assertEquals(100, tracking.getConstants().get("MAX_FIREBASE_PARAM_LENGTH"));
    }

    @Test
    public void firebaseEventRejectsInvalidInputAndLogsNothing() {
        ReadableArray one = JavaOnlyArray.of(false);
        // Each call breaks one rule, in order: null raw flags, a null value, an unknown parameter
        // name, an unknown event name and the unsupported type "long".
        List<JsPromise> rejected = Arrays.asList(
                event("login", false, null, one, one, one),
                event("login", false, one, JavaOnlyArray.of("level"), JavaOnlyArray.of((Object) null), JavaOnlyArray.of("int")),
                event("login", false, one, JavaOnlyArray.of("nope"), JavaOnlyArray.of(1.0), JavaOnlyArray.of("int")),
                event("nope", false, one, JavaOnlyArray.of("level"), JavaOnlyArray.of(1.0), JavaOnlyArray.of("int")),
                event("login", false, one, JavaOnlyArray.of("level"), JavaOnlyArray.of(1.0), JavaOnlyArray.of("long")));
        List<String> messages = Arrays.asList(
                "TrackingModule Invalid event params",
                "TrackingModule Invalid event field",
                "TrackingModule Invalid event field",
                "TrackingModule Invalid event name",
                "TrackingModule Invalid event field type");

        for (int i = 0; i < messages.size(); i++) {
            // All rejections share one code; only the message tells which check failed.
            assertEquals("TrackingModule Firebase event", rejected.get(i).code);
            assertEquals(messages.get(i), rejected.get(i).message);
        }
        // Rejected events log nothing, so validation finishes before any logEvent.
        assertEquals(Collections.emptyList(), RunningApp.logs("FirebaseAnalytics"));
    }

    @Test
    public void deviceTokenIsTheAdIdElseTheAndroidIdAndRejectsWithoutOne() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // With neither an advertising ID nor ANDROID_ID available, the call rejects.
        assertEquals("TrackingModule getDeviceToken Could not get device token", deviceToken().message);

        // Without Play services installed, ANDROID_ID is the token.
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "android-1");
        assertEquals("android-1", deviceToken().value);

        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // Once the Play services package is installed, the advertising ID from settings takes
        // priority over ANDROID_ID.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        Settings.Secure.putString(resolver, "advertising_id", "ad-1");
        assertEquals("ad-1", deviceToken().value);

        // With limit_ad_tracking set to 1 the call rejects instead of falling back to ANDROID_ID.
        Settings.Secure.putInt(resolver, "limit_ad_tracking", 1);
        assertEquals("TrackingModule getDeviceToken", deviceToken().code);
    }

    @Test
    public void isFirstInstallResolvesOnlyTheFirstCallEver() {
        JsPromise first = new JsPromise();
        // The first call ever resolves, and the record it leaves persists, so neither later call
        // resolves.
        tracking.isFirstInstall(first);
        JsPromise second = new JsPromise();
        tracking.isFirstInstall(second);
        JsPromise newModule = new JsPromise();
        // A new module over the same context still sees the first call, so the record outlives the
        // instance.
        new TrackingModule((ReactApplicationContext) RunningApp.reactContext()).isFirstInstall(newModule);

        assertTrue(first.resolved);
        assertEquals("TrackingModule isFirstInstall", second.code);
        assertFalse(newModule.resolved);
    }

    @Test
    public void setCurrentScreenSetsTheScreenOnTheUiThread() throws InterruptedException {
        JsPromise promise = new JsPromise();
        // Called off the main thread, as React's bridge does; the work is posted to the UI thread,
        // so the promise is still unsettled after join.
        Thread bridge = new Thread(() -> tracking.setCurrentScreen("Home", promise));
        bridge.start();
        bridge.join();
        assertFalse(promise.settled);

        // Running the main looper performs the posted work and settles the promise.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("TrackingModule setCurrentScreen name set", promise.value);
        assertEquals(Collections.singletonList("setCurrentScreen Home on MainActivity"), RunningApp.logs("FirebaseAnalytics"));
        // The Airship screen is tracked only when SALESFORCE_ENABLED is false.
        assertEquals(!BuildConfig.SALESFORCE_ENABLED, RunningApp.logs("Airship").contains("trackScreen Home"));
    }

    @Test
    public void customerDataSetsTheUserIdAndLoginStatus() {
        // An id of "42" sets the user ID with logado; a missing id and an empty id both clear it
        // with nao-logado.
        for (JavaOnlyMap customer : Arrays.asList(JavaOnlyMap.of("id", "42"), JavaOnlyMap.of(), JavaOnlyMap.of("id", ""))) {
            JsPromise promise = new JsPromise();
            tracking.setCustomerData(customer, promise);
            assertEquals("TrackingModule setCustomerData Customer data is set", promise.value);
        }

        assertEquals(Arrays.asList(
                "setUserId 42", "setUserProperty login_status=logado",
                "setUserId null", "setUserProperty login_status=nao-logado",
                "setUserId null", "setUserProperty login_status=nao-logado"), RunningApp.logs("FirebaseAnalytics"));
    }

    /**
     * Arguments follow firebaseEvent's order: event name, raw-name flag, then the raw flags,
     * names, values and types arrays.
     */
    private JsPromise event(String name, boolean rawName, ReadableArray rawParams, ReadableArray names,
                            ReadableArray values, ReadableArray types) {
        JsPromise promise = new JsPromise();
        tracking.firebaseEvent(name, rawName, rawParams, names, values, types, promise);
        return promise;
    }

    private JsPromise deviceToken() {
        JsPromise promise = new JsPromise();
        tracking.getDeviceToken(promise);
        return promise;
    }
}

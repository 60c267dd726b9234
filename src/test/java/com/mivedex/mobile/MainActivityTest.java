/*
 * Drives MainActivity under Robolectric. Launch shows the splash dialog, logs an agent token, sets
 * the tracking module's Firebase instance, builds the React context with every native module and
 * runs the JS app. Further tests cover hiding the splash, memory-trim events, new intents and
 * deferred deep links. Events sent to JS are checked as lines logged under the ReactNative tag.
 */
package com.mivedex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.facebook.applinks.AppLinkData;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mivedex.mobile.RunningApp.JsPromise;
import com.mivedex.mobile.modules.SplashScreen.SplashScreenModule;
import com.mivedex.mobile.modules.Tracking.TrackingModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Clears any deferred link a test recorded, so the next test's launch does not pick it up.
     */
    @After
    public void forgetDeferredLink() {
        AppLinkData.recordDeferredAppLink(null);
    }

    @Test
    public void appStartShowsSplashAndRunsReactWithEveryModule() {
        MainActivity activity = RunningApp.launch().get();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The first line under that tag must end with the configured token.
        assertTrue(RunningApp.logs("NewRelic").get(0).endsWith("with token local-new-relic-token"));
        // Tracking keeps the Firebase instance in a static field, which launch must set to the
        // app's instance.
        assertSame(FirebaseAnalytics.getInstance(activity),
                ReflectionHelpers.getStaticField(TrackingModule.class, "mFirebaseAnalytics"));
        // Each module's getName must equal the name it is looked up by, which is also the name JS
        // uses.
        for (String name : Arrays.asList("BLZBiometrics", "BoletoModule", "ConfigModule", "NotificationModule",
                "SplashScreenModule", "TrackingModule", "UtilsModule")) {
            assertEquals(name, RunningApp.module(name).getName());
        }
        // The React context must report the launched activity as its current one.
        assertSame(activity, RunningApp.reactContext().getCurrentActivity());
        // The first React log line shows the JS app started under its registered key.
        assertTrue(RunningApp.logs("ReactNative").get(0).startsWith("Running \"dalteren\""));
    }

    @Test
    public void splashHideDismissesTheSplash() {
        RunningApp.launch();
        Dialog splash = ShadowDialog.getLatestDialog();

        ((SplashScreenModule) RunningApp.module("SplashScreenModule")).hide();

        assertFalse(splash.isShowing());
    }

    @Test
    public void trimMemoryEmitsLowMemoryLevelsOnceReactRuns() {
        // Only created, with the main looper not yet run, so React is not up and a trim at this
        // point emits nothing.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals(Collections.emptyList(), RunningApp.logs("ReactNative"));

        // Idling lets React finish starting; clearing the log leaves only the trim events below.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLog.clear();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        // RUNNING_MODERATE is reported as RUNNING_LOW, UI_HIDDEN as UI_HIDDEN, COMPLETE as
        // CRITICAL, and an unmatched level, BACKGROUND + 1 = 41, as GENERIC.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND + 1);

        assertEquals(Arrays.asList(
                "emit LOW_MEMORY {message=RUNNING_LOW}",
                "emit LOW_MEMORY {message=UI_HIDDEN}",
                "emit LOW_MEMORY {message=CRITICAL}",
                "emit LOW_MEMORY {message=GENERIC}"), RunningApp.logs("ReactNative"));
    }

    @Test
    public void newIntentBecomesTheActivityIntent() {
        ActivityController<MainActivity> controller = RunningApp.launch();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mivedex://orders/1"));

        // The activity must replace getIntent with the new intent, so later reads see the link
        // instead of the launcher intent.
        controller.newIntent(link);

        assertSame(link, controller.get().getIntent());
    }

    @Test
    public void deferredDeepLinkBeforeReactRunsIsKeptForJsOnce() {
        // Recorded before launch, so the link arrives before React is running.
        AppLinkData.recordDeferredAppLink(Uri.parse("mivedex://promo/7"));
        RunningApp.launch();
        TrackingModule tracking = (TrackingModule) RunningApp.module("TrackingModule");

        JsPromise first = new JsPromise();
        // The first read resolves the kept link and consumes it; the second rejects with the
        // module's code.
        tracking.getDeferredDeepLinkUri(first);
        JsPromise second = new JsPromise();
        tracking.getDeferredDeepLinkUri(second);

        assertEquals("mivedex://promo/7", first.value);
        assertEquals("TrackingModule deferredDeepLink", second.code);
        // A link that arrived before React ran is kept for JS to fetch, not emitted as an event.
        assertFalse(RunningApp.logs("ReactNative").toString().contains("DEFERRED_DEEP_LINK"));
    }

    @Test
    public void deferredDeepLinkWhileReactRunsGoesToJs() {
        RunningApp.launch();
        // After the first launch React is running, and no link has been recorded.
        assertFalse(RunningApp.logs("ReactNative").toString().contains("DEFERRED_DEEP_LINK"));
        AppLinkData.recordDeferredAppLink(Uri.parse("mivedex://promo/8"));

        // Relaunching while React already runs sends the new link straight to JS as an event.
        RunningApp.launch();

        assertTrue(RunningApp.logs("ReactNative").contains("emit DEFERRED_DEEP_LINK {message=mivedex://promo/8}"));
        JsPromise kept = new JsPromise();
        ((TrackingModule) RunningApp.module("TrackingModule")).getDeferredDeepLinkUri(kept);
        // An emitted link is not also kept, so fetching it afterwards does not resolve.
        assertFalse(kept.resolved);
    }
}

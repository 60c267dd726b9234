/*
 * Hosts the React Native root component named "dalteren" and wires native start-up work around it.
 * It shows the splash dialog, sets up Firebase Analytics and New Relic, then fetches a deferred
 * Facebook app link. It also turns memory-trim callbacks into a coarse level string for JS. The
 * deferred link and the memory events both depend on getReactContext. A link that arrives before
 * React has a context is stored in TrackingModule. Memory events that arrive before then are
 * dropped.
 */
package com.mivedex.mobile;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.mivedex.mobile.modules.SplashScreen.SplashScreenModule;
import com.mivedex.mobile.modules.Tracking.TrackingModule;
import com.mivedex.mobile.modules.Utils.RNUtils;
import com.facebook.applinks.AppLinkData;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.newrelic.agent.android.NewRelic;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

public class MainActivity extends ReactActivity implements ComponentCallbacks2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, which starts loading the React app, so the dialog covers the
        // screen while the JS bundle loads.
        SplashScreenModule.show(this);

        // Passing null instead of savedInstanceState means no saved view state is restored when
        // the activity is recreated.
        super.onCreate(null);

        TrackingModule.setFirebaseAnalytics(FirebaseAnalytics.getInstance(this));
        // The New Relic token is read from a string resource, not hard-coded here.
        NewRelic.withApplicationToken(getString(R.string.NewRelicApplicationToken)).start(this.getApplication());

        handleDeferredDeepLink();
    }

    @Override
    protected String getMainComponentName() {
        return "dalteren";
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected ReactRootView createRootView() {
                return new RNGestureHandlerEnabledRootView(MainActivity.this);
            }
        };
    }

    /**
     * Returns null when there is no instance manager or its React context has not been created
     * yet, so every caller must check for null.
     */
    private ReactContext getReactContext() {
        ReactInstanceManager reactInstanceManager = getReactInstanceManager();
        return reactInstanceManager == null ? null : reactInstanceManager.getCurrentReactContext();
    }

    private void handleDeferredDeepLink() {

        // The fetch is asynchronous, so the callback may run before or after React is up; the two
        // branches below cover both cases.
        AppLinkData.fetchDeferredAppLinkData(this,
                appLinkData -> {
                    if (appLinkData == null) {
                        return;
                    }

                    final Uri targetUri = appLinkData.getTargetUri();
                    if (targetUri == null) {
                        return;
                    }

                    final String targetUriStr = targetUri.toString();
                    final ReactContext reactContext = getReactContext();

                    if (reactContext == null) {
                        // React is not up yet; keep the link until it asks for it
                        TrackingModule.setDeferredDeepLinkUri(targetUriStr);
                    } else {

                        RNUtils.emitEvent(reactContext, RNUtils.DEFERRED_DEEP_LINK_EVENT, targetUriStr);
                    }
                }
        );
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, a later getIntent() would still return the intent that first launched
        // the activity rather than this newer one.
        setIntent(intent);
    }

    @Override
    public void onTrimMemory(int level) {
        ReactContext reactContext = getReactContext();
        // With no React context there is no JS side to notify, so the trim level is dropped.
        if (reactContext == null) {
            return;
        }

        String levelStr;
        // Maps trim levels onto four strings: all three RUNNING_* levels give
        // LOW_MEMORY_LEVEL_RUNNING_LOW, and UI_HIDDEN gives UI_HIDDEN. BACKGROUND, MODERATE and
        // COMPLETE give CRITICAL, and any other value gives GENERIC.
        switch (level) {
            case TRIM_MEMORY_RUNNING_MODERATE:
            case TRIM_MEMORY_RUNNING_LOW:
            case TRIM_MEMORY_RUNNING_CRITICAL:
                levelStr = RNUtils.LOW_MEMORY_LEVEL_RUNNING_LOW;
                break;
            case TRIM_MEMORY_UI_HIDDEN:
                levelStr = RNUtils.LOW_MEMORY_LEVEL_UI_HIDDEN;
                break;
            case TRIM_MEMORY_BACKGROUND:
            case TRIM_MEMORY_MODERATE:
            case TRIM_MEMORY_COMPLETE:
                levelStr = RNUtils.LOW_MEMORY_LEVEL_CRITICAL;
                break;
            default:
                levelStr = RNUtils.LOW_MEMORY_LEVEL_GENERIC;
        }

        RNUtils.emitEvent(reactContext, RNUtils.LOW_MEMORY_EVENT, levelStr);
    }
}

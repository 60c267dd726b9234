/*
 * Hosts React Native for the app and starts the push SDKs when the process starts. The host built
 * in the field gives React its package list. Each package contributes native modules that JS
 * reaches by name, and the tests look up all seven of those names in the running context.
 * Application.onCreate runs before any activity is created, so both takeoffs finish before the
 * first screen.
 */
package com.mivedex.mobile;

import android.app.Application;

import com.mivedex.mobile.modules.Boleto.BoletoPackage;
import com.mivedex.mobile.modules.Config.ConfigPackage;
import com.mivedex.mobile.modules.Notification.NotificationPackage;
import com.mivedex.mobile.modules.SplashScreen.SplashScreenPackage;
import com.mivedex.mobile.modules.Tracking.TrackingPackage;
import com.mivedex.mobile.modules.Utils.UtilsPackage;
import com.mivedex.mobile.services.Notification.NotificationHelper;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.urbanairship.Autopilot;

import java.util.Arrays;
import java.util.List;

import br.com.dalteren.reactlibrary.BLZBiometricsPackage;

/**
 * The React host: its packages create every native module that JS calls.
 */
public class MainApplication extends Application implements ReactApplication {

    /**
     * Built with the application as its context. getReactNativeHost returns this one instance on
     * every call, so every caller shares the same instance manager and React context.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // A module whose package is left out of this list cannot be found by name from JS, and
            // RunningApp.module cannot find it either.
            return Arrays.asList(
                    new BLZBiometricsPackage(),
                    new BoletoPackage(),
                    new ConfigPackage(),
                    new NotificationPackage(),
                    new SplashScreenPackage(),
                    new TrackingPackage(),
                    new UtilsPackage()
            );
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        // The superclass runs first; both takeoffs then run on the main thread before the first
        // activity is created.
        super.onCreate();
        // Marketing Cloud takes off here, Airship through the manifest's autopilot; each checks
        // SALESFORCE_ENABLED itself.
        NotificationHelper.takeoff(this);
        Autopilot.automaticTakeOff(this);
    }
}

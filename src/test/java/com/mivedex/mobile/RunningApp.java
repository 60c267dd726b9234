package com.mivedex.mobile;

import android.content.Context;
import android.content.Intent;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.mivedex.mobile.modules.Notification.NotificationModule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Plays Android and JS for the tests: launches MainActivity from the launcher intent in the
 * MainApplication that Robolectric created, and finds modules in the running React context by
 * name, as JS does.
 */
public final class RunningApp {

    private RunningApp() {
    }

    /**
     * Robolectric keeps static fields from one test to the next; a new process has JS not yet
     * ready for notifications.
     */
    public static void freshProcess() {
        ReflectionHelpers.setStaticField(NotificationModule.class, "isReactReady", false);
    }

    public static ActivityController<MainActivity> launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    public static ReactContext reactContext() {
        return ((ReactApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    public static NativeModule module(String name) {
        return reactContext().getNativeModule(name);
    }

    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** A JS promise: records how the native call settled it. */
    public static final class JsPromise implements Promise {

        public boolean settled;
        public boolean resolved;
        public Object value;
        public String code;
        public String message;

        @Override
        public void resolve(Object value) {
            settled = resolved = true;
            this.value = value;
        }

        @Override
        public void reject(String code, String message) {
            settled = true;
            this.code = code;
            this.message = message;
        }
    }
}

/*
 * Shows a full-screen, non-cancelable splash dialog over the main activity and lets JS dismiss it
 * through hide. The dialog and a weak reference to the activity are static, so the static show
 * called from native code and the hide called by JS share them. Both touch the dialog only inside
 * runOnUiThread.
 */
package com.mivedex.mobile.modules.SplashScreen;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;

import com.mivedex.mobile.R;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.lang.ref.WeakReference;

public class SplashScreenModule extends ReactContextBaseJavaModule {

    private static Dialog splashDialog;
    private static WeakReference<Activity> mainActivityRef;

    SplashScreenModule(final ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SplashScreenModule";
    }

    @ReactMethod
    public void hide() {
        // If React has no current activity, hide falls back to the activity saved by show.
        Activity activity = getCurrentActivity();

        if (activity == null) {
            activity = mainActivityRef != null ? mainActivityRef.get() : null;
        }

        // With no activity or no dialog, nothing happens, and a dialog that is still showing stays
        // up.
        if (activity != null && splashDialog != null) {
            final Activity activityFinal = activity;

            activity.runOnUiThread(() -> {
                boolean isDestroyed = false;

                // isDestroyed exists only from API 17, so older devices rely on the isFinishing
                // check alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    isDestroyed = activityFinal.isDestroyed();

                // The dismiss is skipped when the activity is finishing or destroyed. The field is
                // cleared either way, so later hide calls do nothing.
                if (!activityFinal.isFinishing() && !isDestroyed) {
                    if (splashDialog != null && splashDialog.isShowing()) {
                        splashDialog.dismiss();
                    }
                }

                splashDialog = null;
            });
        }
    }

    public static void show(Activity activity) {
        // Held weakly so the static field does not keep the activity from being collected.
        mainActivityRef = new WeakReference<>(activity);
        activity.runOnUiThread(() -> {
            // Each call builds a new dialog and replaces the stored one. A dialog still showing
            // from an earlier call is dismissed first, unless its activity is already destroyed.
            if (splashDialog != null && splashDialog.isShowing() && !splashDialog.getOwnerActivity().isDestroyed()) {
                splashDialog.dismiss();
            }
            splashDialog = new Dialog(activity, R.style.AppTheme_SplashScreen);
            splashDialog.setOwnerActivity(activity);
            splashDialog.setContentView(R.layout.splash_screen);
            // Non-cancelable, so the back button cannot close it and only hide does.
            splashDialog.setCancelable(false);

            // A freshly built dialog is never showing, so in practice this only checks that the
            // activity is not finishing.
            if (!splashDialog.isShowing() && !activity.isFinishing()) {
                splashDialog.show();
            }
        });
    }
}

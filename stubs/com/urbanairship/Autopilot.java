// Stand-in for Airship's Autopilot, a push service. automaticTakeOff creates the autopilot class
// that the manifest's meta-data "com.urbanairship.autopilot" names; Airship takes off only where
// it allows early take-off, and then calls onAirshipReady.
package com.urbanairship;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class Autopilot {

    private static final String AUTOPILOT_META_DATA = "com.urbanairship.autopilot";

    public static void automaticTakeOff(Application application) {
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            String className = info.metaData == null ? null : info.metaData.getString(AUTOPILOT_META_DATA);
            if (className == null) {
                return;
            }
            Autopilot autopilot = (Autopilot) Class.forName(className).getDeclaredConstructor().newInstance();
            if (autopilot.allowEarlyTakeOff(application)) {
                autopilot.onAirshipReady(UAirship.takeOff(application));
            }
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            Log.e(UAirship.TAG, "Autopilot failed", e);
        }
    }

    public boolean allowEarlyTakeOff(Context context) {
        return true;
    }

    public void onAirshipReady(UAirship airship) {
    }
}

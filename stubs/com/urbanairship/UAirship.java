// Stand-in for Airship's UAirship, a push service: the instance that take-off makes. Take-off is
// logged under the tag "Airship".
package com.urbanairship;

import android.app.Application;
import android.util.Log;

import com.urbanairship.analytics.Analytics;

public class UAirship {

    public static final String TAG = "Airship";
    private static UAirship sSharedAirship;

    private final Analytics mAnalytics = new Analytics();

    static UAirship takeOff(Application application) {
        Log.i(TAG, "Airship took off for " + application.getPackageName());
        sSharedAirship = new UAirship();
        return sSharedAirship;
    }

    public static UAirship shared() {
        if (sSharedAirship == null) {
            throw new IllegalStateException("Take off must be called before shared()");
        }
        return sSharedAirship;
    }

    public Analytics getAnalytics() {
        return mAnalytics;
    }
}

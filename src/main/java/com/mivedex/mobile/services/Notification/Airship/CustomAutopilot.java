/*
 * Airship startup hook that runs Airship only when the Salesforce build flag is off. Its static
 * entry points pass Firebase messages and token refreshes to Airship's Firebase integration.
 */
package com.mivedex.mobile.services.Notification.Airship;

import android.content.Context;

import com.mivedex.mobile.BuildConfig;
import com.google.firebase.messaging.RemoteMessage;
import com.urbanairship.UAirship;
import com.urbanairship.push.fcm.AirshipFirebaseIntegration;
import com.urbanairship.reactnative.ReactAutopilot;

public class CustomAutopilot extends ReactAutopilot {
    @Override
    public boolean allowEarlyTakeOff(Context context) {
        // Early takeoff is allowed only when Airship is the active push provider.
        return isAirshipEnabled();
    }

    @Override
    public void onAirshipReady(UAirship airship) {
        if (isAirshipEnabled()) {
            // The parent's ready handling runs only when Airship is enabled; otherwise this
            // callback does nothing.
            super.onAirshipReady(airship);
        }
    }

    private boolean isAirshipEnabled() {
        return !BuildConfig.SALESFORCE_ENABLED;
    }

    public static void onFcmMessage(Context context, RemoteMessage remoteMessage) {
        AirshipFirebaseIntegration.processMessageSync(context, remoteMessage);
    }

    public static void onFcmToken(Context context) {
        // Only the context is passed on; the new token value itself is not forwarded.
        AirshipFirebaseIntegration.processNewToken(context);
    }
}

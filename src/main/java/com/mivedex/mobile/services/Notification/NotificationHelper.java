/*
 * Routes push work to one of two providers, chosen by the SALESFORCE_ENABLED build flag: Marketing
 * Cloud when it is true, Airship when it is false. Messages and tokens go to whichever provider is
 * active, while takeoff starts only Marketing Cloud.
 */
package com.mivedex.mobile.services.Notification;

import android.app.Application;
import android.content.Context;

import com.mivedex.mobile.BuildConfig;
import com.mivedex.mobile.services.Notification.Airship.CustomAutopilot;
import com.mivedex.mobile.services.Notification.Salesforce.MarketingCloudHelper;
import com.google.firebase.messaging.RemoteMessage;

public class NotificationHelper {

    private static boolean isSalesforceEnabled() {
        return BuildConfig.SALESFORCE_ENABLED;
    }

    public static void onFcmMessage(Context context, RemoteMessage remoteMessage) {
        if (isSalesforceEnabled()) {
            MarketingCloudHelper.onFcmMessage(remoteMessage);
        } else {
            CustomAutopilot.onFcmMessage(context, remoteMessage);
        }
    }

    public static void onFcmToken(Context context, String token) {
        if (isSalesforceEnabled()) {
            // Marketing Cloud receives the token string, while the Airship path receives only the
            // context.
            MarketingCloudHelper.onFcmToken(token);
        } else {
            CustomAutopilot.onFcmToken(context);
        }
    }

    public static void takeoff(Application application) {
        // When the flag is false this does nothing, and Airship startup is left to
        // CustomAutopilot.
        if (isSalesforceEnabled()) {
            MarketingCloudHelper.takeoff(application);
        }
    }
}

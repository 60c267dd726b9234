// Stand-in for Airship's FCM integration, a push service: each message and token refresh it is
// handed is logged under the tag "Airship".
package com.urbanairship.push.fcm;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.urbanairship.UAirship;

public class AirshipFirebaseIntegration {

    public static void processMessageSync(Context context, RemoteMessage message) {
        Log.i(UAirship.TAG, "processMessage " + message.getData());
    }

    public static void processNewToken(Context context) {
        Log.i(UAirship.TAG, "processNewToken");
    }
}

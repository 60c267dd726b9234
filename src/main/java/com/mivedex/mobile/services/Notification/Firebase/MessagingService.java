/*
 * Firebase messaging service that hands each incoming message and each new token to
 * NotificationHelper, together with the application context, and NotificationHelper picks the push
 * provider.
 */
package com.mivedex.mobile.services.Notification.Firebase;

import com.mivedex.mobile.services.Notification.NotificationHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The application context is passed on rather than the service itself.
        NotificationHelper.onFcmMessage(getApplicationContext(), remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        NotificationHelper.onFcmToken(getApplicationContext(), token);
    }
}

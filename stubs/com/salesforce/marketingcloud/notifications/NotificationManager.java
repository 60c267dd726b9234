// Stand-in for Salesforce Marketing Cloud's NotificationManager, a push service: the SDK's default
// notification channel and the app's providers of channel and tap intent.
package com.salesforce.marketingcloud.notifications;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationManager {

    public static final String DEFAULT_CHANNEL_ID = "marketing_cloud_default";

    /** Creates the default channel where it is missing, and gives its id. */
    public static String createDefaultNotificationChannel(Context context) {
        context.getSystemService(android.app.NotificationManager.class).createNotificationChannel(
                new NotificationChannel(DEFAULT_CHANNEL_ID, "Marketing", android.app.NotificationManager.IMPORTANCE_DEFAULT));
        return DEFAULT_CHANNEL_ID;
    }

    public interface NotificationLaunchIntentProvider {

        PendingIntent getNotificationPendingIntent(Context context, NotificationMessage notificationMessage);
    }

    public interface NotificationChannelIdProvider {

        String getNotificationChannelId(Context context, NotificationMessage notificationMessage);
    }
}

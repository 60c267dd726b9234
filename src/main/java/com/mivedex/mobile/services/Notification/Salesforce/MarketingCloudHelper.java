/*
 * Sets up the Salesforce Marketing Cloud SDK and passes Firebase push traffic to it. takeoff
 * builds notification options and a config from string resources, then starts the SDK. The options
 * point back to the providers here to get each notification's channel and tap intent. Messages and
 * tokens are handed over inside requestSdk callbacks, which receive the SDK instance. Tapping a
 * notification opens NotificationClickActivity with the message attached.
 */
package com.mivedex.mobile.services.Notification.Salesforce;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mivedex.mobile.R;
import com.mivedex.mobile.modules.Utils.RNUtils;
import com.google.firebase.messaging.RemoteMessage;
import com.salesforce.marketingcloud.InitializationStatus;
import com.salesforce.marketingcloud.MarketingCloudConfig;
import com.salesforce.marketingcloud.MarketingCloudSdk;
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;
import com.salesforce.marketingcloud.notifications.NotificationManager;
import com.salesforce.marketingcloud.notifications.NotificationMessage;

public class MarketingCloudHelper {

    /**
     * Ignores the message and returns the SDK's default channel, so every notification uses the
     * same channel.
     */
    private static String channelIdProvider(Context context, NotificationMessage notificationMessage) {
        return NotificationManager.createDefaultNotificationChannel(context);
    }

    public static void onFcmMessage(RemoteMessage remoteMessage) {
        // The message is handled inside the callback once requestSdk supplies the SDK instance.
        MarketingCloudSdk.requestSdk(sdk -> sdk.getPushMessageManager().handleMessage(remoteMessage));
    }

    public static void onFcmToken(String token) {
        MarketingCloudSdk.requestSdk(sdk -> sdk.getPushMessageManager().setPushToken(token));
    }

    private static void onMarketingCloudStatus(InitializationStatus status) {
        // Status callback given to init; it only logs the status value under a fixed tag.
        Log.d("SF Marketing Cloud", "Status = " + status.status().toString());
    }

    private static PendingIntent launchIntentProvider(Context context, NotificationMessage notificationMessage) {
        Intent intent = new Intent(context, NotificationClickActivity.class);
        // The whole message is stored as a parcelable extra under the shared key so the click
        // activity can read its payload. With FLAG_UPDATE_CURRENT, an existing matching
        // PendingIntent is kept but gets this intent's extras.
        intent.putExtra(RNUtils.NOTIFICATION_INTENT_EXTRA, notificationMessage);

        // A request code per message gives each notification its own PendingIntent, so a tap
        // delivers that notification's message.
        return PendingIntent.getActivity(
          context,
          notificationMessage.hashCode(),
          intent,
          PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    public static void takeoff(Application application) {
        // The icon, tap-intent provider and channel provider are bundled here and attached to the
        // config below.
        NotificationCustomizationOptions notificationCustomizationOptions = NotificationCustomizationOptions
          .create(
            R.drawable.push_notification_icon_white,
            MarketingCloudHelper::launchIntentProvider,
            MarketingCloudHelper::channelIdProvider
          );

        // The app ID and access token are read from string resources, not from code.
        String applicationId = application.getString(R.string.SalesforceAppID);
        String accessToken = application.getString(R.string.SalesforceAccessToken);

        // Starts the SDK with analytics on and reports the result to onMarketingCloudStatus; the
        // sender ID and server URL are also read from resources.
        MarketingCloudSdk.init(
          application,
          MarketingCloudConfig
            .builder()
            .setApplicationId(applicationId)
            .setAccessToken(accessToken)
            .setSenderId(application.getString(R.string.FCMSenderID))
            .setMarketingCloudServerUrl(application.getString(R.string.SalesforceCloudUrl))
            .setNotificationCustomizationOptions(notificationCustomizationOptions)
            .setAnalyticsEnabled(true)
            .build(application),
          MarketingCloudHelper::onMarketingCloudStatus
        );
    }
}

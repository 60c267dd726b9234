// Stand-in for Salesforce Marketing Cloud's PushMessageManager, a push service. handleMessage posts
// an Android notification for the message (its "title" and "alert") with the customization
// options' small icon, channel and launch intent; setPushToken keeps the token and logs it under
// the tag "MarketingCloud".
package com.salesforce.marketingcloud.messages.push;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;
import com.salesforce.marketingcloud.notifications.NotificationMessage;

public class PushMessageManager {

    private final Context mContext;
    private final NotificationCustomizationOptions mOptions;
    private int mNextNotificationId = 1;
    private String mPushToken;

    public PushMessageManager(Context context, NotificationCustomizationOptions options) {
        mContext = context;
        mOptions = options;
    }

    public boolean handleMessage(RemoteMessage remoteMessage) {
        NotificationMessage message = new NotificationMessage(remoteMessage.getData());
        Notification notification =
                new Notification.Builder(mContext, mOptions.channelIdProvider.getNotificationChannelId(mContext, message))
                        .setSmallIcon(mOptions.smallIconResId)
                        .setContentTitle(message.payload().get("title"))
                        .setContentText(message.payload().get("alert"))
                        .setContentIntent(mOptions.launchIntentProvider.getNotificationPendingIntent(mContext, message))
                        .setAutoCancel(true)
                        .build();
        mContext.getSystemService(android.app.NotificationManager.class).notify(mNextNotificationId++, notification);
        return true;
    }

    public void setPushToken(String pushToken) {
        mPushToken = pushToken;
        Log.i("MarketingCloud", "Push token set: " + mPushToken);
    }
}

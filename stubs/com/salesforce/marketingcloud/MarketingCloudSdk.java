// Stand-in for Salesforce Marketing Cloud's SDK, a push service. init keeps the config and reports
// SUCCESS where the application id, access token, sender id and server URL are all set, else
// FAILED; requestSdk hands the SDK over once it is initialised.
package com.salesforce.marketingcloud;

import android.content.Context;
import android.text.TextUtils;

import com.salesforce.marketingcloud.messages.push.PushMessageManager;

import java.util.ArrayList;
import java.util.List;

public class MarketingCloudSdk {

    private static MarketingCloudSdk sInstance;
    private static final List<WhenReadyListener> sWaiting = new ArrayList<>();

    private final PushMessageManager mPushMessageManager;

    private MarketingCloudSdk(Context context, MarketingCloudConfig config) {
        mPushMessageManager = new PushMessageManager(context, config.notificationCustomizationOptions);
    }

    public static void init(Context context, MarketingCloudConfig config, InitializationListener listener) {
        boolean complete = !TextUtils.isEmpty(config.applicationId)
                && !TextUtils.isEmpty(config.accessToken)
                && !TextUtils.isEmpty(config.senderId)
                && !TextUtils.isEmpty(config.marketingCloudServerUrl);
        if (complete) {
            sInstance = new MarketingCloudSdk(context.getApplicationContext(), config);
            for (WhenReadyListener waiting : sWaiting) {
                waiting.ready(sInstance);
            }
            sWaiting.clear();
        }
        listener.complete(new InitializationStatus(
                complete ? InitializationStatus.Status.SUCCESS : InitializationStatus.Status.FAILED));
    }

    public static void requestSdk(WhenReadyListener listener) {
        if (sInstance == null) {
            sWaiting.add(listener);
        } else {
            listener.ready(sInstance);
        }
    }

    public PushMessageManager getPushMessageManager() {
        return mPushMessageManager;
    }

    public interface InitializationListener {

        void complete(InitializationStatus status);
    }

    public interface WhenReadyListener {

        void ready(MarketingCloudSdk sdk);
    }
}

// Stand-in for Salesforce Marketing Cloud's MarketingCloudConfig, a push service: the settings
// the SDK is initialised with.
package com.salesforce.marketingcloud;

import android.content.Context;

import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;

public final class MarketingCloudConfig {

    String applicationId;
    String accessToken;
    String senderId;
    String marketingCloudServerUrl;
    NotificationCustomizationOptions notificationCustomizationOptions;
    boolean analyticsEnabled;

    private MarketingCloudConfig() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private final MarketingCloudConfig mConfig = new MarketingCloudConfig();

        public Builder setApplicationId(String applicationId) {
            mConfig.applicationId = applicationId;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            mConfig.accessToken = accessToken;
            return this;
        }

        public Builder setSenderId(String senderId) {
            mConfig.senderId = senderId;
            return this;
        }

        public Builder setMarketingCloudServerUrl(String marketingCloudServerUrl) {
            mConfig.marketingCloudServerUrl = marketingCloudServerUrl;
            return this;
        }

        public Builder setNotificationCustomizationOptions(NotificationCustomizationOptions options) {
            mConfig.notificationCustomizationOptions = options;
            return this;
        }

        public Builder setAnalyticsEnabled(boolean analyticsEnabled) {
            mConfig.analyticsEnabled = analyticsEnabled;
            return this;
        }

        /**
         * The context is unused and every build returns the same config object, so setters called
         * after build still change it; the SDK's builder creates a new config.
         */
        public MarketingCloudConfig build(Context context) {
            return mConfig;
        }
    }
}

// Stand-in for Salesforce Marketing Cloud's NotificationMessage, a push service: a push message,
// with its data as the payload.
package com.salesforce.marketingcloud.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class NotificationMessage implements Parcelable {

    public static final Creator<NotificationMessage> CREATOR = new Creator<NotificationMessage>() {
        @Override
        public NotificationMessage createFromParcel(Parcel in) {
            Map<String, String> payload = new HashMap<>();
            in.readMap(payload, NotificationMessage.class.getClassLoader());
            return new NotificationMessage(payload);
        }

        @Override
        public NotificationMessage[] newArray(int size) {
            return new NotificationMessage[size];
        }
    };

    private final Map<String, String> mPayload;

    public NotificationMessage(Map<String, String> payload) {
        mPayload = payload;
    }

    public Map<String, String> payload() {
        return mPayload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the payload map is parceled here; the SDK's NotificationMessage also carries its own
     * fields such as title and alert.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(mPayload);
    }
}

/*
 * Screen opened by tapping a Marketing Cloud notification. It reads the message from its intent
 * and passes the payload to NotificationModule when both are present. It then opens MainActivity
 * and closes itself.
 */
package com.mivedex.mobile.services.Notification.Salesforce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivedex.mobile.MainActivity;
import com.mivedex.mobile.modules.Notification.NotificationModule;
import com.mivedex.mobile.modules.Utils.RNUtils;
import com.salesforce.marketingcloud.notifications.NotificationMessage;

import java.util.Map;

public class NotificationClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        NotificationMessage message = intent.getParcelableExtra(RNUtils.NOTIFICATION_INTENT_EXTRA);

        // A missing message or payload skips the hand-off, but the main screen still opens.
        if (message != null) {
            Map<String, String> payload = message.payload();

            if (payload != null) {
                NotificationModule.handlePushPayload(payload);
            }
        }

        Intent mainActivity = new Intent(this, MainActivity.class);

        startActivity(mainActivity);
        // Finishing removes this activity, so pressing back does not return to it.
        finish();
    }
}

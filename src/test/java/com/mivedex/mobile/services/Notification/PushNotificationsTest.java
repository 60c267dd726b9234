/*
 * Drives push handling through three parts of the app under Robolectric: the Firebase messaging
 * service, app startup and the notification-click activity. Each test checks which push provider
 * gets messages and tokens in the current build. Each test starts from a fresh process and uses a
 * three-key payload filled in before it. Provider work is seen through the log lines that
 * RunningApp.logs returns by tag and through the shadowed NotificationManager. A tap, whether on a
 * posted notification or on a hand-built payload intent, must start MainActivity and finish the
 * click activity. After that, a newly launched app must hand the tapped url back through
 * NotificationModule.getPushPayload.
 */
package com.mivedex.mobile.services.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.facebook.react.bridge.ReadableMap;
import com.google.firebase.messaging.RemoteMessage;
import com.mivedex.mobile.BuildConfig;
import com.mivedex.mobile.MainActivity;
import com.mivedex.mobile.R;
import com.mivedex.mobile.RunningApp;
import com.mivedex.mobile.RunningApp.JsPromise;
import com.mivedex.mobile.modules.Notification.NotificationModule;
import com.mivedex.mobile.modules.Utils.RNUtils;
import com.mivedex.mobile.services.Notification.Firebase.MessagingService;
import com.mivedex.mobile.services.Notification.Salesforce.NotificationClickActivity;
import com.salesforce.marketingcloud.notifications.NotificationMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Each expectation that depends on the build's push provider reads BuildConfig.SALESFORCE_ENABLED. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

    private Application app;
    private NotificationManager notificationManager;
    /**
     * JUnit makes a new test instance for each test, so this map starts empty each time before
     * startTheApp fills it.
     */
    private final Map<String, String> data = new HashMap<>();

    @Before
    public void startTheApp() {
        RunningApp.freshProcess();
        app = RuntimeEnvironment.getApplication();
        notificationManager = app.getSystemService(NotificationManager.class);
        data.put("title", "Mivedex");
        data.put("alert", "Seu boleto vence hoje");
        data.put("url", "mivedex://orders/9");
    }

    @Test
    public void fcmMessagesAndTokensReachTheBuildsPushProvider() {
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();

        service.onMessageReceived(new RemoteMessage(data));
        service.onNewToken("token-1");

        List<String> airship = RunningApp.logs("Airship");
        List<Notification> shown = shadowOf(notificationManager).getAllNotifications();
        // With Salesforce, the message becomes exactly one posted notification, the token reaches
        // Marketing Cloud, and nothing is logged under the Airship tag; otherwise nothing is
        // posted and the Airship tag logs both calls.
        if (BuildConfig.SALESFORCE_ENABLED) {
            assertEquals(1, shown.size());
            assertEquals(Collections.singletonList("Push token set: token-1"), RunningApp.logs("MarketingCloud"));
            assertTrue(airship.isEmpty());
        } else {
            assertEquals(0, shown.size());
            // The expected text is built with HashMap.toString, so it matches only if the service
            // logs the same map's string form.
            assertTrue(airship.contains("processMessage " + data));
            assertTrue(airship.contains("processNewToken"));
        }
    }

    @Test
    public void airshipTakesOffAtStartOnlyInTheDefaultVariant() {
        // Both Airship lines must appear at start in this order, and the Salesforce variant must
        // log neither of them.
        List<String> expected = BuildConfig.SALESFORCE_ENABLED ? Collections.emptyList()
                : Arrays.asList("Airship took off for com.mivedex.mobile", "React setup done");

        assertEquals(expected, RunningApp.logs("Airship"));
    }

    @Test
    public void notificationTapHandsThePayloadToJsAndOpensTheApp() {
        Intent tap;
        if (BuildConfig.SALESFORCE_ENABLED) {
            assertEquals(Collections.singletonList("Status = SUCCESS"), RunningApp.logs("SF Marketing Cloud"));
            MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
            service.onMessageReceived(new RemoteMessage(data));
            Map<String, String> newer = new HashMap<>(data);
            newer.put("url", "mivedex://orders/10");
            service.onMessageReceived(new RemoteMessage(newer));
            // The older of two notifications is tapped, and it keeps its own payload.
            Notification notification = shadowOf(notificationManager).getNotification(1);
            // The notification must carry the white push icon, a channel that was really created,
            // and the payload's alert as its text.
            assertEquals(R.drawable.push_notification_icon_white, notification.getSmallIcon().getResId());
            assertNotNull(notificationManager.getNotificationChannel(notification.getChannelId()));
            assertEquals("Seu boleto vence hoje", notification.extras.getString(Notification.EXTRA_TEXT));
            // The Intent saved inside the notification's PendingIntent becomes the launch intent
            // of the click activity, which is how the tap is simulated.
            tap = shadowOf(notification.contentIntent).getSavedIntent();
        } else {
            assertEquals(Collections.emptyList(), RunningApp.logs("SF Marketing Cloud"));
            // Without Salesforce nothing is posted, so the tap intent is built by hand, with the
            // payload wrapped as a NotificationMessage under the app's notification extra key.
            tap = new Intent(app, NotificationClickActivity.class)
                    .putExtra(RNUtils.NOTIFICATION_INTENT_EXTRA, new NotificationMessage(data));
        }

        assertOpensMainActivity(tap);
        // A tap whose intent has no payload extra at all must still open the app.
        assertOpensMainActivity(new Intent(app, NotificationClickActivity.class));

        // The app is launched only after both taps, so getPushPayload must still return orders/9
        // from the first tap, even though a second tap without a payload came after it.
        RunningApp.launch();
        JsPromise payload = new JsPromise();
        ((NotificationModule) RunningApp.module("NotificationModule")).getPushPayload(payload);
        assertEquals("mivedex://orders/9", ((ReadableMap) payload.value).getString("url"));
    }

    /**
     * Creates the click activity with the given intent, then checks that the next activity it
     * started is MainActivity and that it has called finish.
     */
    private void assertOpensMainActivity(Intent tap) {
        NotificationClickActivity click = Robolectric.buildActivity(NotificationClickActivity.class, tap).create().get();

        assertEquals(MainActivity.class.getName(), shadowOf(click).getNextStartedActivity().getComponent().getClassName());
        assertTrue(click.isFinishing());
    }
}

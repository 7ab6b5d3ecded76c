/*
 * Runs PushService against the MQTT broker with one package installed at version 1 and signed by
 * the certificate whose fingerprint the back end holds for that item. An interceptor on the broker
 * records each topic subscribed and unsubscribed, which is how the test sees the service's
 * connection at work. A published update first schedules an alarm; the test fires it and hands the
 * started service intent back to the same service controller, which then shows a notification that
 * opens the details screen. Once the package is removed, the same message only drops its topic,
 * and clearing the active network ends the connection thread.
 */
package com.valvidex.labs;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;

import com.valvidex.labs.services.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;
import stubs.Stands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push over MQTT: PushService subscribes to the installed items' topics on the broker, and an
 * update message for an installed, older item ends in an update notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final String PKG = "org.example.torchnotes";
    /**
     * Each installed item's topic is "app/" followed by its package name.
     */
    private static final String TOPIC = "app/" + PKG;
    /**
     * Version code 2 is newer than the installed version 1, so this message counts as an update.
     */
    private static final String UPDATE = "{\"uuid\":\"a1b2c3d4-0001\",\"app_name\":\"Torch Notes\",\"package_name\":\"" + PKG
            + "\",\"tab_type\":0,\"version_code\":2,\"build_id\":1002,\"release_type\":2}";

    /**
     * Filled from broker threads while the test thread reads it.
     */
    private final List<String> subscribed = new CopyOnWriteArrayList<>();
    private final List<String> unsubscribed = new CopyOnWriteArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by startWithInstalledApp and reused to deliver later intents to the same service.
     */
    private ServiceController<PushService> push;

    @Test
    public void updateOfInstalledAppNotifiesAndOfRemovedAppDropsTopic() throws Exception {
        startWithInstalledApp();

        Stands.publish(TOPIC, UPDATE);
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Polls until an alarm with the update action has been scheduled.
        assertTrue(Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return updateAlarm(alarms) != null;
            }
        }));
        // Firing sends the alarm's PendingIntent, which records a started service intent on the
        // application.
        alarms.fireAlarm(updateAlarm(alarms));
        // Robolectric does not run started services itself, so that intent goes to the existing
        // service with start id 2.
        push.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Exactly one notification, for the single update.
        assertEquals(1, shown.size());
        assertTrue(shadowOf(shown.get(0)).getContentTitle().toString().contains("Torch Notes"));
        // The saved intent is the one the notification's PendingIntent wraps.
        Intent details = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(PKG, details.getStringExtra("package_name"));

        // once the app is gone, a message on its topic drops the topic and notifies nothing
        shadowOf(app.getPackageManager()).deletePackage(PKG);
        Stands.publish(TOPIC, UPDATE);
        // The removal shows on the broker as an unsubscribe from the app's topic.
        assertTrue(Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return unsubscribed.contains(TOPIC);
            }
        }));
        // No alarm with the update action remains scheduled, so no new update was queued.
        assertEquals(null, updateAlarm(alarms));
        // Still only the earlier notification.
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size());

        // losing the network ends the connection and its thread
        final Thread connection = push.get().connection;
        // A null active network means no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The broadcast tells the service that connectivity changed, so it ends the connection.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return !connection.isAlive();
            }
        }));
    }

    /** Version 1 of the app installed, the main screen up and PushService subscribed to its topic. */
    private void startWithInstalledApp() throws Exception {
        // The broker must be running before the interceptor is added.
        Host.stands();
        Stands.broker.addInterceptHandler(new AbstractInterceptHandler() {
            public String getID() {
                return "push-test";
            }

            public void onSessionLoopError(Throwable error) {
            }

            public void onSubscribe(InterceptSubscribeMessage m) {
                subscribed.add(m.getTopicFilter());
            }

            public void onUnsubscribe(InterceptUnsubscribeMessage m) {
                unsubscribed.add(m.getTopicFilter());
            }
        });
        Signature signature = new Signature(new byte[]{5, 1, 9});
        // The item's fingerprint and the package's certificate match, so the package counts as
        // this item installed.
        Stands.backend.item("a1b2c3d4-0001").addProperty("fingerprint", Host.sha1(signature));
        Host.install(PKG, 1, signature);

        // The test expects launch to start PushService; that start is read back below.
        Host.launch(LabsLauncher.class);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), start.getComponent().getClassName());
        // Builds the service from that intent and delivers it with start id 1.
        push = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
        // Cleared so that the next started service read is the one the alarm starts.
        shadowOf(app).clearStartedServices();
        // The service connects on its own thread, so the test polls for the subscription.
        assertTrue(Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return subscribed.contains(TOPIC);
            }
        }));
    }

    /**
     * The first scheduled alarm whose PendingIntent holds an intent with the update action, or
     * null when there is none.
     */
    private static ShadowAlarmManager.ScheduledAlarm updateAlarm(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
            if ("xda_update_notification".equals(shadowOf(a.operation).getSavedIntent().getAction())) return a;
        return null;
    }
}

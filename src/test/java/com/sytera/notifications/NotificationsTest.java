/*
 * Tests of local and push notifications. What was scheduled is read from the shadow AlarmManager
 * and what was shown from the shadow NotificationManager. The public static helpers here are also
 * used by the plugin test in another package. Alarms are fired either by sending their
 * PendingIntent or through the shadow, followed by GameHost.idle() before the notification is
 * read.
 */
package com.sytera.notifications;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.sytera.GameHost;
import com.sytera.angrygranrun.GCMIntentService;
import com.sytera.angrygranrunbase.AVUnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    public static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) GameHost.context().getSystemService(Context.ALARM_SERVICE));
    }

    public static ShadowNotificationManager shown() {
        return shadowOf((android.app.NotificationManager) GameHost.context().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Gives null when no notification with this id is showing, so a missing one fails an
     * assertEquals instead of throwing.
     */
    public static String text(int id) {
        Notification n = shown().getNotification(id);
        return n == null ? null : shadowOf(n).getContentText().toString();
    }

    /** The scheduled alarm whose PendingIntent has this request code. */
    public static ScheduledAlarm alarm(int code) {
        // Returns the first match or null; request codes are how the tests tell the scheduled
        // notifications apart.
        for (ScheduledAlarm a : alarms().getScheduledAlarms())
            if (shadowOf(a.operation).getRequestCode() == code) return a;
        return null;
    }

    @Test
    public void scheduledAlarmsShowNotificationsWithAndWithoutTheActivity() throws Exception {
        // Taken before scheduling, so a trigger of at least now + 120000 ms proves the 120-second
        // delay is counted from the call.
        long now = System.currentTimeMillis();
        AVNotifications game = GameHost.start().getNotificationManager();
        // After the text come a delay in seconds, then an id, then a repeat interval in seconds.
        // 86400 s becomes 86400000 ms, and 2592000 s becomes 2592000000 ms, past the int range,
        // hence the long literal below.
        game.scheduleLocalNotification("Game", "once", 60);
        game.scheduleLocalNotification("Game", "seven", 120, 7);
        game.scheduleLocalNotification("Game", "daily", 30, 8, 86400);
        game.scheduleLocalNotification("Game", "monthly", 30, 9, 2592000);
        assertEquals(4, alarms().getScheduledAlarms().size());
        ScheduledAlarm daily = alarm(8), seven = alarm(7);
        assertEquals(86400000, daily.getIntervalMs());
        assertEquals(2592000000L, alarm(9).getIntervalMs());
        assertTrue(seven.getTriggerAtMs() >= now + 120000);
        seven.operation.send();
        GameHost.idle();
        assertEquals("seven", text(7));
        // With CurrentInstance cleared there is no current activity, and the daily alarm must
        // still produce its notification.
        AVUnityActivity.CurrentInstance = null;
        alarms().fireAlarm(daily);
        GameHost.idle();
        assertEquals("daily", text(8));

        // A fresh AVNotifications on a plain context clears both the scheduled alarms and the
        // shown notifications, without going through the activity's instance.
        new AVNotifications(GameHost.context()).clearAllLocalNotifications();
        assertEquals(0, alarms().getScheduledAlarms().size());
        assertEquals(0, shown().size());
    }

    @Test
    public void openingANotificationGivesTheGameItsMessage() {
        AVNotifications game = GameHost.start().getNotificationManager();
        // Both calls use id 3, so the second replaces the first; launching the game with the saved
        // tap intent must give the later text.
        game.showNotification("Game", "earlier", 3);
        game.showNotification("Game", "tap me", 3);
        Intent tap = shadowOf(shown().getNotification(3).contentIntent).getSavedIntent();
        assertEquals("tap me", GameHost.launch(tap).get().getNotificationManager().getNotificationsMessage());
    }

    /** Runs the service intent GCM's stand-in or receiver started, as Android would. */
    static void runService() {
        // Takes the next service start the app recorded, so each call consumes one start, and runs
        // that intent through GCMIntentService's create and startCommand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void pushRegistersShowsPushedMessagesAndUnregisters() throws Exception {
        AVNotifications game = GameHost.start().getNotificationManager();
        game.registerPushNotificationsWithSenderId("4711", "https://push.example/register");
        runService();
        // Registration finishes off the test thread, hence the wait for its one Unity message.
        GameHost.waitFor(() -> GameHost.unityMessages().size() == 1);
        assertTrue(game.isPushRegistered());
        // A second registration while already registered reports at once, without another service
        // run, with the same message as the first.
        game.registerPushNotificationsWithSenderId("4711", "https://push.example/register");
        List<String> heard = GameHost.unityMessages();
        assertTrue(heard.get(0).startsWith("AVNotificationManager.GcmidRegistered(4711"));
        assertEquals(heard.get(0), heard.get(1));

        // The category names the game's package. The service started in response is run by
        // runService, and the pushed text appears under notification id 1002036458.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Game").putExtra("message", "pushed");
        GameHost.context().sendBroadcast(push.addCategory("com.sytera.angrygranrun"));
        GameHost.idle();
        runService();
        GameHost.waitFor(() -> "pushed".equals(text(1002036458)));

        game.unregisterPushNotications();
        assertFalse(game.isPushRegistered());
    }
}

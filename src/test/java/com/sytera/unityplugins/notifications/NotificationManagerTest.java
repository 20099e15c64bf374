/*
 * One scenario through the Unity plugin's NotificationManager. getInstance returns the same object
 * on a second call, and the plugin opens store pages, checks installed packages and schedules
 * one-off and repeating notifications. Everything is checked through Robolectric's shadow
 * application and package manager and the alarm helpers in NotificationsTest.
 */
package com.sytera.unityplugins.notifications;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sytera.GameHost;
import com.sytera.angrygranrunbase.AVUnityActivity;
import com.sytera.notifications.NotificationsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class NotificationManagerTest {

    @Test
    public void pluginOpensStoreChecksAppsAndSchedulesNotifications() throws Exception {
        AVUnityActivity activity = GameHost.start();
        NotificationManager plugin = NotificationManager.getInstance(activity);
        GameHost.idle();
        assertSame(plugin, NotificationManager.getInstance(activity));

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        plugin.openStoreToRate();
        assertEquals("market://details?id=com.sytera.angrygranrun", app.getNextStartedActivity().getDataString());
        // From here on, started activities must resolve. With only an http browser registered, the
        // store link for another app is started as the http Play Store page.
        app.checkActivities(true);
        ComponentName browser = new ComponentName("com.browser", "com.browser.Open");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        PackageManager pm = activity.getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(browser);
        shadowOf(pm).addIntentFilterForActivity(browser, web);
        plugin.openStoreToApp("com.other.game");
        assertEquals("http://play.google.com/store/apps/details?id=com.other.game", app.getNextStartedActivity().getDataString());

        // Reports false until the package is installed in the shadow package manager.
        assertFalse(plugin.checkIfAppInstalled("com.other.game"));
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.game";
        shadowOf(pm).installPackage(other);
        assertTrue(plugin.checkIfAppInstalled("com.other.game"));

        // Times are strings of seconds since the epoch, and the alarm trigger is the same instant
        // in milliseconds; the repeat of "3600" seconds becomes 3600000 ms.
        long at = System.currentTimeMillis() / 1000 + 60;
        plugin.startNotification(1, "" + at, "Game", "one");
        plugin.StartRepeatingNotification(2, "" + at, "3600", "Game", "two");
        // 192835 and 192836 are the request codes of the alarms these two calls create, for
        // notification ids 1 and 2.
        assertEquals(at * 1000, NotificationsTest.alarm(192835).getTriggerAtMs());
        assertEquals(3600000, NotificationsTest.alarm(192836).getIntervalMs());
        NotificationsTest.alarm(192835).operation.send();
        NotificationsTest.alarm(192836).operation.send();
        GameHost.idle();
        assertEquals("one", NotificationsTest.text(1));
        assertEquals("two", NotificationsTest.text(2));
        // clearNotifications cancels the scheduled alarms too.
        plugin.clearNotifications();
        assertEquals(0, NotificationsTest.alarms().getScheduledAlarms().size());
    }
}

/*
 * Schedules, posts and cancels Android notifications for a Unity game, and handles GCM push
 * registration. Scheduled notifications are alarms that broadcast to AlarmReceiver through a
 * PendingIntent whose request code is the notification identifier. Shown notifications open the
 * app's launch activity. Every identifier scheduled or shown is added to a list kept in default
 * SharedPreferences, which the constructor loads, so clearAllLocalNotifications can cancel alarms
 * and posted notifications from earlier runs. Push registration keeps the server URL in a static
 * field and sends an existing registration id to the Unity object "AVNotificationManager".
 */
package com.sytera.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.sytera.NotificationInterface;
import com.sytera.activities.AlarmReceiver;
import com.sytera.angrygranrunbase.AVUnityActivity;
import com.sytera.angrygranrunbase.R;
import com.google.android.gcm.GCMRegistrar;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class AVNotifications implements NotificationInterface {

    /**
     * Static, so it is shared by all instances; it is only replaced once the device and manifest
     * checks in registration have passed.
     */
    private static String ServerUrl = "server url not set";
    private Context context;
    /**
     * Static; setAppOpenedNotificationString writes it and getNotificationsMessage reads it.
     */
    private static String appOpenedNotificationString = "";
    private String senderId = "";
    /**
     * In-memory copy of the stored identifiers; duplicates are possible because nothing checks
     * before adding.
     */
    private ArrayList<Integer> identifierList;

    public AVNotifications(Context context) {

        this.context = context;
        identifierList = getNotificationIdentifiers();
    }

    private ArrayList<Integer> getNotificationIdentifiers() {

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        // The key strings here must stay identical to those in setNotificationIdentifiers; an
        // element that is missing reads back as 0.
        int size = prefs.getInt("avnotfications_size", 0);

        for (int i = 0; i < size; i++) {
            arrayList.add(prefs.getInt("avnotifications_element" + i, 0));
        }
        return arrayList;
    }

    public static String getServerUrl() {
        return ServerUrl;
    }

    private void setNotificationIdentifiers(ArrayList<Integer> arrayList) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        // Only the first size elements are read back, so when a list shrinks, the older element
        // keys left behind are ignored; clearing three ids just writes size 0.
        editor.putInt("avnotfications_size", arrayList.size());
        for (int i = 0; i < arrayList.size(); i++) {

            editor.putInt("avnotifications_element" + i, arrayList.get(i));
        }
        // commit writes synchronously, so the list is stored before the method returns.
        editor.commit();
    }

    @Override
    public void clearAllLocalNotifications() {

        Log.v("AVNotifications", "clearAllLocalNotifications");

        System.out.println("notification cancel");
        AlarmManager alarmManager = (AlarmManager) context
                .getApplicationContext().getSystemService(
                        Context.ALARM_SERVICE);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The alarm is found again by matching this intent's component and the request code;
        // extras play no part in that match, so no title or message is needed here.
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);

        for (int i = 0; i < identifierList.size(); ++i) {

            PendingIntent sender = PendingIntent.getBroadcast(context,
                    identifierList.get(i), alarmIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // A failed cancel is swallowed so the loop still reaches the remaining identifiers.
            try {
                alarmManager.cancel(sender);
            } catch (Exception e) {
            }

            // The same id also removes any notification posted by showNotification.
            notificationManager.cancel(identifierList.get(i));
        }

        // Clearing and then persisting stores size 0, so the next load starts empty.
        identifierList.clear();
        setNotificationIdentifiers(identifierList);
    }

    public String getNotificationsMessage() {


        Log.v("AVNotifications", "appOpenedNotificationString: " + appOpenedNotificationString);
        return appOpenedNotificationString;
    }

    @Override
    public String getSenderId() {
        return senderId;
    }

    @Override
    public boolean isPushRegistered() {

        return GCMRegistrar.isRegistered(context);
    }

    @Override
    public void registerPushNotificationsWithSenderId(final String senderID, String gcmServerUrl) {

        Log.v("GCM", "Requesting for sender: '" + senderID + "' to server: " + gcmServerUrl);
        senderId = senderID;

        try {
            // Make sure the device has the proper dependencies.
            GCMRegistrar.checkDevice(context);

            // Make sure the manifest permissions was properly set
            GCMRegistrar.checkManifest(context);

            ServerUrl = gcmServerUrl;

            // Get GCM registration id
            final String regId = GCMRegistrar.getRegistrationId(context);

            // An empty id means there is no registration yet; otherwise the existing id is sent to
            // Unity straight away.
            if (regId.equals("")) {

                // Registration is not present, register now with GCM
                Log.v("GCM", "Requesting registration");
                GCMRegistrar.register(context, senderID);
            } else {

                Log.v("GCM", "Already registered: " + regId);
                UnityPlayer.UnitySendMessage("AVNotificationManager", "GcmidRegistered", regId);
            }


        } catch (Exception e) {
            // If a check throws, ServerUrl keeps its previous value and the error is only logged.
            Log.v("GCM", "Exception: " + e.getMessage());
            Log.v("GCM", "Exception: " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void scheduleLocalNotification(String title, String message,
                                          long seconds) {
        // Every call without an identifier shares this request code, so a new alarm replaces the
        // previous one.
        scheduleLocalNotification(title, message, seconds, 192834);
    }

    @Override
    public void scheduleLocalNotification(String title, String message,
                                          long seconds, int identifier) {
        scheduleLocalNotification(title, message, seconds, identifier, 0);
    }

    @Override
    public void scheduleLocalNotification(String title, String message,
                                          long seconds, int identifier, int repeatIntervalSeconds) {

        System.out.println("notification start " + message + "(" + identifier + ") / delay milliseconds: " + seconds * 1000);

        Intent myIntent = new Intent(AVUnityActivity.CurrentInstance, AlarmReceiver.class);
        myIntent.putExtra("title", title);
        myIntent.putExtra("message", message);
        myIntent.putExtra("identifier", identifier);
        myIntent.putExtra("NotificationId", "NotificationId");
        // seconds is a long, so the product cannot overflow int; for example, 60 gives now plus
        // 60000 ms.
        long futureInMillis = System.currentTimeMillis() + seconds * 1000;

        // Reusing an identifier replaces that earlier alarm, and FLAG_UPDATE_CURRENT swaps in the
        // new extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, identifier, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Zero or a negative interval schedules a single alarm.
        if (repeatIntervalSeconds > 0) {
            // The interval is multiplied as a long, for example 86400 seconds gives 86,400,000 ms
            // between repeats.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, futureInMillis, repeatIntervalSeconds * 1000L, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);
        }
        // The id is appended even if it is already in the list.
        identifierList.add(identifier);
        setNotificationIdentifiers(identifierList);
    }

    @Override
    public void setAppOpenedNotificationString(String string) {

        appOpenedNotificationString = string;
    }

    @Override
    public void showNotification(String title, String message) {
        // Calls without an identifier share this id, so each one replaces the notification
        // previously posted with it.
        showNotification(title, message, 1002036458);
    }

    @Override
    public void showNotification(String title, String message, int identifier) {

        Log.v("AVNotifications", "showNotification " + title + " / " + message);

        final String packageName = context.getPackageName();
        final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // These flags bring an existing activity instance to the front instead of stacking a new
        // one.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The message text travels to the opened activity as the NotificationId extra.
        launchIntent.putExtra("NotificationId", message);
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Using the identifier as the request code keeps a separate content intent for each
        // distinct id.
        PendingIntent intent = PendingIntent.getActivity(context, identifier, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification note = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setContentIntent(intent)
                .build();
        mNotifyMgr.notify(identifier, note);

        // Reloading from preferences first means ids stored by other instances are kept when the
        // list is written back.
        identifierList = getNotificationIdentifiers();
        identifierList.add(identifier);
        setNotificationIdentifiers(identifierList);
    }

    @Override
    public void unregisterPushNotications() {

        Log.v("GCM", "Unregistering push notifications");
        try {
            // Any failure while unregistering is ignored.
            GCMRegistrar.unregister(context);
        } catch (Exception e) {
        }
    }
}

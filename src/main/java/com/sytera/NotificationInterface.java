/*
 * Declares the notification calls the game can make: clearing, scheduling and showing local
 * notifications, optionally with an integer identifier and a repeat interval, registering for push
 * with a sender id and server URL, unregistering, querying that registration, and setting the
 * app-opened string.
 */
package com.sytera;

/**
 * The notification calls the game makes through AVUnityActivity.getNotificationManager().
 */
public interface NotificationInterface {

    void clearAllLocalNotifications();

    String getSenderId();

    boolean isPushRegistered();

    void registerPushNotificationsWithSenderId(String senderID, String gcmServerUrl);

    void scheduleLocalNotification(String title, String message, long seconds);

    void scheduleLocalNotification(String title, String message, long seconds, int identifier);

    void scheduleLocalNotification(String title, String message, long seconds, int identifier, int repeatIntervalSeconds);

    void setAppOpenedNotificationString(String string);

    void showNotification(String title, String message);

    void showNotification(String title, String message, int identifier);

    void unregisterPushNotications();
}

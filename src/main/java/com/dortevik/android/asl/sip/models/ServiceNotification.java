/*
 * An immutable pair of a foreground call service's notification and its id: both are set once in
 * the constructor and only read back through the getters, with no null check.
 */
package com.dortevik.android.asl.sip.models;

import android.app.Notification;

/**
 * The notification a foreground call service shows, with its id.
 */
public class ServiceNotification {

    private final int mNotificationId;
    private final Notification mNotification;

    public ServiceNotification(int notificationId, Notification notification) {
        mNotificationId = notificationId;
        mNotification = notification;
    }

    public int getNotificationId() {
        return mNotificationId;
    }

    public Notification getNotification() {
        return mNotification;
    }
}

/*
 * Holds a nullable list of pairs, each a notification identifier with its messaging notification
 * type, together with a cancel-all flag.
 */
package com.dortevik.android.asl.events;

import android.util.Pair;

import com.dortevik.android.asl.managers.interfaces.IMessagingManager;
import com.dortevik.android.asl.models.NotificationIdentifier;

import java.util.List;

import javax.annotation.Nullable;

public class MsgNotificationDeleteEvent {
    @Nullable
    private final List<Pair<NotificationIdentifier, IMessagingManager.MessagingNotificationType>> notifications;
    /**
     * Set independently of the list, so an event may carry both a list and a true flag, or a null
     * list and a false flag. Receivers must decide which one wins.
     */
    private final boolean needToCancelAll;

    public MsgNotificationDeleteEvent(@Nullable List<Pair<NotificationIdentifier, IMessagingManager.MessagingNotificationType>> notifications, boolean needToCancelAll) {
        this.notifications = notifications;
        this.needToCancelAll = needToCancelAll;
    }

    @Nullable
    public List<Pair<NotificationIdentifier, IMessagingManager.MessagingNotificationType>> getNotifications() {
        return notifications;
    }

    public boolean isNeedToCancelAll() {
        return needToCancelAll;
    }
}

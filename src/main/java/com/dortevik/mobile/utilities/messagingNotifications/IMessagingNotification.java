/*
 * Contract for posting a messaging notification for one thread, and for removing posts listed as
 * identifier and type pairs. Both cancel methods accept null or an empty list. Each implementation
 * decides whether cancelAll behaves differently from cancel.
 */
package com.dortevik.mobile.utilities.messagingNotifications;

import android.content.Context;
import android.util.Pair;

import com.dortevik.android.asl.managers.interfaces.IMessagingManager;
import com.dortevik.android.asl.models.NotificationIdentifier;
import com.dortevik.android.messaging.Message;
import com.dortevik.mobile.ui.messaging.MessagingContactData;

import java.util.List;

import javax.annotation.Nullable;

public interface IMessagingNotification {
    void show(Context context, MessagingContactData contactData, List<Message> messages, int requestCode,
              IMessagingManager.MessagingNotificationType notificationType, String boxId);

    void cancel(Context context, @Nullable List<Pair<NotificationIdentifier, IMessagingManager.MessagingNotificationType>> identifierList);

    void cancelAll(Context context, @Nullable List<Pair<NotificationIdentifier, IMessagingManager.MessagingNotificationType>> identifierList);
}

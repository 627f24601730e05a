package com.dortevik.android.asl.utils;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.IMessagingManager;
import com.dortevik.android.asl.models.DidsWithStatus;
import com.dortevik.android.messaging.Message;

/**
 * Writes the messaging (MM) entries of the client-side logs.
 */
public final class MMLogHelper {

    private MMLogHelper() {
    }

    private static ILoggerManager getLogger() {
        return (ILoggerManager) ServiceManager.getInstance().getManager("logger");
    }

    /** Logs the messaging status of the user's number. */
    public static void logMMMsgConfiguration(DidsWithStatus.DidStatus didStatus) {
        getLogger().logMMMsgConfiguration(didStatus);
    }

    /**
     * Logs a retry of messages left in a pending state.
     *
     * @param count how many messages are retried
     */
    public static void logMMMsgRetry(String localNumber, Message.State state, int count) {
        getLogger().logMMMsgRetry(localNumber, state != null ? state.name() : "", count);
    }

    public static void logMMMsgNotificationShow(IMessagingManager.MessagingNotificationType type) {
        getLogger().logCSLEventSystemLocalNotification("Messaging notification shown: " + typeName(type));
    }

    public static void logMMMsgNotificationSelected(IMessagingManager.MessagingNotificationType type) {
        getLogger().logCSLEventSystemLocalNotification("Messaging notification selected: " + typeName(type));
    }

    private static String typeName(IMessagingManager.MessagingNotificationType type) {
        return type != null ? type.getValue() : "";
    }
}

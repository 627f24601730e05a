/*
 * Builds the messages channel id by adding the postfix "office" to "notif_messages_", giving
 * "notif_messages_office".
 */
package com.dortevik.mobile.utilities;

public class NotificationChannelsHelper extends AbsNotificationChannelsHelper {

    private static final String NOTIFICATION_CHANNEL_MESSAGES_ID = "notif_messages_";

    public String getMessagesChannelId() {
        return NOTIFICATION_CHANNEL_MESSAGES_ID + getPostfix();
    }

    @Override
    String getPostfix() {
        return "office";
    }
}

/*
 * Carries a list of MessagingNotificationData entries. The field is not final, but no setter
 * exists, so it always keeps the list given to the constructor.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.models.MessagingNotificationData;

import java.util.List;

public class MsgNotificationShowEvent {
    private List<MessagingNotificationData> mNotificationsData;

    public MsgNotificationShowEvent(List<MessagingNotificationData> data) {
        mNotificationsData = data;
    }

    public List<MessagingNotificationData> getNotificationsData() {
        return mNotificationsData;
    }
}

/*
 * Receives the broadcast sent when a messaging notification is deleted, and hands its thread id,
 * box id and type to the messaging notification controller once the app has finished a quick
 * asynchronous initialization.
 */
package com.dortevik.mobile.ui.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortevik.android.asl.init.ApplicationInitializer;
import com.dortevik.android.asl.managers.interfaces.IMessagingManager;

public class NotificationDeleteReceiver extends BroadcastReceiver {

    /**
     * Action and extra keys that a delete intent must carry for this receiver to act on it.
     */
    public static final String ACTION_MSG_NOTIFICATION_DELETED = "com.dortevik.office2.MSG_NOTIFICATION_DELETED";
    public static final String EXTRA_NOTIFICATION_THREAD_ID = "notification_thread_id";
    public static final String EXTRA_NOTIFICATION_BOX_ID = "notification_box_id";
    public static final String EXTRA_NOTIFICATION_TYPE = "notification_type";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action check and the forwarding run inside the quickInitAsync callback, so the
        // controller is reached only after that initialization.
        ApplicationInitializer.INSTANCE.quickInitAsync(() -> {
            if (ACTION_MSG_NOTIFICATION_DELETED.equals(intent.getAction())) {
                final String threadId =
                        intent.getStringExtra(EXTRA_NOTIFICATION_THREAD_ID);
                final String boxId =
                        intent.getStringExtra(EXTRA_NOTIFICATION_BOX_ID);
                // An extra that is missing comes out as null and is passed through unchanged to
                // notificationDeleted.
                final IMessagingManager.MessagingNotificationType notificationType =
                        (IMessagingManager.MessagingNotificationType) intent.getSerializableExtra(EXTRA_NOTIFICATION_TYPE);

                MessagingNotificationController.getInstance().notificationDeleted(threadId, boxId, notificationType);
            }
        });
    }
}

/*
 * Handles the broadcasts sent when a chat or voicemail notification is removed, running the work
 * inside a callback given to ApplicationInitializer's quickInitAsync. The intent action is checked
 * against both constants in turn. The matching extra (a channel id or a voicemail box id) is then
 * read and passed on to the chat or voicemail notification code.
 */
package com.dortevik.mobile.ui.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortevik.android.asl.init.ApplicationInitializer;
import com.dortevik.mobile.notifications.NotificationsController;

public class NotificationDeleteReceiver extends BroadcastReceiver {
    public static final String ACTION_CHAT_NOTIFICATION_DELETED = "com.dortevik.office2.CHAT_NOTIFICATION_DELETED";
    public static final String ACTION_VM_NOTIFICATION_DELETED = "com.dortevik.office2.VM_NOTIFICATION_DELETED";

    public static final String EXTRA_CHAT_CHANNEL_ID = "notification_chat_channel_id";
    public static final String EXTRA_VM_BOX_ID = "notification_vm_box_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        ApplicationInitializer.INSTANCE.quickInitAsync(() -> {
            if (ACTION_CHAT_NOTIFICATION_DELETED.equals(intent.getAction())) {
                String channelId = intent.getStringExtra(EXTRA_CHAT_CHANNEL_ID);
                // A missing channel id skips the chat controller call entirely.
                if (channelId != null) {
                    ChatNotificationController.getInstance().onChatNotificationDeleted(channelId);
                }
            }

            if (ACTION_VM_NOTIFICATION_DELETED.equals(intent.getAction())) {
                String vmBoxId = intent.getStringExtra(EXTRA_VM_BOX_ID);
                // Unlike the chat branch, the box id is passed on even when the extra is absent
                // and therefore null.
                NotificationsController.cancelUnreadVoicemailsNotification(
                        context.getApplicationContext(), vmBoxId);
            }
        });
    }
}

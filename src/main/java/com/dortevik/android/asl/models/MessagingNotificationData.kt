/*
 * Bundles one thread's messages in a messaging box with the messaging notification type they
 * belong to, as an immutable value.
 */
package com.dortevik.android.asl.models

import com.dortevik.android.asl.managers.interfaces.IMessagingManager
import com.dortevik.android.messaging.Message
import com.dortevik.android.messaging.ThreadIdentifier

data class MessagingNotificationData(
    val boxId: String,
    val threadIdentifier: ThreadIdentifier,
    val messagingNotificationType: IMessagingManager.MessagingNotificationType,
    val messages: List<Message>
)

/*
 * Reacts to a scheduled-message push according to its state. A DELETED push removes that message
 * id through the scheduled messages manager, and a PENDING push asks the messaging manager to
 * fetch the delayed message. Any other state does nothing. Both calls run on a private IO scope,
 * so handleScheduledNotification returns at once, and both managers are looked up from
 * ServiceManager on every access.
 */
package com.dortevik.android.asl.managers

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.interfaces.IMessagingManager
import com.dortevik.android.asl.messaging.delayed.domain.DelayedMessageDomainModel
import com.dortevik.android.asl.messaging.delayed.domain.DelayedMessageState
import com.dortevik.android.asl.messaging.delayed.domain.ScheduledMessagesManager
import com.dortevik.android.asl.push.models.ScheduledMessagePushModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

class ScheduledMessagesHelper {
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    private val serviceManager
        get() = ServiceManager.instance
    private val messagingManager: IMessagingManager
        get() = serviceManager.getManager("messaging_manager") as IMessagingManager
    private val scheduledMessagesManager: ScheduledMessagesManager
        get() = (serviceManager.getManagerV2("scheduled_manager") as ScheduledMessagesManager)

    fun handleScheduledNotification(model: ScheduledMessagePushModel) {
        if (model.state == DelayedMessageState.DELETED) {
            coroutineScope.launch {
                scheduledMessagesManager.deleteScheduledMessages(listOf(model.id))
            }
        } else if (model.state == DelayedMessageState.PENDING) {
            coroutineScope.launch {
                // suspendCoroutine adapts the callback API: this coroutine stays suspended until
                // fetchDelayedMessage resumes the continuation, and the result it resumes with is
                // not read here.
                suspendCoroutine<Result<DelayedMessageDomainModel>?> { continuation ->
                    messagingManager.fetchDelayedMessage(model.id, continuation)
                }
            }
        }
    }
}

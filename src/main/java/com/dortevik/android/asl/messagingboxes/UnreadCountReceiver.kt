package com.dortevik.android.asl.messagingboxes

import com.dortevik.android.asl.events.UnreadMessagesCountReceivedEvent
import com.dortevik.android.asl.managers.ServiceManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.greenrobot.eventbus.Subscribe

/**
 * Receives the total unread message count that the messaging manager posts on the event bus and
 * keeps the latest one. It hears nothing until register() is called.
 */
class UnreadCountReceiver {

    private val _totalUnreadCount = MutableStateFlow(0)
    val totalUnreadCount: StateFlow<Int> = _totalUnreadCount.asStateFlow()

    private val eventBus get() = ServiceManager.instance.eventBus

    fun register() {
        // greenrobot EventBus throws if the same subscriber registers twice.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
    }

    fun unregister() {
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this)
        }
    }

    @Subscribe
    fun onUnreadMessagesCountReceived(event: UnreadMessagesCountReceivedEvent) {
        _totalUnreadCount.value = event.unreadCount
    }
}

/*
 * Tells whether a dialed number belongs to someone already on a call, using two sources. On
 * construction the receiver registers itself on the shared event bus. Each account-channels event
 * replaces the cached channel list. Lookups first match against that cache and then ask the
 * presence interactor. clear() unregisters it from the bus.
 */
package com.dortevik.mobile.v2.call.calltransfer.transferdialpad

import com.dortevik.android.asl.events.KazooAccountChannelsReceivedEvent
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.webapi.InCallPresence
import com.dortevik.android.asl.models.webapi.KazooExtensionInCallPresence
import com.dortevik.android.asl.userpresence.interactor.UserPresence
import com.dortevik.android.asl.userpresence.interactor.UserPresenceInteractor
import com.dortevik.android.asl.utils.formatPhoneNumber
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TransferDialpadEventReceiver {

    private val userPresenceInteractor = UserPresenceInteractor()

    /**
     * Empty until the first channels event arrives, so lookups before then rely only on presence
     * statuses.
     */
    private var kazooChannelData: List<KazooExtensionInCallPresence> = listOf()

    init {
        with(ServiceManager.getInstance().eventBus) {
            if (!isRegistered(this@TransferDialpadEventReceiver)) {
                register(this@TransferDialpadEventReceiver)
            }
        }
    }

    @Suppress("UNUSED")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountChannelsEvent(event: KazooAccountChannelsReceivedEvent) {
        kazooChannelData = event.list
    }

    // Falls back to the user presence status when no channel matches the number
    fun getCallPresence(phone: String): KazooExtensionInCallPresence? {
        // Only the typed number is formatted before comparing; cached phones are compared as
        // stored. The presence fallback builds its result with the unformatted number.
        return kazooChannelData.firstOrNull { formatPhoneNumber(phone) == it.phone }
            ?: if (userPresenceInteractor.getStatuses().getStatusByPhone(phone) == UserPresence.IN_CALL)
                KazooExtensionInCallPresence(InCallPresence.InCall, phone)
            else
                null
    }

    /**
     * Safe to call more than once, because it unregisters only while registered.
     */
    fun clear() {
        with(ServiceManager.getInstance().eventBus) {
            if (isRegistered(this@TransferDialpadEventReceiver)) {
                unregister(this@TransferDialpadEventReceiver)
            }
        }
    }
}

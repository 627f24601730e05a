package com.dortevik.android.asl.messagingboxes

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.events.GetDidsEvent
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.DidsWithStatus.DidStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.greenrobot.eventbus.Subscribe

/**
 * Keeps the messaging DID status of the current account for the messaging settings manager. It
 * starts from the status stored on the account and follows the GetDidsEvent that the DID fetch
 * posts; it hears nothing until register() is called.
 */
class DidStatusHandler {

    private val serviceManager get() = ServiceManager.instance

    private val _didStatusFlow = MutableStateFlow(DidStatus.NOT_INITIALIZED)
    val didStatusFlow: StateFlow<DidStatus> = _didStatusFlow.asStateFlow()

    val didStatus: DidStatus get() = _didStatusFlow.value

    fun register() {
        refresh()
        // greenrobot EventBus throws if the same subscriber registers twice.
        if (!serviceManager.eventBus.isRegistered(this)) {
            serviceManager.eventBus.register(this)
        }
    }

    fun unregister() {
        if (serviceManager.eventBus.isRegistered(this)) {
            serviceManager.eventBus.unregister(this)
        }
    }

    /**
     * Reads the status again from the current account; with no account it is NOT_AVAILABLE.
     */
    fun refresh() {
        val account = (serviceManager.getManager("account") as IAccountManager).currentAccount
        _didStatusFlow.value = account?.didStatus ?: DidStatus.NOT_AVAILABLE
    }

    @Subscribe
    fun onGetDidsEvent(event: GetDidsEvent) {
        // A fetch that failed before any status was set leaves the account's status in force.
        _didStatusFlow.value = event.didsWithStatus?.didStatus ?: return refresh()
    }
}

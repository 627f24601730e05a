/*
 * Turns EventBus contact and status events into CompanyContactsEvent values on eventsFlow.
 * Construction registers this receiver on the ServiceManager bus; the owner collects eventsFlow
 * and calls clear to unregister.
 */
package com.dortevik.mobile.ui.company.viewmodel

import com.dortevik.android.asl.events.ContactUpdEvent
import com.dortevik.android.asl.events.MattermostUserStatusUpdatedEvent
import com.dortevik.android.asl.managers.ServiceManager
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CompanyContactsEventsReceiver {
    /**
     * No replay and one buffered slot with drop-oldest, so tryEmit never suspends or fails; an
     * event emitted while nothing collects is lost.
     */
    private val _companyContactsEvent = MutableSharedFlow<CompanyContactsEvent>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val eventsFlow: Flow<CompanyContactsEvent> = _companyContactsEvent.asSharedFlow()

    init {
        ServiceManager.getInstance().eventBus.apply {
            // EventBus throws if the same subscriber registers twice, hence the check.
            if (!isRegistered(this@CompanyContactsEventsReceiver)) {
                register(this@CompanyContactsEventsReceiver)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMattermostUserStatusUpdatedEvent(event: MattermostUserStatusUpdatedEvent) {
        _companyContactsEvent.tryEmit(CompanyContactsEvent.ContactsStatusUpdated)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContactsUpdated(event: ContactUpdEvent) {
        _companyContactsEvent.tryEmit(CompanyContactsEvent.NativeContactsUpdated)
    }

    /**
     * Until this runs, the shared bus keeps a reference to this receiver and keeps delivering
     * events to it.
     */
    fun clear() {
        ServiceManager.getInstance().eventBus.apply {
            if (isRegistered(this@CompanyContactsEventsReceiver)) {
                unregister(this@CompanyContactsEventsReceiver)
            }
        }
    }
}

/*
 * Backs the incoming-call screen using the call and contacts managers. onStartScreen remembers the
 * first ringing call, records whether other calls exist and starts an async contact lookup for the
 * caller's number. The lookup answer comes back on the service event bus, where the inner
 * subscriber turns it into a name and avatar URI, or else falls back to the raw number. The accept
 * and decline actions use the remembered call's id. Accepting also routes to the active-call
 * screen. The subscriber is registered on construction and unregistered in onCleared.
 */
package com.dortevik.mobile.ui.v2.call.callincoming.viewmodel

import android.net.Uri
import android.provider.ContactsContract

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dortevik.android.asl.events.ContactGetByNumberEvent
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.managers.interfaces.IContactsManager
import com.dortevik.android.asl.sip.isRinging
import com.dortevik.android.asl.sip.models.CallInfoContaiter
import com.dortevik.mobile.ui.v2.call.callincoming.IncomingCallRouter
import com.dortevik.mobile.ui.v2.call.callincoming.IncomingCallViewState

import javax.inject.Inject

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IncomingCallViewModelImpl @Inject constructor() : ViewModel(), IncomingCallViewModel {
    private val serviceManager: ServiceManager = ServiceManager.getInstance()
    private val callManager: ICallManager = serviceManager.getManager("call") as ICallManager
    private val contactsManager: IContactsManager = serviceManager.getManager("contacts") as IContactsManager
    private val subsciber = IncomingCallSubscriber()
    /**
     * Null until onStartScreen, and it stays null if no call is ringing. In that case all three
     * actions do nothing.
     */
    private var callInfoContainer: CallInfoContaiter? = null
    /**
     * Optional. Only navigation after accepting depends on it.
     */
    private var router: IncomingCallRouter? = null

    override val viewState: MutableLiveData<IncomingCallViewState> = MutableLiveData()

    init {
        subsciber.registerSubscriber()
    }

    override fun setRouter(router: IncomingCallRouter) {
        this.router = router
    }

    override fun onStartScreen() {
        val calls = callManager.calls
        // If several calls are ringing, only the first one is handled.
        callInfoContainer = calls.firstOrNull(CallInfoContaiter::isRinging)
        // Copying keeps any name and avatar set by an earlier lookup. Example: one held call plus
        // one ringing call gives a size of 2, so isMultilineCall is true.
        viewState.value = viewState.value?.copy(isMultilineCall = calls.size > 1) ?: IncomingCallViewState(isMultilineCall = calls.size > 1)
        updateContactInfo()
    }

    private fun updateContactInfo() {
        val remoteNumber = callInfoContainer?.callInfo?.remoteNumber
        // Nothing is returned here. The result arrives later as a ContactGetByNumberEvent, which
        // the subscriber handles.
        contactsManager.getContactsByNumberAsync(remoteNumber, true, true)
    }

    override fun acceptCall() {
        callInfoContainer?.let {
            onIncomingCallAccepted(it.callId)
        }
    }

    override fun acceptAndEndCurrentCall() {
        callInfoContainer?.let {
            onIncomingCallAccepted(it.callId, true)
        }
    }

    override fun declineCall() {
        callInfoContainer?.let {
            callManager.endCall(it.callId)
        }
    }

    override fun onCleared() {
        subsciber.unregisterSubscriber()
        super.onCleared()
    }

    private fun onIncomingCallAccepted(callId: String, endOtherCalls: Boolean = false) {
        // Pick-up is requested before the screens change. Navigation happens only when a router
        // was set.
        callManager.pickUp(callId, endOtherCalls)
        router?.let {
            it.navigateToActiveCallScreen()
            it.closeIncomingCallScreen()
        }
    }

    inner class IncomingCallSubscriber() {
        /**
         * MAIN delivery lets the handler set LiveData.value directly, which must happen on the
         * main thread. Priority 1 runs it ahead of default-priority subscribers in the same thread
         * mode.
         */
        @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
        fun subscribeOnContactsByNumber(event: ContactGetByNumberEvent) {
            val currentState = viewState.value
            viewState.value = if (event.contactModelList.isNotEmpty()) {
                // Only the first matching contact is used. Its lookup key builds the URI passed as
                // avatar data.
                val contact = event.contactModelList.first()
                val contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, contact.lookupKey)
                IncomingCallViewState.updateContactData(currentState, contact.name, contactUri)
            } else {
                // No match: the remote number is shown instead of a name, with no avatar URI.
                IncomingCallViewState.updateContactData(currentState, callInfoContainer?.callInfo?.remoteNumber, null)
            }
        }

        fun registerSubscriber() {
            with(ServiceManager.getInstance().eventBus) {
                // EventBus throws if an object registers twice, so registration is checked first.
                if (!isRegistered(this@IncomingCallSubscriber)) {
                    register(this@IncomingCallSubscriber)
                }
            }
        }

        fun unregisterSubscriber() {
            with(ServiceManager.getInstance().eventBus) {
                // The same check stops an unregister call when the subscriber was never
                // registered.
                if (isRegistered(this@IncomingCallSubscriber)) {
                    unregister(this@IncomingCallSubscriber)
                }
            }
        }
    }
}

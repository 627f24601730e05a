/*
 * Bridges EventBus account-preference events into an RxJava stream of caller ID data. start()
 * registers this object on the shared event bus and then asks for caller ID info asynchronously.
 * The reply arrives as an AccPrefsAdvancedEvent on the main thread; the handler formats the
 * outgoing number in national format and emits it to observable subscribers. clear() unregisters
 * from the bus.
 */
package com.dortevik.android.asl.sip.interactor

import com.dortevik.android.asl.events.AccPrefsAdvancedEvent
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CallerIdInfoEventRxReceiver {

    /**
     * PublishSubject emits only to current subscribers, so subscribe before start() to be sure of
     * seeing the first result.
     */
    private val callerIdInfoReceivedObservable: Subject<CallerIdEventData> = PublishSubject.create<CallerIdEventData>()
    private val accountPrefManager = ServiceManager.getInstance().getManager("account_prefs") as IAccountPreferencesManager

    val observable: Observable<CallerIdEventData>
        get() = callerIdInfoReceivedObservable

    fun start() {
        // Registering before the request keeps the response event from arriving unheard.
        subscribeToEventBus()
        accountPrefManager.getCallerIdInfoAsync()
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun onAccPrefsAdvancedEvent(event: AccPrefsAdvancedEvent) {
        val status = event.status

        // Failed statuses emit nothing.
        if (status.isSuccess) {
            // A null advanced model counts as not blocked.
            val isBlocked = event.advancedModel?.isBlockedCallerIdChosen == true
            val callerId = event.advancedModel?.outgoingCallerId?.let { outgoingCallerId ->
                PhoneNumberFormatter.getNumberInFormat(
                        outgoingCallerId,
                        AbsPhoneNumberFormatter.NumberFormat.NATIONAL)
            }

            // A missing number is sent as an empty string, not null.
            val data = CallerIdEventData(callerId ?: "", isBlocked)
            callerIdInfoReceivedObservable.onNext(data)
        }
    }

    fun clear() {
        unsubscribeFromEventBus()
    }

    private fun unsubscribeFromEventBus() {
        val eventBus = ServiceManager.getInstance().eventBus

        if (eventBus.isRegistered(this))
            eventBus.unregister(this)
    }

    private fun subscribeToEventBus() {
        val eventBus = ServiceManager.getInstance().eventBus

        // The isRegistered guards let start() and clear() be called repeatedly without double
        // registration.
        if (!eventBus.isRegistered(this))
            eventBus.register(this)
    }

    data class CallerIdEventData(val callerId: String, val isBlocked: Boolean)
}

/*
 * Resolves contact details for calls and the caller ID to show for outgoing calls, and pushes them
 * to the screen as MVI results. On construction it collects call sessions and starts a
 * remote-contact lookup on the io scheduler for each actual call, storing the results in a map
 * keyed by call id. It also listens for caller-ID events. Screen start, active-call changes and
 * each caller-ID event re-read the active call. Outgoing calls get the cached or currently chosen
 * caller ID, and incoming calls with an inception number get a self extension contact.
 */
package com.dortevik.android.asl.sip.interactor

import android.util.Log
import com.dortevik.android.asl.contacts.domain.extension.leaveOnlyInceptionNumber
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.sip.isActual
import com.dortevik.android.asl.sip.models.CallInfoContaiter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

private const val TAG = "ContactsInfoScenario"

class ContactsInfoScenario(
    private val coroutineScope: CoroutineScope,
    override val scenarioResultAction: (MviResult) -> Unit
) : CoroutineBaseScenario(coroutineScope, scenarioResultAction) {

    private val serviceManager = ServiceManager.getInstance()

    private val callerIdInfoEventRxReceiver = CallerIdInfoEventRxReceiver()

    /**
     * Looked up from the service manager on every access rather than held.
     */
    private val callManager: ICallManager
        get() = serviceManager.getManager("call") as ICallManager

    /**
     * Latest (callerId, isBlocked) pair from the receiver; null until the first event arrives.
     */
    private var chosenCallerIdData: Pair<String, Boolean>? = null

    private val callsContactsMap = mutableMapOf<String, Contact>()

    /**
     * Per call id, the caller-ID pair current when that outgoing call was first handled, so a
     * later caller-ID event does not change what an existing call shows.
     */
    private val outgoingCallsContactsCache = mutableMapOf<String, Pair<String, Boolean>?>()

    override val actions: Set<ScenarioAction>
        get() = emptySet()

    /**
     * Both subscriptions begin at construction and stay live until onCleared.
     */
    init {
        subscribeToCalls()
        subscribeToCallerId()
    }

    override fun onScreenStart() {
        // The map is sent whole, so entries for every known call, including Unknown placeholders,
        // reach the screen.
        obtainContactDataForActiveCall()
        sendResult(MviResult.ContactInfoReceived(callsContactsMap))
    }

    override fun onActiveCallChanged() {
        obtainContactDataForActiveCall()
        sendResult(MviResult.ContactInfoReceived(callsContactsMap))
    }

    override fun onCleared() {
        super.onCleared()
        callerIdInfoEventRxReceiver.clear()
    }

    private suspend fun findRemoteContactForCall(call: CallInfoContaiter): Contact {
        val serviceManager = ServiceManager.getInstance()
        val callManager = serviceManager.getManager("call") as ICallManager
        val contactsFinder = callManager.contactsFinder
            ?: return Contact.Unknown(call.callInfo.remoteNumber)
        return contactsFinder.getRemoteContactForCallId(call)
    }

    private suspend fun findSelfContactForCall(call: CallInfoContaiter): Contact {
        val serviceManager = ServiceManager.getInstance()
        val callManager = serviceManager.getManager("call") as ICallManager
        val contactsFinder = callManager.contactsFinder
            ?: return Contact.Unknown(call.inceptionNumber.orEmpty())
        return contactsFinder.getSelfContactForCallId(call)
    }

    private fun requestContactDataForCall(call: CallInfoContaiter) {
        val callId = call.callId
        val remoteNumber = call.callInfo.remoteNumber
        val disposable: Disposable =
            Single.fromCallable {
                // runBlocking turns the suspend lookup into a blocking callable; subscribeOn(io)
                // keeps that blocking off the main thread.
                runBlocking {
                    findRemoteContactForCall(call)
                }
            }
                // Show the bare remote number until the contact lookup completes
                .doOnSubscribe {
                    AndroidSchedulers.mainThread().scheduleDirect {
                        // The placeholder is only written when no entry exists, so a contact
                        // resolved on an earlier session emission is not reset to Unknown; it is
                        // not sent on its own.
                        if (!callsContactsMap.containsKey(callId)) callsContactsMap[callId] = Contact.Unknown(remoteNumber)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Every callSessionsFlow emission re-requests all actual calls, so this entry
                    // is replaced on each emission.
                    callsContactsMap[callId] = it
                    sendResult(MviResult.ContactInfoReceived(callsContactsMap))
                }, {
                    Log.e(TAG, "getCallInitialInfoObserver error: ${it.message}")
                })

        disposables.add(disposable)
    }

    private fun obtainOutgoingCallerNumber(callId: String) {
        when {
            // A cached entry wins over the current choice.
            outgoingCallsContactsCache.containsKey(callId) -> outgoingCallsContactsCache[callId]?.let {
                sendResult(MviResult.ContactDataForOutgoingCallReceived(it.first, it.second))
            }

            // With no cache entry and no chosen caller ID yet, nothing is sent.
            chosenCallerIdData != null -> {
                outgoingCallsContactsCache[callId] = chosenCallerIdData
                sendResult(
                    MviResult.ContactDataForOutgoingCallReceived(
                        chosenCallerIdData?.first.orEmpty(),
                        chosenCallerIdData?.second == true
                    )
                )
            }
        }
    }

    private fun obtainContactDataForActiveCall() {
        callManager.activeCall?.let { activeCall ->
            val inceptionNumber = activeCall.inceptionNumber
            // A call that is not incoming, or has no inception number, is handled as outgoing.
            if (!activeCall.isIncoming || inceptionNumber == null) {
                val callId: String = activeCall.callId
                obtainOutgoingCallerNumber(callId)
                return
            }

            // Blocks the calling thread until the self-contact lookup returns.
            val contact = runBlocking { findSelfContactForCall(activeCall) }
            // Non-extension results, such as Unknown when there is no finder, send nothing.
            if (contact !is Contact.Extension) return

            // An empty inception number keeps the full contact; any other value is passed to
            // leaveOnlyInceptionNumber.
            val resolvedContact = if (inceptionNumber.isEmpty()) {
                contact
            } else {
                contact.leaveOnlyInceptionNumber(inceptionNumber)
            }
            sendResult(MviResult.ContactDataForInceptionNumberReceived(resolvedContact))
        }
    }

    private fun subscribeToCalls() {
        coroutineScope.launch {
            callManager.callSessionsFlow.collect {
                // Only calls for which isActual() is true get a contact lookup.
                val actualCalls = it.calls.filter { it.isActual() }
                actualCalls.forEach { container ->
                    requestContactDataForCall(container)
                }
            }
        }
    }

    private fun subscribeToCallerId() {
        callerIdInfoEventRxReceiver.start()
        val disposable: Disposable = callerIdInfoEventRxReceiver.observable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                // Stored before re-evaluating, so obtainOutgoingCallerNumber sees the new pair for
                // calls not yet cached.
                chosenCallerIdData = Pair(it.callerId, it.isBlocked)
                obtainContactDataForActiveCall()
            }, {
                Log.d(TAG, "subscribeToCallerId() error: ${it.message}")
            })
        disposables.add(disposable)
    }
}

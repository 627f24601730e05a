/*
 * Turns call-state requests into broadcast intents for call notifications. Each public method only
 * logs and launches a coroutine that emits a NotificationUpdate into one shared flow. A single
 * collector started in init takes the updates one by one and hands them either to
 * updateNotification or to broadcastClearCallNotification. updateNotification looks up the current
 * account, builds maps of call sessions and contacts keyed by call id, and sends a start-incoming
 * or an update broadcast. A clear-all update cancels the scope after its broadcast, so the
 * controller handles nothing afterwards.
 */
package com.dortevik.android.asl.sip

import android.content.Context
import android.content.Intent
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.contacts.domain.extension.leaveOnlyInceptionNumber
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.sip.models.CallInfoContaiter
import com.dortevik.android.asl.utils.ASLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.parceler.Parcels

abstract class BaseCallNotificationController : CallNotificationController {

    /**
     * Coroutine scope for this controller with SupervisorJob to allow independent child failures.
     * One at a time, so the updates reach the flow in the order they were asked for (a clear of
     * the ringing notification before the connected call's update).
     */
    internal val coroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))

    /**
     * Single shared flow for all call updates.
     */
    private val updatesFlow = MutableSharedFlow<NotificationUpdate>()

    /**
     * The collector lives as long as the scope does. The flow has no replay, so an update emitted
     * while nothing is subscribed is lost rather than queued.
     */
    init {
        // Centralized processing of all notification updates
        coroutineScope.launch {
            updatesFlow.collect { update ->
                ASLog.d("$LOG_TAG updateFlow.collect: update = $update")
                // The when covers every subclass of the sealed NotificationUpdate, so a new update
                // type needs its own branch here.
                when (update) {
                    is NotificationUpdate.ShowIncomingNotification -> {
                        // Passing isNewIncomingCall as true selects the start-incoming action and
                        // the inception-extension lookup. The update branch below leaves both at
                        // their defaults.
                        updateNotification(
                            update.context,
                            update.calls,
                            update.activeCallId,
                            isNewIncomingCall = true
                        )
                    }
                    is NotificationUpdate.UpdateActiveNotification -> {
                        updateNotification(
                            update.context,
                            update.calls,
                            update.activeCallId
                        )
                    }
                    is NotificationUpdate.ClearNotification -> {
                        broadcastClearCallNotification(
                            update.context,
                            update.isIncoming,
                            update.callId
                        )
                    }
                    is NotificationUpdate.ClearAllNotifications -> {
                        // Sends a clear with isIncoming false and no call id. It then cancels the
                        // whole scope, including this collector. Later calls to the public methods
                        // launch into a cancelled scope and their emits never run, so this must be
                        // the last update.
                        broadcastClearCallNotification(update.context, false, null)
                        coroutineScope.cancel()
                    }
                }
            }
        }
    }

    override fun showIncomingCallNotification(
        context: Context,
        calls: List<CallInfoContaiter>,
        activeCallId: String?
    ) {
        ASLog.d("$LOG_TAG showIncomingCallNotification: calls = $calls, activeCallId = $activeCallId, this = $this")
        // The emit runs in a launched coroutine, so callers never suspend. With no buffer, the
        // emit waits until the collector takes the update, and the single-thread dispatcher keeps
        // these launches in turn.
        coroutineScope.launch {
            updatesFlow.emit(
                NotificationUpdate.ShowIncomingNotification(
                    context = context,
                    calls = calls,
                    activeCallId = activeCallId
                )
            )
        }
    }

    override fun updateCallNotifications(
        context: Context,
        calls: List<CallInfoContaiter>,
        activeCallId: String?
    ) {
        ASLog.d("$LOG_TAG updateCallNotifications: calls = $calls, activeCallId = $activeCallId, this = $this")
        coroutineScope.launch {
            updatesFlow.emit(
                NotificationUpdate.UpdateActiveNotification(
                    context = context,
                    calls = calls,
                    activeCallId = activeCallId
                )
            )
        }
    }

    override fun clearCallNotification(
        context: Context,
        isIncoming: Boolean,
        callId: String?
    ) {
        ASLog.d("$LOG_TAG clearCallNotification: isIncoming = $isIncoming, callId = $callId, this = $this")
        coroutineScope.launch {
            updatesFlow.emit(
                NotificationUpdate.ClearNotification(
                    context = context,
                    isIncoming = isIncoming,
                    callId = callId
                )
            )
        }
    }

    override fun clearAllCallNotifications(context: Context) {
        ASLog.d("$LOG_TAG clearAllCallNotifications: this = $this")
        coroutineScope.launch {
            updatesFlow.emit(
                NotificationUpdate.ClearAllNotifications(context = context)
            )
        }
    }

    /**
     * Goes through the clear-all path, so clearing also ends the controller's scope.
     */
    override fun onCleared(context: Context) {
        ASLog.d("$LOG_TAG onCleared: this = $this")
        clearAllCallNotifications(context)
    }

    internal suspend fun updateNotification(
        context: Context,
        calls: List<CallInfoContaiter>,
        activeCallId: String?,
        isNewIncomingCall: Boolean = false
    ) {
        ASLog.d("$LOG_TAG updateNotification: calls = $calls, activeCallId = $activeCallId, isNewIncomingCall = $isNewIncomingCall, this = $this")
        // With no current account the update is dropped without any broadcast.
        val account = (ServiceManager.getInstance().getManager("account") as IAccountManager).currentAccount

        if (account == null)
            return

        ASLog.d("$LOG_TAG updateNotification: preparing contact data")
        val callsMap = prepareCallSessions(calls)
        val contactsMap = prepareContacts(calls)
        // For example, a new incoming call gets action CALL_NOTIFICATION_START_INCOMING plus an
        // extension from the first ringing call. A plain update gets CALL_NOTIFICATION_UPDATE and
        // a null extension.
        val inceptionExt = if (isNewIncomingCall) getInceptionExtension(calls) else null
        val updateAction = if (isNewIncomingCall)
            "com.dortevik.office2.CALL_NOTIFICATION_START_INCOMING"
        else
            "com.dortevik.office2.CALL_NOTIFICATION_UPDATE"
        ASLog.d("$LOG_TAG updateNotification: calling broadcastUpdateCallNotifications")
        broadcastUpdateCallNotifications(
            context = context,
            action = updateAction,
            callSessions = callsMap,
            activeCallId = activeCallId,
            contacts = contactsMap,
            inceptionExt = inceptionExt
        )
    }

    private fun broadcastUpdateCallNotifications(
        context: Context,
        action: String,
        callSessions: Map<String, CallInfoContaiter>,
        activeCallId: String?,
        contacts: Map<String, Contact>,
        inceptionExt: Contact.Extension? = null
    ) {
        ASLog.d("$LOG_TAG broadcastUpdateCallNotifications: sendBroadcast action = $action, this = $this")
        // Parceler wraps the contact and call maps so they can travel as extras. Both maps are
        // keyed by the same call ids. activeCallId and inceptionExt are passed as they are and may
        // be null.
        val intent = Intent(action).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("extra_contacts", Parcels.wrap(contacts))
            putExtra("extra_calls_info", Parcels.wrap(callSessions))
            putExtra("extra_active_call", activeCallId)
            putExtra("extra_inception_ext", inceptionExt)
        }
        context.sendBroadcast(intent)
    }

    internal fun broadcastClearCallNotification(
        context: Context,
        isIncoming: Boolean,
        callId: String?
    ) {
        ASLog.d("$LOG_TAG broadcastClearCallNotification: sendBroadcast, isIncoming = $isIncoming, callId = $callId, this = $this")
        // The clear intent carries only which kind of notification it is and which call id; a null
        // id is put as is.
        val intent = Intent("com.dortevik.office2.ACTION_CALL_NOTIFICATION_CLEAR").apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("extra_is_incoming", isIncoming)
            putExtra("extra_call_id", callId)
        }
        context.sendBroadcast(intent)
    }

    /**
     * Contacts are looked up one after another in the order of the calls. The linked map keeps
     * that order. A duplicate callId overwrites the earlier contact but keeps the first position:
     * calls [A(id1), B(id2), C(id1)] give {id1: C's contact, id2: B's contact}.
     */
    suspend fun prepareContacts(calls: List<CallInfoContaiter>): Map<String, Contact> {
        val contactsMap = linkedMapOf<String, Contact>()
        for (container in calls) {
            val callId: String = container.callId
            contactsMap[callId] = getContactForCallInfo(container)
        }
        return contactsMap
    }

    /**
     * Built the same way as the contacts map, so both maps have the same keys in the same order.
     */
    private fun prepareCallSessions(calls: List<CallInfoContaiter>): Map<String, CallInfoContaiter> {
        val callsMap = linkedMapOf<String, CallInfoContaiter>()
        for (container in calls) {
            val callId = container.callId
            callsMap[callId] = container
        }
        return callsMap
    }

    private suspend fun getContactForCallInfo(callInfoContainer: CallInfoContaiter): Contact {
        // When the call manager has no contacts finder, the call still gets a contact: an Unknown
        // built from the remote number.
        val contactsFinder = (ServiceManager.getInstance().getManager("call") as ICallManager).contactsFinder
            ?: return Contact.Unknown(callInfoContainer.callInfo.remoteNumber)
        return contactsFinder.getRemoteContactForCallId(callInfoContainer)

    }

    /**
     * Only the first ringing call is used. The result is null when there is no finder, no ringing
     * call, or when that call lacks an inception number or a remote name.
     */
    private suspend fun getInceptionExtension(calls: List<CallInfoContaiter>): Contact.Extension? {
        val contactsFinder = (ServiceManager.getInstance().getManager("call") as ICallManager).contactsFinder
            ?: return null
        val inceptionContainer = calls.firstOrNull { it.isRinging() } ?: return null
        val inceptionNumber = inceptionContainer.inceptionNumber
        if (inceptionNumber == null || inceptionContainer.remoteName == null)
            return null
        val contact = contactsFinder.getSelfContactForCallId(inceptionContainer)
        // Only an Extension self-contact is used. An empty inception number returns it unchanged;
        // otherwise the number is passed to leaveOnlyInceptionNumber.
        return if (contact !is Contact.Extension)
            null
        else if (inceptionNumber.isEmpty())
            contact
        else
            contact.leaveOnlyInceptionNumber(inceptionNumber)
    }

    /**
     * Every variant carries the Context that its broadcast is sent with.
     */
    private sealed class NotificationUpdate(
        val context: Context
    ) {
        class ShowIncomingNotification(
            context: Context,
            val calls: List<CallInfoContaiter>,
            val activeCallId: String?
        ) : NotificationUpdate(context)

        class UpdateActiveNotification(
            context: Context,
            val calls: List<CallInfoContaiter>,
            val activeCallId: String?
        ) : NotificationUpdate(context)

        class ClearNotification(
            context: Context,
            val isIncoming: Boolean,
            val callId: String?
        ) : NotificationUpdate(context)

        class ClearAllNotifications(context: Context) : NotificationUpdate(context)
    }

    companion object {
        /**
         * Put in front of every log line from this class, including the subclass instance printed
         * as this.
         */
        const val LOG_TAG = "CallNotificationController: "
    }

}

/*
 * Telecom ConnectionService that turns framework connection requests into calls run by the call
 * manager, and controls its own foreground and shutdown lifecycle. Outgoing and incoming requests
 * read call details from the request extras and hand them to the ICallManager, which builds the
 * Connection that Telecom registers. The manager is looked up from ServiceManager on every use.
 * Start commands drive the lifecycle: one action promotes the service to the foreground with the
 * manager's call notification. The other disconnects idle connections and every conference, then
 * stops the service once no active call remains.
 */
package com.dortevik.android.asl.sip.telecom

import android.content.Intent
import android.content.pm.ServiceInfo
import android.telecom.Conference
import android.telecom.Connection
import android.telecom.ConnectionRequest
import android.telecom.ConnectionService
import android.telecom.DisconnectCause
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.sip.models.CallInfoContaiter
import com.dortevik.android.asl.utils.ASLog

class CallConnectionService : ConnectionService() {

    companion object {
        /**
         * Intent actions matched in onStartCommand; any other action only gets the superclass
         * handling.
         */
        const val ACTION_START_FOREGROUND = "OOMA_ACTION_START_FOREGROUND"
        const val ACTION_CLEANUP = "OOMA_ACTION_CLEANUP"
        private const val LOG_TAG = "Telecom: ConnectionService: "
    }

    /**
     * Looked up again on every use, not cached; the cast throws if the manager registered as
     * "call" is not an ICallManager.
     */
    private fun getCallManager() = ServiceManager.getInstance().getManager("call") as ICallManager

    override fun onCreateOutgoingConnection(connectionManagerPhoneAccount: PhoneAccountHandle?, request: ConnectionRequest): Connection {
        ASLog.d("$LOG_TAG onCreateOutgoingConnection")

        val extras = request.extras
        // A missing call_number yields null, and a missing is_anonymous_call yields false.
        val callNumber = extras.getString("call_number")
        val isAnonymous  = extras.getBoolean("is_anonymous_call")
        ASLog.d("$LOG_TAG onCreateOutgoingConnection: callNumber = $callNumber, isAnonymous = $isAnonymous")

        // Without a number the manager's failed connection is returned instead of null, so Telecom
        // still gets a Connection object.
        return if (callNumber != null) {
            getCallManager().getCallConnectionAndPerformOutgoingCall(callNumber, isAnonymous)
        } else {
            ASLog.e("$LOG_TAG onCreateOutgoingConnection: there is no call number in request, return failed connection to not handle the call")
            getCallManager().getFailedConnection()
        }
    }

    override fun onCreateOutgoingConnectionFailed(connectionManagerPhoneAccount: PhoneAccountHandle?, request: ConnectionRequest) {
        ASLog.d("$LOG_TAG onCreateOutgoingConnectionFailed")
        // Tears down only tracked connections that do not match an active call.
        val activeCalls = getCallManager().calls
        // A connection that is not a CallConnection never matches, so it is always torn down.
        // Setting the LOCAL disconnect cause before destroy lets Telecom see the call end before
        // the connection is released.
        allConnections.filter { !isCallActive(it, activeCalls) }.forEach { connection ->
            connection.setDisconnected(DisconnectCause(DisconnectCause.LOCAL))
            connection.destroy()
        }
    }

    override fun onCreateIncomingConnection(connectionManagerPhoneAccount: PhoneAccountHandle?, request: ConnectionRequest): Connection? {
        ASLog.d("$LOG_TAG onCreateIncomingConnection")

        val extras = request.extras
        // Without the nested incoming-call bundle, connection stays null and Telecom gets no
        // connection.
        val incomingExtras = extras.getBundle(TelecomManager.EXTRA_INCOMING_CALL_EXTRAS)
        var connection: Connection? = null

        if (incomingExtras != null) {
            val callNumber = incomingExtras.getString("call_number")
            val callName = incomingExtras.getString("call_name")
            val callId = incomingExtras.getString("call_id")
            val inceptionNumber = incomingExtras.getString("inception_number")
            val distinctiveRingtoneUrl = incomingExtras.getString("distinctive_ringtone_url")
            // token_proxy falls back to an empty string, so the manager always receives a non-null
            // value.
            val tokenProxy = incomingExtras.getString("token_proxy", "")
            ASLog.d("$LOG_TAG onCreateIncomingConnection: " +
                "callNumber = $callNumber, inceptionNumber = $inceptionNumber, callId = $callId, " +
                "ringtoneUri = $distinctiveRingtoneUrl")
            // Name, inception number and ringtone URL may be null. Only number and id are
            // required, and a missing one leaves the result null.
            if (callNumber != null && callId != null) {
                connection = getCallManager().getCallConnectionAndConnectToIncomingCall(callName, callNumber,
                    inceptionNumber, callId, distinctiveRingtoneUrl, tokenProxy)
            } else {
                ASLog.e("$LOG_TAG onCreateIncomingConnection: there is no call number or call id in request, return null to not handle the call")
            }
        }

        return connection
    }

    override fun onCreateIncomingConnectionFailed(connectionManagerPhoneAccount: PhoneAccountHandle?, request: ConnectionRequest) {
        ASLog.d("$LOG_TAG onCreateIncomingConnectionFailed")
    }

    /**
     * If the manager has no notification, the service is not promoted and only logs.
     */
    private fun startForegroundOnActiveCall() {
        ASLog.d("$LOG_TAG Starting foreground")
        val callNotification = getCallManager().notificationCreator.getCallNotification()
        if (callNotification?.notification != null) {
            ASLog.d("$LOG_TAG Starting foreground for ${this.javaClass.name}")
            // Both phone-call and microphone foreground types are requested. The service's
            // manifest entry must declare these types for startForeground to accept them.
            startForeground(callNotification.notificationId, callNotification.notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)
        }
        ASLog.d("$LOG_TAG Starting foreground done")
    }

    /**
     * Matches by callId against every entry. For example, calls with ids "a" and "b" and a
     * CallConnection with id "b" give true. A connection with id "c", or one that is not a
     * CallConnection, gives false.
     */
    private fun isCallActive(connection: Connection, activeCalls: Collection<CallInfoContaiter>): Boolean {
        if (connection !is CallConnection) {
            return false
        }
        val connectionCallId = connection.callId
        activeCalls.forEach { activeCall ->
            if (connectionCallId == activeCall.callId) {
                return true
            }
        }
        return false
    }

    private fun cleanupAndStop() {
        ASLog.d("$LOG_TAG cleanupAndStop, clearing inactive connections")

        var activeCallsPresent = false
        val activeCalls = getCallManager().calls

        // A connection that belongs to a conference is skipped here and left to the conference
        // loop below. For a standalone CallConnection, calling onDisconnect forwards DISCONNECT to
        // its listener rather than ending it through Telecom directly.
        allConnections.forEach { connection ->
            ASLog.d("$LOG_TAG Disconnection connection $connection")
            if (!isCallActive(connection, activeCalls)) {
                if (connection.conference == null) {
                    connection.onDisconnect()
                }
            } else {
                activeCallsPresent = true
            }
        }
        // Every conference is disconnected, whether or not its calls are active.
        allConferences.forEach { conference ->
            ASLog.d("$LOG_TAG Disconnection conference $conference")
            conference.onDisconnect()
        }

        ASLog.d("$LOG_TAG cleanupAndStop, stop foreground, isActiveCallPresent $activeCallsPresent")

        // The service stops only if no connection matched an active call. For example, one active
        // and one stale connection leave the flag true, so only the stale one is disconnected and
        // the service keeps running.
        if (!activeCallsPresent) {
            ASLog.d("$LOG_TAG stopping self")
            // STOP_FOREGROUND_REMOVE also removes the call notification shown for the foreground
            // service.
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
        }

        ASLog.d("$LOG_TAG cleanupAndStop done")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent skips both actions and only reaches the superclass call.
        intent?.apply {
            when (action) {
                ACTION_START_FOREGROUND -> {
                    startForegroundOnActiveCall()
                }

                ACTION_CLEANUP -> {
                    cleanupAndStop()
                }
            }
        }
        // The restart mode is whatever the superclass returns.
        return super.onStartCommand(intent, flags, startId)
    }
}

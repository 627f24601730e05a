/*
 * Connects the SIP layer to Android Telecom through a self-managed phone account, which is looked
 * up and registered on demand before an incoming or outgoing call is handed to TelecomManager.
 * createNewCallConnection builds the connection objects and stores them in activeConnections keyed
 * by call ID, so setCallConnectionState, endCall and the audio-route methods can find them later.
 * The methods that place or query calls fetch TelecomManager from the context first and return
 * false or UNAVAILABLE when it is missing. Call details travel as string extras under the keys in
 * TelecomCallManagerKt.
 */
package com.dortevik.android.asl.sip.telecom

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.telecom.Connection
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import com.dortevik.android.asl.android.feature.domain.AndroidFeatureRepository
import com.dortevik.android.asl.managers.audio.AudioRoute
import com.dortevik.android.asl.sip.models.CallAvailabilityInfo
import com.dortevik.android.asl.utils.ASLog

class TelecomCallManagerImpl(private val context: Context,
                             private val androidFeatureRepository: AndroidFeatureRepository
) : TelecomCallManager {

    /**
     * Entries are added only by createNewCallConnection and removed only by endCall; a repeated
     * call ID replaces the earlier connection, so the older one can no longer be found.
     */
    private var activeConnections: MutableMap<String, CallConnection> = mutableMapOf()

    private fun getTelecomManager(): TelecomManager? = context.getSystemService(Context.TELECOM_SERVICE) as? TelecomManager

    /**
     * A SecurityException gives UNKNOWN rather than UNAVAILABLE, so callers can tell missing
     * permissions apart from an unusable Telecom service.
     */
    override fun getTelecomAvailability(): CallAvailabilityInfo {
        return try {
            val telecomManager = getTelecomManager() ?: return CallAvailabilityInfo.UNAVAILABLE
            val phoneAccountHandle = getPhoneAccountHandleInternal(telecomManager)

            getTelecomAvailability(telecomManager, phoneAccountHandle)
        } catch (securityException: SecurityException) {
            ASLog.w("$LOG_TAG no permissions to check telecom availability")
            CallAvailabilityInfo.UNKNOWN
        } catch (throwable: Throwable) {
            ASLog.w("$LOG_TAG exception when checking telecom availability")
            CallAvailabilityInfo.UNAVAILABLE
        }
    }


    /**
     * Returns true once Telecom has been asked to add the call; it does not confirm that the call
     * reached the connection service. Returns false when the manager, the phone account or the
     * incoming-call permission check fails.
     */
    override fun placeIncomingCall(accountData: AccountData,
                          remoteName: String?,
                          remoteNumber: String,
                          inceptionNumber: String?,
                          callId: String,
                          distinctiveRingtoneUrl: String?,
                          tokenProxy: String): Boolean {
        ASLog.d("$LOG_TAG placeIncomingCall: remoteNumber = $remoteNumber, callId = $callId")
        val telecomManager = getTelecomManager() ?: return false

        val phoneAccountHandle = getPhoneAccountHandle(telecomManager)
                ?: return false

        if (!isIncomingCallPermitted(telecomManager, phoneAccountHandle)) {
            ASLog.e("$LOG_TAG placeIncomingCall: Incoming call is not permitted by Telecom!")
            return false
        }

        val uri = createUriAddress(remoteNumber)

        // These values are nested inside EXTRA_INCOMING_CALL_EXTRAS so they come back with the
        // incoming connection request; null arguments are stored as null strings.
        val callExtras = Bundle().also {
            it.putString(CALL_NUMBER, remoteNumber)
            it.putString(CALL_NAME, remoteName)
            it.putString(INCEPTION_NUMBER, inceptionNumber)
            it.putString(DISTINCTIVE_RINGTONE_URL, distinctiveRingtoneUrl)
            it.putString(CALL_ID, callId)
            it.putString(TOKEN_PROXY, tokenProxy)
        }

        val extras = Bundle().also {
            it.putParcelable(TelecomManager.EXTRA_INCOMING_CALL_ADDRESS, uri)
            it.putBundle(TelecomManager.EXTRA_INCOMING_CALL_EXTRAS, callExtras)
        }

        telecomManager.addNewIncomingCall(phoneAccountHandle, extras)
        return true
    }

    /**
     * The dialed URI is built from accountData.phoneAddress, while the number and anonymity flag
     * travel only inside the outgoing extras bundle.
     */
    override fun placeOutgoingCall(accountData: AccountData,
                          number: String, isAnonymous: Boolean): Boolean {
        ASLog.d("$LOG_TAG placeOutgoingCall: number = $number, isAnonymous = $isAnonymous")
        val telecomManager = getTelecomManager() ?: return false

        val phoneAccountHandle = getPhoneAccountHandle(telecomManager)
                ?: return false

        if (!isOutgoingCallPermitted(telecomManager, phoneAccountHandle)) {
            ASLog.e("$LOG_TAG placeOutgoingCall: Outgoing call is not permitted by Telecom!")
            return false
        }

        val extras = Bundle().also {
            it.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandle)
            it.putBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, Bundle().also { bundle ->
                bundle.putString(CALL_NUMBER, number)
                bundle.putBoolean(IS_ANONYMOUS_CALL, isAnonymous)
            })
        }

        telecomManager.placeCall(createUriAddress(accountData.phoneAddress), extras)
        return true
    }

    /**
     * Registering the connection under callId is what lets later state, end and audio-route calls
     * reach it; it starts in the initializing state until setCallConnectionState moves it on.
     */
    override fun createNewCallConnection(
        callId: String,
        number: String,
        accountData: AccountData,
        connectionListener: ConnectionListener
    ) = CallConnection(callId, number, connectionListener).apply {
        setInitializing()
        setAddress(createUriAddress(accountData.phoneAddress), TelecomManager.PRESENTATION_ALLOWED)
        setCallerDisplayName(accountData.displayName, TelecomManager.PRESENTATION_ALLOWED)
        activeConnections[callId] = this

        ASLog.d("$LOG_TAG createNewCallConnection")
    }

    override fun createFailedCallConnection(endCallReason: EndCallReason?) = Connection.createFailedConnection(endCallReason?.let { getDisconnectCause(it) })

    /**
     * Does nothing when no connection is stored for callId; any state not matched below leaves the
     * connection unchanged but is still logged.
     */
    override fun setCallConnectionState(callId: String, state: CallConnectionState) {
        getConnection(callId)?.apply {
            when (state) {
                CallConnectionState.DIALING -> setDialing()
                CallConnectionState.RINGING -> setRinging()
                CallConnectionState.ACTIVE -> setActive()
                CallConnectionState.ON_HOLD -> setOnHold()
                else -> Unit
            }.also {
                ASLog.d("$LOG_TAG setCallConnectionState, callId = $callId, state = $state")
            }
        }
    }

    /**
     * The connection is marked disconnected before destroy() so Telecom receives the cause, and it
     * is then dropped from the map so the call ID can no longer be found; an unknown call ID is
     * ignored.
     */
    override fun endCall(callId: String, endCallReason: EndCallReason?) {
        val connection = getConnection(callId)
        ASLog.d("$LOG_TAG EndCall() $callId - $connection from ")
        connection?.apply {
            setDisconnected(getDisconnectCause(endCallReason))
            destroy()
            removeConnection(callId)
            ASLog.d("$LOG_TAG endCall, callId = $callId, endCallReason = $endCallReason")
        }
    }

    /**
     * Gives INVALID when the connection is unknown, has no audio state yet, or reports a route
     * number with no matching AudioRoute.
     */
    override fun getConnectionAudioRoute(callId: String): AudioRoute = getConnection(callId)?.let {
        it.callAudioState?.route?.getAudioRoute()
    } ?: AudioRoute.INVALID

    /**
     * AudioRoute.INVALID is passed on as INVALID_AUDIO_ROUTE because the conversion maps every
     * enum value.
     */
    override fun setConnectionAudioRoute(callId: String, audioRoute: AudioRoute) {
        getConnection(callId)?.also {
            it.setAudioRoute(audioRoute.getAudioRoute())
            ASLog.d("$LOG_TAG setConnectionAudioRoute, callId = $callId, audioroute = $audioRoute")
        }
    }

    /**
     * isInManagedCall is true while a managed call, such as a carrier call, is in progress; calls
     * on this self-managed account do not count.
     */
    override fun isActiveGSMCall(): Boolean {
        val telecomManager = getTelecomManager() ?: return false

        ASLog.d("$LOG_TAG isActiveGSMCall = ${telecomManager.isInManagedCall}")
        return telecomManager.isInManagedCall
    }

    /** private section **/

    private fun getConnection(callId: String) = if (activeConnections.isNotEmpty()) activeConnections[callId] else null

    private fun removeConnection(callId: String) {
        if (activeConnections.isNotEmpty() && activeConnections.containsKey(callId)) {
            activeConnections.remove(callId)
        }
    }

    /**
     * Reports AVAILABLE only when both permission checks below return without throwing.
     */
    private fun getTelecomAvailability(telecomManager: TelecomManager, accountHandle: PhoneAccountHandle?): CallAvailabilityInfo {
        if (accountHandle == null) {
            return CallAvailabilityInfo.UNAVAILABLE
        }

        // Results are not used; exceptions from these checks reach the caller's handlers.
        telecomManager.isOutgoingCallPermitted(accountHandle)
        telecomManager.isIncomingCallPermitted(accountHandle)

        return CallAvailabilityInfo.AVAILABLE
    }

    /**
     * Any failure is treated as "not permitted", so the placing methods return false instead of
     * throwing.
     */
    private fun isOutgoingCallPermitted(telecomManager: TelecomManager,
                                        accountHandle: PhoneAccountHandle) = try {
        telecomManager.isOutgoingCallPermitted(accountHandle)
    } catch (ex: Throwable) {
        ASLog.w("$LOG_TAG Could not check outgoing call availability, return false")
        false
    }

    private fun isIncomingCallPermitted(telecomManager: TelecomManager,
                                        accountHandle: PhoneAccountHandle) = try {
        telecomManager.isIncomingCallPermitted(accountHandle)
    } catch (ex: Throwable) {
        ASLog.w("$LOG_TAG Could not check incoming call availability, return false")
        false
    }

    /**
     * Wraps registration so that a failure during lookup or registration gives null and the
     * placing methods return false.
     */
    private fun getPhoneAccountHandle(telecomManager: TelecomManager) = try {
        getPhoneAccountHandleInternal(telecomManager)
    } catch (t: Throwable){
        ASLog.e("$LOG_TAG could not prepare phone account", t)
        null
    }

    /**
     * Safe to call repeatedly because the account is registered only when Telecom does not already
     * know the handle; the first incoming or outgoing call triggers registration.
     */
    private fun getPhoneAccountHandleInternal(telecomManager: TelecomManager): PhoneAccountHandle {
        val phoneAccountHandle = PhoneAccountHandle(
            ComponentName(context, CallConnectionService::class.java), "com.dortevik.office2"
        )
        val phoneAccount = telecomManager.getPhoneAccount(phoneAccountHandle)

        ASLog.d("$LOG_TAG registered phoneAccount = $phoneAccount, handle = $phoneAccountHandle")
        if (phoneAccount == null) {
            // CAPABILITY_SELF_MANAGED means this app handles its own call UI and audio instead of
            // the system dialer.
            val newAccount = PhoneAccount.Builder(phoneAccountHandle, "com.dortevik.office2")
                .setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED)
                .build()
            ASLog.d("$LOG_TAG registering phoneAccount = $newAccount")
            telecomManager.registerPhoneAccount(newAccount)
        }

        return phoneAccountHandle
    }

    /**
     * The number becomes the scheme-specific part of a sip: URI with no fragment, for example
     * "123" gives sip:123.
     */
    private fun createUriAddress(number: String): Uri = Uri.fromParts(PhoneAccount.SCHEME_SIP, number, null)

    companion object {
        private const val LOG_TAG = "Telecom: TelecomCallManager:"
    }

}

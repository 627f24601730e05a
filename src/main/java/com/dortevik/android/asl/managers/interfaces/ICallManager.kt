package com.dortevik.android.asl.managers.interfaces

import android.telecom.Connection
import com.dortevik.android.asl.base.api.Resource
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.audio.AudioRoute
import com.dortevik.android.asl.managers.audio.IMediaManager
import com.dortevik.android.asl.managers.call.CallSessionsInfo
import com.dortevik.android.asl.models.mappers.AudioConnectionQuality
import com.dortevik.android.asl.sip.CallManagerContactsFinder
import com.dortevik.android.asl.sip.ISipService
import com.dortevik.android.asl.sip.SipWrapper
import com.dortevik.android.asl.sip.models.CallAvailabilityInfo
import com.dortevik.android.asl.sip.models.CallInfoContaiter
import com.dortevik.callmanager.HoldState
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The VoIP calling manager ("call"): places, answers, holds, transfers and ends calls through the
 * SIP stack and Android Telecom, and publishes call state as flows.
 */
interface ICallManager : IManager {

    val notificationCreator: ISipService.NotificationCreator

    val contactsFinder: CallManagerContactsFinder?

    /** (call id, quality) of the call media. */
    val connectionQualityFlow: SharedFlow<Pair<String, AudioConnectionQuality>>

    /** (call id, success) of call transfers. */
    val callTransferFlow: SharedFlow<Pair<String, Boolean>>

    /** (call id, route) when the audio route of a call changed. */
    val callAudioRouteFlow: SharedFlow<Pair<String, AudioRoute>>

    /** Emits when an outgoing call was started. */
    val outgoingCallStartedEvent: SharedFlow<Unit>

    val callSessionsFlow: StateFlow<CallSessionsInfo>

    val callAvailabilityFlow: StateFlow<CallAvailabilityInfo>

    val isOutboundCallingMode: Boolean

    val isInboundAndOutboundMode: Boolean

    val isInboundCallingMode: Boolean

    /** The call in progress (not on hold), or null. */
    val activeCall: CallInfoContaiter?

    /** All calls of the current session. */
    val calls: List<CallInfoContaiter>

    val callSessionInfo: CallSessionsInfo

    /** Diagnostic values of the SIP stack (null without a call). */
    val remoteDtmf: String?

    val callIncomingPacketLoss: String?

    val currentCodecName: String?

    fun checkTelecomAvailability()

    fun handleIncomingCall(
        remoteName: String?,
        remoteNumber: String,
        inceptionNumber: String?,
        callId: String,
        distinctiveRingtoneUrl: String?,
        tokenProxy: String
    )

    fun makeCall(number: String, isAnonymous: Boolean)

    fun getCallById(callId: String): CallInfoContaiter?

    fun getSipCallId(callId: String): String

    fun endCall(callId: String)

    /** Ends the active call; false when there is none. */
    fun endCall(): Boolean

    fun pickUp(callId: String)

    fun pickUp(callId: String, endOtherCalls: Boolean)

    fun hold(callId: String)

    fun unhold(callId: String)

    fun getHoldState(callId: String): HoldState?

    fun sendDtmf(callId: String, keyCode: Int)

    fun swapCalls()

    fun getSessionStatistics(): String?

    val isActiveGSMCall: Boolean

    val isActiveOomaCall: Boolean

    fun hideRingingCallNotification()

    fun isMicrophoneMute(): Boolean

    fun setMicrophoneMute(microphoneMute: Boolean)

    fun isAbleToPlaceCall(): Boolean

    fun hasActiveOwnCall(): Boolean

    fun hasActiveCall(): Boolean

    fun isBackgroundModeEnabled(): Boolean

    fun setBackgroundModeEnabled(backgroundModeEnabled: Boolean)

    fun isPreregistrationNeeded(): Boolean

    fun startPreregistration()

    fun changeTransport(transport: SipWrapper.Transport?)

    fun getCallConnectionAndConnectToIncomingCall(
        remoteName: String?,
        number: String,
        inceptionNumber: String?,
        callId: String,
        ringtoneUrl: String?,
        tokenProxy: String
    ): Connection

    fun getFailedConnection(): Connection

    fun getCallConnectionAndPerformOutgoingCall(number: String, isAnonymous: Boolean): Connection

    fun setAudioRouteForActiveCall(mediaOutput: IMediaManager.MediaOutput)

    fun getAudioRoute(): AudioRoute

    fun setAudioRoute(audioRoute: AudioRoute)

    fun stopSip()

    fun isLibraryBuildDebug(): Boolean

    /** Merges the calls into a conference on the server. */
    suspend fun mergeCalls(accountId: String, userId: String): Result<Unit>

    fun cancelCellularCall()

    fun getParkedSlotDialNumber(parkingSlotId: Int): String

    fun flipCallByDtmf(callId: String)

    suspend fun flipCallByWebRequest(accountId: String?, userId: String?, callId: String): Resource<Unit>

    suspend fun transferCallToVoicemail(number: String?): Boolean

    suspend fun transferCallToMyVoicemail(): Boolean

    suspend fun transferCallToNumber(number: String?): Boolean

    suspend fun parkCall(parkingSlotId: Int): Boolean

    suspend fun transferAttendeeCallToActiveCall(attendeeCallId: String?): Boolean
}

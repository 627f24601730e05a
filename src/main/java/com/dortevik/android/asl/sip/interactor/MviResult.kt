/*
 * Defines the closed set of results that report call, audio, contact, recording and transfer
 * changes, the values passed to Scenario.sendResult and scenarioResultAction. Because the class is
 * sealed, every subtype is declared here, so a when over MviResult can be exhaustive without an
 * else branch. Results tied to one call carry its callId string, while singleton objects signal
 * events with no payload.
 */
package com.dortevik.android.asl.sip.interactor

import com.dortevik.android.asl.callrecording.CallRecordingState
import com.dortevik.android.asl.managers.audio.AudioRoute
import com.dortevik.android.asl.managers.call.CallSessionsInfo
import com.dortevik.android.asl.models.CallRecordingAvailability
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.models.mappers.AudioConnectionQuality

sealed class MviResult {
    /**
     * This is a plain class, not a data class, so equality is by identity and two results with the
     * same sessions info and flag never compare equal.
     */
    class ActiveCallChanged(val callSessionsInfo: CallSessionsInfo, val isAbleToPlaceCall: Boolean): MviResult()
    class CallStatesChanged(val callSessionsInfo: CallSessionsInfo, val isAbleToPlaceCall: Boolean): MviResult()
    /**
     * Data classes compare by value, so two results with the same callId and route are equal.
     */
    data class AudioMediaOutputChanged(val callId: String, val audioDevice: AudioRoute): MviResult()
    data class MuteChanged(val isOnMute: Boolean): MviResult()
    data class CallDurationChanged(val callId: String, val duration: Long): MviResult()
    data class VoiceQualityChanged(val callId: String, val quality: AudioConnectionQuality): MviResult()
    /**
     * The map values are nullable, so a key can be present with no Contact.
     */
    class ContactInfoReceived(val contacts: Map<String, Contact?>): MviResult()
    class ContactDataForOutgoingCallReceived(val outgoingCallerNumber: String, val isBlocked: Boolean): MviResult()
    class ContactDataForInceptionNumberReceived(val extensionContact: Contact.Extension): MviResult()
    data class RecordingResult(val recordingStates: Map<String, CallRecordingState>, val callRecordingAvailability: CallRecordingAvailability): MviResult()
    data class TransferResult(val callId: String, val isSuccess: Boolean): MviResult()
    data class FlippingResult(val callId: String, val isSuccess: Boolean): MviResult()
    data class ParkingResult(val callId: String, val isSuccess: Boolean): MviResult()
    /**
     * Objects are single instances with no data, so matching with is or == is enough.
     */
    object RecordingActionFailed : MviResult()
    object MultipleAudioOutputConnected : MviResult()
    data class CallStatusChanged(val callId: String, val status: CallStatus): MviResult()
    data class TransferToVoicemail(val ext: String): MviResult()
    /**
     * Unlike TransferToVoicemail, this names no extension.
     */
    object TransferToMyVoicemail: MviResult()
    data class TransferToNumber(val number: String): MviResult()
}

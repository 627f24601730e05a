package com.dortevik.android.asl.sip.interactor

import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.audio.IMediaManager
import com.dortevik.android.asl.voicemails.domain.models.VmBoxesDomainModel
import kotlinx.coroutines.flow.SharedFlow

interface CallInteractor {

    /**
     * Results from every scenario arrive on this one shared stream.
     */
    val resultFlow: SharedFlow<MviResult>

    val parkingSlots: AppConfig.ParkingSlots?
    fun isOnMute(): Boolean
    val attendedTransferCallId: String

    /**
     * BaseCallInteractor forwards these lifecycle calls to every scenario.
     */
    fun onScreenStart()

    fun onScreenStop()

    fun onCleared()

    /**
     * @param isHold - device put call to hold
     */
    fun hold(isHold: Boolean)

    /**
     * Change mute state to opposite
     */
    fun mute()

    /**
     * Change current audio type to opposite
     */
    fun toggleAudio(currentMediaOutput: IMediaManager.MediaOutput)

    fun setAudio(mediaOutput: IMediaManager.MediaOutput)

    /**
     * Hangs up currently active call
     */
    fun endCall()

    /**
     * Hangs up the call with this id, not just the active one.
     */
    fun endCall(callId: String)

    fun sendDtmf(dialTone: Int)

    fun parkCall(slotNumber: Int)

    /**
     * Flip current call
     */
    fun flipCall()

    /**
     * Sends flip call command as a web request
     */
    suspend fun flipCallByWebRequest()

    /**
     * Transfer call to voicemail
     */
    fun transferToVoicemail(ext: String)

    /**
     * Transfer attended call
     */
    fun completeTransferAttendedCall()

    fun startTransferAttendedCall()

    /**
     * Transfer call to destination number
     */
    fun transferToNumber(number: String)

    /**
     * Transfer call to own voicemail
     */
    fun transferToMyVoicemail()

    fun swapCalls()

    /**
     * Merging reports its outcome as a Result value.
     */
    suspend fun mergeCalls(): Result<Unit>

    suspend fun getVmBoxesForCurrentUser(): List<VmBoxesDomainModel>

    suspend fun toggleRecording()

}

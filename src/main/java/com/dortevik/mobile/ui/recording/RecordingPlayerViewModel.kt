/*
 * Backs the player screen for one call record. initialize builds RecordingVO entries from the
 * record's recording ids, makes the first one active and passes its URL to the PlayerWrapper. IO
 * coroutines then look up the remote contact and each duration. recordingVOList is shared by every
 * method, changed in place and published through recordingsLiveData. The other methods pass UI
 * input to the player or raise one-shot events.
 */
package com.dortevik.mobile.ui.recording

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.base.api.Status
import com.dortevik.android.asl.models.ContactModel
import com.dortevik.android.asl.recording.RecordingsInteractor
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.mobile.ui.base.SingleLiveEvent
import com.dortevik.mobile.ui.base.media.MediaState
import com.dortevik.mobile.ui.base.media.PlayingState
import com.dortevik.mobile.ui.base.media.player.PlayerDataEntity
import com.dortevik.mobile.ui.base.media.player.PlayerWrapper
import com.dortevik.mobile.viewmodelutils.notify
import com.dortevik.mobile.viewmodelutils.postValue
import com.dortevik.mobile.viewmodelutils.set

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecordingPlayerViewModel : ViewModel() {
    val dismissEvent = SingleLiveEvent<Unit>()
    val cdrLiveData: LiveData<CdrVO> = MutableLiveData()
    val extraActionsEnability: LiveData<Boolean> = MutableLiveData(false)
    val recordingsLiveData: LiveData<List<RecordingVO>> = MutableLiveData()
    val makeCallEvent = SingleLiveEvent<String>()
    val showContactProfileEvent = SingleLiveEvent<ContactModel>()

    val playerWrapper = PlayerWrapper()

    /**
     * Set only in initialize, so calling callClicked before initialize throws because the property
     * is lateinit.
     */
    private lateinit var cdrData: CdrVO
    /**
     * Stays null when no contact is found for the remote number, and profileClicked then does
     * nothing.
     */
    private var profileContact: ContactModel? = null

    private var recordingVOList = mutableListOf<RecordingVO>()
    private val interactor: RecordingsInteractor = RecordingsInteractor()

    override fun onCleared() {
        super.onCleared()
        playerWrapper.clear()
    }

    fun initialize(cdr: CdrVO) {
        cdrData = cdr
        loadProfileContact(cdr)
        // Built before loadRecordingDetails and changeActiveRecording run, since both read this
        // list.
        recordingVOList = cdr.recordIdList.map { RecordingVO(it, interactor.getMediaUrl(it)) }.toMutableList()
        loadRecordingDetails()
        // With no recordings nothing becomes active and the player gets no data.
        if (recordingVOList.isNotEmpty()) {
            changeActiveRecording(recordingVOList[0].mediaId)
        }

        recordingsLiveData set recordingVOList
        cdrLiveData set cdrData
    }

    private fun loadProfileContact(cdr: CdrVO) {
        viewModelScope.launch(Dispatchers.IO) {
            profileContact = interactor.getProfileContact(cdr.remoteNumber)
            // Extra actions turn on only once a contact is found; otherwise the flag keeps its
            // initial false.
            profileContact?.let { extraActionsEnability postValue true }
        }
    }

    // Fetches the duration of each recording and publishes the updated list when done
    private fun loadRecordingDetails() {
        viewModelScope.launch(Dispatchers.IO) {
            recordingVOList.forEach { recordingVO ->
                val recordingInfo = interactor.getRecordingInfo(recordingVO.mediaId)
                if (recordingInfo.status == Status.SUCCESS) {
                    // Entries and the player are changed on the main thread, where
                    // changeActiveRecording also changes them.
                    withContext(Dispatchers.Main) {
                        // A failed lookup skips the entry, and missing data gives 0, so in both
                        // cases its duration stays 0.
                        recordingVO.durationMs = recordingInfo.data?.data?.durationMs ?: 0
                        if (recordingVO.isActive) {
                            // A recording made active before its duration arrived gets the
                            // player's maximum here.
                            playerWrapper.max set recordingVO.durationMs
                        }
                    }
                }
            }
            recordingsLiveData postValue recordingVOList
        }
    }

    fun close() {
        dismissEvent.notify()
    }

    fun changeActiveRecording(mediaId: String) {
        // Clearing the old flag first keeps at most one entry active: with a active, choosing b
        // leaves only b active and loads b's URL. An unknown id leaves none active and the player
        // on its previous data.
        recordingVOList.find { it.isActive }?.isActive = false
        recordingVOList.find { it.mediaId == mediaId }?.let {
            it.isActive = true
            playerWrapper.setData(RecordingPlayerEntity(it.mediaUrl))
        }
        recordingsLiveData set recordingVOList
    }

    fun callClicked() {
        // A null remote number is formatted as an empty string.
        val numberWithoutPrefix = PhoneNumberFormatter.replaceInternationalPrefixIfNeeded(cdrData.remoteNumber ?: "")
        makeCallEvent.value = PhoneNumberFormatter.getNumberInFormat(numberWithoutPrefix,
                AbsPhoneNumberFormatter.NumberFormat.COUNTRY_WITH_PLUS)
    }

    fun profileClicked() {
        profileContact?.let { showContactProfileEvent.value = it }
    }

    fun onPlayPauseClicked() {
        // Only STOPPED starts playback; any other state, including no value yet, pauses.
        when (playerWrapper.playingState.value) {
            PlayingState.STOPPED -> playerWrapper.startPlayback()
            else -> playerWrapper.pausePlayback()
        }
    }


    fun selectAudioOutput(mediaState: MediaState) {
        playerWrapper.selectAudioOutput(mediaState)
    }

    fun onProgressChangingStart() {
        playerWrapper.isProgressChanging = true
    }

    fun onProgressChangingEnd(progress: Int) {
        playerWrapper.isProgressChanging = false
        playerWrapper.seekTo(progress.toLong())
    }

    fun onProgressChanged(progress: Int) {
        // Only the shown timestamp moves here; the actual seek waits for onProgressChangingEnd.
        playerWrapper.currentTimestamp set progress.toLong()
    }

    fun onDestroy() {
        // Releases the player as onCleared does, so either path frees it.
        playerWrapper.clear()
    }

    fun onAudioClicked() {
        playerWrapper.changeAudio()
    }

    /**
     * A recording is streamed from its media URL and has no captions.
     */
    private class RecordingPlayerEntity(override val url: String) : PlayerDataEntity {
        override val vttString: String? get() = null
        override val isLocal: Boolean get() = false
        override fun onPlayed() = Unit
    }
}

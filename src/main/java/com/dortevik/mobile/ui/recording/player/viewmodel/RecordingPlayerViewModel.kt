/*
 * Drives the recording player screen. initialize builds the first view state from a recording,
 * starts collecting presence updates for its contact, and expands the shared PlayerController.
 * handle sends each user or player action to one of three places: a one-shot view effect, a copy
 * of the view state, or a LiveData post. close sets a flag that onDismissed later reads to decide
 * between closing and minimizing the player. onPlayPauseClicked refuses playback while a call is
 * active; the GSM call is checked only after phone permission has been reported as granted.
 */
package com.dortevik.mobile.ui.recording.player.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.recordings.domain.models.RecordingWithContactDomainModel
import com.dortevik.android.asl.userpresence.interactor.UserPresenceInteractor
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.android.asl.utils.UnixTimeUtils
import com.dortevik.mobile.ui.player.PlayerController
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerUserAction.CallClickedAction
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerUserAction.CloseClickedAction
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerUserAction.OnPlayerCueTriggeredAction
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerUserAction.OnPlayerProgressChangedAction
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerUserAction.OnPlayerStateChangedAction
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerUserAction.OnRecordingClickedAction
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerUserAction.OnShowTranscriptionClickedAction
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerUserAction.OpenProfileClickedAction
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerViewEffect.Dismiss
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerViewEffect.MakeCall
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerViewEffect.SetMedia
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerViewEffect.ShowContactDetails
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerViewEffect.ShowInActiveCallError
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerViewEffect.ShowTranscriptions
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerViewEffect.StartPlayerAt
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus
import com.dortevik.mobile.utilities.formatTimestamp
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.postValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecordingPlayerViewModel : BaseViewModel<RecordingPlayerViewState>() {

    private val serviceManager = ServiceManager.getInstance()
    private val userPresenceInteractor: UserPresenceInteractor = UserPresenceInteractor()

    /**
     * A getter rather than a stored value, so the manager registered under "call" is fetched and
     * cast to ICallManager on every access.
     */
    private val callManager: ICallManager get() = serviceManager.getManager("call") as ICallManager
    private var isPhonePermissionGranted = false
    /**
     * Set only by close and reset by onDismissed, so a dismissal that did not start from the close
     * action leaves it false.
     */
    private var isClosedIntentionally = false

    val currentlyPlayed: LiveData<Long> = MutableLiveData()

    private val isActivePlaying: LiveData<Boolean> = MutableLiveData()
    fun isActivePlaying() = isActivePlaying

    fun initialize(recordingDomainModel: RecordingWithContactDomainModel) {
        // The remote number falls back to an empty string when absent, and actions are disabled
        // only for anonymous contacts.
        setViewState(
            RecordingPlayerViewState(
                recordingDomainModel.contact,
                getPlayerFormattedData(timeStamp = recordingDomainModel.startTimeMs),
                remoteNumber = recordingDomainModel.remoteNumber ?: "",
                actionsEnabled = recordingDomainModel.contact !is Contact.Anonymous
            )
        )

        // Collection runs on the IO dispatcher for as long as viewModelScope lives. Each status is
        // mapped against the contact held in the current view state.
        viewModelScope.launch(Dispatchers.IO) {
            userPresenceInteractor.userPresenceStatus.collect { userStatus ->
                val newPresenceState = PresenceStatus.Mapper.toPresenceStatus(viewState.contact, userStatus)

                // The state is updated on Main from a copy of the latest viewState, so fields
                // changed elsewhere, such as titleNumber, are kept.
                withContext(Dispatchers.Main) {
                    setViewState(viewState.copy(presenceStatus = newPresenceState))
                }
            }
        }

        // Runs after the initial state is set, so the player expands with the screen's contact and
        // timestamp already in place.
        PlayerController.expand(recordingDomainModel)
    }

    fun handle(action: RecordingPlayerUserAction) {
        when (action) {
            is OnRecordingClickedAction -> setViewEffect(
                SetMedia(
                    action.mediaUrl,
                    action.vttString,
                    action.durationMs
                )
            )
            CallClickedAction -> callClicked()
            CloseClickedAction -> close()
            OpenProfileClickedAction -> profileClicked()
            is OnPlayerCueTriggeredAction -> currentlyPlayed.postValue(action.startTimeMs)
            is OnPlayerProgressChangedAction -> setViewEffect(StartPlayerAt(action.startTimeMs))
            is OnPlayerStateChangedAction -> isActivePlaying.postValue(action.isActivePlaying)

            is OnShowTranscriptionClickedAction -> {
                // The title number is stored before the effect is emitted, so the state already
                // holds it when the transcriptions are shown.
                setViewState(viewState.copy(titleNumber = action.titleNumber))
                setViewEffect(
                    ShowTranscriptions(
                        action.transcriptions,
                        action.mediaId
                    )
                )
            }
        }
    }

    private fun close() {
        isClosedIntentionally = true
        setViewEffect(Dismiss)
    }

    fun getDuration(withOldProgress: Boolean): Long = PlayerController.getDuration(withOldProgress)

    fun onDismissed() {
        // For example, after CloseClickedAction the flag is true, so the player is closed and the
        // flag is cleared; any other dismissal minimizes the player instead.
        if (isClosedIntentionally) {
            PlayerController.close()
            isClosedIntentionally = false
        } else {
            PlayerController.minimize()
        }
    }

    fun onPhonePermission(isGranted : Boolean) {
        isPhonePermissionGranted = isGranted
    }

    /**
     * Returns true only when no call is active. On false, the caller also receives
     * ShowInActiveCallError, so it should start playback only on a true result.
     */
    fun onPlayPauseClicked(): Boolean {
        val isActive = isActiveGsmCall() || callManager.isActiveOomaCall
        if (isActive) {
            setViewEffect(ShowInActiveCallError)

            return false
        }

        return true
    }

    private fun callClicked() {
        var number: String = viewState.remoteNumber
        // Only values recognized as phone numbers are rewritten: first the international prefix is
        // replaced if needed, then the number is formatted as country code with plus. Other values
        // reach MakeCall unchanged.
        if (ContactUtils.isPhoneNumber(number)) {
            number = PhoneNumberFormatter.replaceInternationalPrefixIfNeeded(number)
            number = PhoneNumberFormatter.getNumberInFormat(number, AbsPhoneNumberFormatter.NumberFormat.COUNTRY_WITH_PLUS)
        }
        setViewEffect(MakeCall(number))
    }

    private fun profileClicked() {
        setViewEffect(ShowContactDetails(viewState.contact))
    }

    private fun isActiveGsmCall(): Boolean {
        // Without phone permission the GSM call state is never queried and is treated as no active
        // call.
        if (isPhonePermissionGranted) {
            return callManager.isActiveGSMCall
        }

        return false
    }

    /**
     * The pattern yields hour, minutes and am/pm, a separator, then day and abbreviated month.
     */
    private fun getPlayerFormattedData(timeStamp: Long): String =
        UnixTimeUtils.formatTimestamp(timeStamp, "h:mm a \u2022 dd MMM", true)
}

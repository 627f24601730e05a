/*
 * ViewModel for a voicemail player screen. `setup` loads one voicemail and requests its download
 * URL, transcription, box name and a refreshed copy. It hands a playable entity to the shared
 * `PlayerController` wrapper and starts collecting list-update and connectivity flows in
 * `viewModelScope`. UI callbacks either emit one-shot `SingleLiveEvent`s or call the interactor on
 * `Dispatchers.IO` and report the `Result`. `setup` must run before any other member because
 * `voicemailData` is `lateinit`, and `onScreenShown`/`onScreenHidden` register and unregister the
 * bus subscriber as a pair.
 */
package com.dortevik.mobile.ui.voicemails.player

import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.contacts.domain.extension.ExtensionNumber
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.events.WebRequestConnErrEvent
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.models.DidsWithStatus
import com.dortevik.android.asl.network.ConnectivityManager
import com.dortevik.android.asl.network.models.ConnectionQuality
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.android.asl.utils.registerBusSubscriber
import com.dortevik.android.asl.utils.unregisterBusSubscriber
import com.dortevik.android.asl.voicemails.domain.VoicemailsPlayerInteractor
import com.dortevik.android.asl.voicemails.domain.models.VoicemailAction
import com.dortevik.android.asl.voicemails.domain.models.VoicemailDomainModel
import com.dortevik.android.asl.voicemails.domain.models.VoicemailFolder
import com.dortevik.android.asl.voicemails.domain.models.VoicemailType
import com.dortevik.android.asl.voicemails.domain.models.VoicemailsListUpdateEvents
import com.dortevik.jcc.types.CLTypes
import com.dortevik.mobile.ui.base.SingleLiveEvent
import com.dortevik.mobile.ui.base.media.MediaState
import com.dortevik.mobile.ui.base.media.PlayingState
import com.dortevik.mobile.ui.base.media.player.PlayerDataEntity
import com.dortevik.mobile.ui.base.media.player.PlayerWrapper
import com.dortevik.mobile.ui.player.PlayerController
import com.dortevik.mobile.utilities.getContactName
import com.dortevik.mobile.utilities.getNumberForCallback
import com.dortevik.mobile.viewmodelutils.notify
import com.dortevik.mobile.viewmodelutils.postValue
import com.dortevik.mobile.viewmodelutils.set
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VoicemailPlayerViewModel : ViewModel() {

    /**
     * Rebuilt by `getViewState` on `setup` and on every refresh or mark; it decides the sender
     * label and which action buttons are enabled.
     */
    val viewState: LiveData<VoicemailPlayerViewState> = MutableLiveData()
    /**
     * Mirrors `voicemailData.isNew()` and is flipped by `onVoicemailMarked` when a mark update for
     * this voicemail succeeds.
     */
    val isNew: LiveData<Boolean> = MutableLiveData()
    val transcriptionState: LiveData<TranscriptionState> = MutableLiveData()
    val boxNameState: LiveData<String?> = MutableLiveData()
    /**
     * Shared through `PlayerController`, so its position and state outlive this ViewModel; `setup`
     * clears it unless `withOldProgress` is true, which keeps an existing playback when reopening.
     */
    var playerWrapper: PlayerWrapper = PlayerController.playerWrapper

    val dismissEvent = SingleLiveEvent<Unit>()
    val unableToSendMessageToAnonymousEvent = SingleLiveEvent<Unit>()
    val unableToSendMessageNoDidsEvent = SingleLiveEvent<Unit>()
    val selectDestinationEvent = SingleLiveEvent<List<String>>()
    val showThreadEvent = SingleLiveEvent<String>()
    val showMessagingEvent = SingleLiveEvent<Unit>()
    val showRequestErrorEvent = SingleLiveEvent<Unit>()
    val makeCallEvent = SingleLiveEvent<String>()
    val voicemailDeletedEvent = SingleLiveEvent<Unit>()
    val voicemailRecoveredEvent = SingleLiveEvent<Unit>()
    val showActiveCallEvent = SingleLiveEvent<Unit>()
    val voicemailMarkedAsNewEvent = SingleLiveEvent<Boolean>()
    val showContactProfileEvent = SingleLiveEvent<Contact>()

    /**
     * Set only by `close()` and reset in `onDismissed`; while true, `onInactive` may pause and
     * `onDismissed` closes the player instead of minimizing it.
     */
    private var isClosedIntentionally = false
    /**
     * Without this permission the GSM call check in `isActiveGsmCall` always reports no active
     * call.
     */
    private var isPhonePermissionGranted = false

    private val connectionErrorSubscriber by lazy { ConnectionErrorSubscriber() }
    private val serviceManager = ServiceManager.getInstance()
    private val accountManager = serviceManager.getManager("account") as IAccountManager
    /**
     * A getter, so the call manager is looked up from the service manager on each access rather
     * than held.
     */
    private val callManager: ICallManager
        get() = serviceManager.getManager("call") as ICallManager
    private val configurationManager = serviceManager.getManager("configuration") as IConfigurationManager
    private val loggerManager = serviceManager.getManager("logger") as ILoggerManager

    // Guards against loading the voicemail download url more than once
    private var isRequestingMp3Url = false
    /**
     * Stays null or empty until a non-empty URL arrives; while empty, `onPlayPauseClicked`
     * requests it again and `onNetworkError` pauses playback.
     */
    private var mp3Url: String? = null
    /**
     * Kept so later replacements of `voicemailData` also reach the entity's `onPlayed` check.
     */
    private var playerEntity: VoicemailPlayerEntity? = null
    /**
     * When true, the URL is never requested by `setup` and play/pause toggles the already-loaded
     * player directly.
     */
    private var withOldProgress: Boolean = false

    @VisibleForTesting
    internal val voicemailsPlayerInteractor = VoicemailsPlayerInteractor()

    @VisibleForTesting
    internal lateinit var voicemailData: VoicemailDomainModel

    val isTranscriptionAvailable: Boolean
        get() = voicemailData.isTranscribed

    /**
     * A missing configuration counts as messaging disabled.
     */
    val isMessagingAvailable: Boolean
        get() = configurationManager.configuration?.isMessagingEnabled ?: false

    val voicemailDuration: Long
        get() = voicemailData.duration.toLong()

    val voicemailDate: Long
        get() = voicemailData.date

    /**
     * Order matters: `voicemailData` must be assigned before `initVoicemailData` reads it, and the
     * `withOldProgress` field must be set before `requestVoicemailDetails` reads it to decide
     * whether to fetch the URL.
     */
    fun setup(data: VoicemailDomainModel, withOldProgress: Boolean = false) {
        voicemailData = data
        initVoicemailData()
        this.withOldProgress = withOldProgress

        if (!withOldProgress) {
            playerWrapper.clear()
        }

        requestVoicemailDetails()
        PlayerController.expand(voicemailData)
        listenToNetworkStatus()
        requestVoicemailBoxName()

        // Collected for the lifetime of `viewModelScope`. A completion counts only when its id
        // list contains this voicemail, e.g. a successful MARK_HEARD for [a, b] with this id b
        // calls `onVoicemailMarked(true)`. `UpdatingError` shows the error whatever voicemail it
        // concerns.
        voicemailsPlayerInteractor.getVoicemailsManager().voicemailsListUpdateEvents.onEach {
            when (it) {
                is VoicemailsListUpdateEvents.UpdatingStarted -> {}
                is VoicemailsListUpdateEvents.UpdatingCompleted -> {
                    if (it.voicemailId.contains(voicemailData.voicemailId)) {
                        if (it.updatedSuccessfully) {
                            when (it.action) {
                                VoicemailAction.MARK_HEARD -> onVoicemailMarked(isMarkedAsHeard = true)
                                VoicemailAction.MARK_UNHEARD -> onVoicemailMarked(isMarkedAsHeard = false)
                                else -> { }
                            }
                        } else {
                            showError()
                        }
                    }
                }
                is VoicemailsListUpdateEvents.UpdatingError -> showError()
            }
        }.launchIn(viewModelScope)
    }

    private fun requestVoicemailBoxName() {
        viewModelScope.launch {
            // Posts null when no box is selected.
            boxNameState.postValue(voicemailsPlayerInteractor.getSelectedBox()?.boxName)
        }
    }

    fun onScreenShown() {
        loggerManager.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_VOICEMAIL, CLTypes.GaAction.GA_VOICEMAIL_OPEN)
        loggerManager.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_VOICEMAIL_DETAILS)
        // Paired with the unregister in `onScreenHidden`, so network errors are handled only while
        // the screen is shown.
        registerBusSubscriber(connectionErrorSubscriber)
    }

    fun onPhonePermission(isGranted: Boolean) {
        isPhonePermissionGranted = isGranted
    }

    private fun isActiveGsmCall(): Boolean {
        return if (isPhonePermissionGranted) {
            callManager.isActiveGSMCall
        } else {
            false
        }
    }

    // Playback is paused only when the player was closed on purpose and no call is active
    fun onInactive() {
        // All three conditions must hold: no GSM call, no in-app call and a deliberate close; a
        // plain minimize keeps audio playing.
        if (!isActiveGsmCall()
            && !callManager.isActiveOomaCall
            && isClosedIntentionally
        ) {
            playerWrapper.pausePlayback()
        }
    }

    fun onScreenHidden() {
        unregisterBusSubscriber(connectionErrorSubscriber)
    }

    /**
     * During any active call, only the event is emitted. Without old progress and without a URL, a
     * tap fetches the URL instead of toggling. Otherwise STOPPED starts playback and every other
     * state pauses it.
     */
    fun onPlayPauseClicked() {
        if (isActiveGsmCall()
            || callManager.isActiveOomaCall) {
            showActiveCallEvent.notify()
            return
        }

        if (!withOldProgress && mp3Url.isNullOrEmpty()) {
            requestMp3Url()
        } else {
            if (playerWrapper.playingState.value == PlayingState.STOPPED)
                playerWrapper.startPlayback()
            else {
                playerWrapper.pausePlayback()
            }
        }
    }

    fun onAudioClicked() {
        playerWrapper.changeAudio()
    }

    fun onPlaybackSpeedClicked() {
        with(playerWrapper) {
            // `togglePlaybackSpeed` returns the new speed, which is posted to the wrapper's
            // `playbackSpeed` for observers.
            playbackSpeed.postValue(togglePlaybackSpeed())
        }
    }

    fun close() {
        // Set before the dismiss event so the following `onDismissed` closes the player rather
        // than minimizing it.
        isClosedIntentionally = true
        dismissEvent.notify()
    }

    /**
     * A dismissal not started by `close()` minimizes the player; resetting the flag makes the next
     * such dismissal minimize again.
     */
    fun onDismissed() {
        if (isClosedIntentionally) {
            PlayerController.close()
            isClosedIntentionally = false
        } else {
            PlayerController.minimize()
        }
    }

    fun reloadDetails() {
        requestDetails()
    }

    fun callClicked() {
        loggerManager.logCSLEventUIEvent(
            CLTypes.GaCategory.GA_CAT_OUT_CALL_ATTEMPT,
            CLTypes.GaAction.GA_OUT_CALL_ATTEMPT_FROM_VOICEMAIL_DETAILS_SCREEN
        )

        // Numbers that `ContactUtils` recognises as phone numbers are normalised to
        // country-with-plus format; a non-null callback number from the contact then overrides the
        // result.
        var number = voicemailData.remoteNumber

        if (ContactUtils.isPhoneNumber(number)) {
            number = PhoneNumberFormatter.getNumberInFormat(
                PhoneNumberFormatter.replaceInternationalPrefixIfNeeded(number),
                AbsPhoneNumberFormatter.NumberFormat.COUNTRY_WITH_PLUS
            )
        }

        if (voicemailData.contact != null) {
            val formattedNumber = voicemailData.contact!!.getNumberForCallback(number)
            if (formattedNumber != null) {
                number = formattedNumber
            }
        }

        // Assigned with `value`, so `callClicked` must run on the main thread.
        makeCallEvent.value = number
    }

    fun messageClicked() {
        onSendMessageSelected()
    }

    fun profileClicked() {
        viewModelScope.launch {
            voicemailData.contact?.let {
                showContactProfileEvent.value = it
            }
        }
    }

    fun markClicked() {
        // Passes `isNew` as `isHeard`: a new voicemail gets marked heard and a heard one unheard.
        onMarkClicked(voicemailData.isNew())
    }

    fun deleteClicked() {
        // An already deleted voicemail is closed and handed to `prepareForDelete` without waiting
        // or reporting a result; otherwise it is deleted from Inbox and the outcome is reported.
        if (voicemailData.isDeleted()) {
            close()
            viewModelScope.launch(Dispatchers.IO) {
                voicemailsPlayerInteractor.prepareForDelete(
                    listOf(
                        voicemailData.voicemailId
                    )
                )
            }
        } else {
            viewModelScope.launch {
                val result = withContext(Dispatchers.IO) {
                    voicemailsPlayerInteractor.delete(
                        VoicemailType.Inbox,
                        listOf(voicemailData.voicemailId)
                    )
                }
                when (result) {
                    is Result.Failure -> showError()
                    is Result.Success -> voicemailDeletedEvent.notify()
                }
            }
        }
    }

    fun recoverClicked() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                voicemailsPlayerInteractor.recover(
                    listOf(voicemailData.voicemailId)
                )
            }
            // Failure shows the shared request error; success emits the recovered event.
            when (result) {
                is Result.Failure -> showError()
                is Result.Success -> voicemailRecoveredEvent.notify()
            }
        }
    }

    @VisibleForTesting
    internal fun showError() {
        showRequestErrorEvent.notify()
    }

    fun messagingDestinationSelected(selectedNumber: String) {
        showThreadScreen(selectedNumber)
    }

    fun onProgressChangingStart() {
        playerWrapper.isProgressChanging = true
    }

    fun onProgressChangingEnd(progress: Long) {
        // The flag is cleared before seeking so the wrapper's own progress updates resume after
        // the jump.
        playerWrapper.isProgressChanging = false
        playerWrapper.seekTo(progress)
    }

    fun onProgressChanged(progress: Long) {
        // Updates the shown timestamp while dragging without seeking; the seek happens in
        // `onProgressChangingEnd`.
        playerWrapper.currentTimestamp set progress
    }

    fun selectAudioOutput(mediaState: MediaState) {
        // Output selection is ignored during a GSM call.
        if (isActiveGsmCall()) return

        playerWrapper.selectAudioOutput(mediaState)
    }

    private fun initVoicemailData() {
        viewState set getViewState(voicemailData)
        isNew set voicemailData.isNew()
    }

    /**
     * A null contact gives an empty sender name and disables all buttons. Anonymous does the same
     * with `SenderInfo.Anonymous`. An extension enables messaging only per the feature toggle, and
     * every other contact type enables all three buttons.
     */
    private fun getViewState(voicemail: VoicemailDomainModel): VoicemailPlayerViewState {
        return when (val contact = voicemail.contact) {
            null -> {
                VoicemailPlayerViewState(
                    SenderInfo.Sender(""),
                    messageBtnEnabled = false,
                    profileBtnEnabled = false,
                    callBtnEnabled = false,
                    isDeleted = voicemail.isDeleted()
                )
            }
            Contact.Anonymous -> {
                VoicemailPlayerViewState(
                    SenderInfo.Anonymous,
                    messageBtnEnabled = false,
                    profileBtnEnabled = false,
                    callBtnEnabled = false,
                    isDeleted = voicemail.isDeleted()
                )
            }
            is Contact.Extension -> {
                VoicemailPlayerViewState(
                    SenderInfo.Sender(contact.getContactName()),
                    messageBtnEnabled = isMessagingBtnEnabledForExtension,
                    profileBtnEnabled = true,
                    callBtnEnabled = true,
                    isDeleted = voicemail.isDeleted()
                )
            }
            is Contact.Personal,
            is Contact.Business, is Contact.Remote, is Contact.Shared, is Contact.Unknown -> {
                VoicemailPlayerViewState(
                    SenderInfo.Sender(contact.getContactName()),
                    messageBtnEnabled = true,
                    profileBtnEnabled = true,
                    callBtnEnabled = true,
                    isDeleted = voicemail.isDeleted()
                )
            }
        }
    }

    private val isMessagingBtnEnabledForExtension: Boolean
        get() = !Feature.KAZOO_VOICEMAILS.isEnabled

    private fun requestVoicemailDetails() {
        // The URL and transcription requests use the voicemail passed to `setup`. The refreshed
        // copy, if non-null, then replaces `voicemailData`, is pushed into `playerEntity` and
        // rebuilds the view state. A null result leaves everything unchanged.
        if (!withOldProgress) {
            requestMp3Url()
        }
        requestDetails()

        viewModelScope.launch {
            val updatedVoicemail =
                voicemailsPlayerInteractor.getVoicemail(voicemailData.voicemailId)
            updatedVoicemail?.let {
                voicemailData = it
                playerEntity?.voicemailData = it
                initVoicemailData()
            }
        }
    }

    private fun requestMp3Url() {
        // This flag is cleared once the request returns, so a later call can load the url again.
        if (isRequestingMp3Url) return
        // `getVoicemailUrl` runs synchronously on the caller's thread, and the flag is cleared in
        // `finally` even when it throws, with the exception still propagating.
        isRequestingMp3Url = true

        try {
            onVmUrlLoaded(
                voicemailsPlayerInteractor.getVoicemailUrl(
                    voicemailData.voicemailId,
                    voicemailData.vmBoxId
                )
            )
        } finally {
            isRequestingMp3Url = false
        }
    }

    private fun requestDetails() {
        // Not transcribed leads to `NotAvailable`. A request failure leads to
        // `ErrorAndReloadOption`, retried through `reloadDetails`. A success with null data,
        // `isSuccessful == false` or empty text leads to `Error`; a null `isSuccessful` still
        // counts as success.
        if (isTranscriptionAvailable) {
            transcriptionState set TranscriptionState.Loading
            viewModelScope.launch {
                val result = withContext(Dispatchers.IO) {
                    voicemailsPlayerInteractor.getVoicemailDetails(
                        voicemailData.voicemailId,
                        voicemailData.vmBoxId
                    )
                }
                when (result) {
                    is Result.Failure -> {
                        transcriptionState set TranscriptionState.ErrorAndReloadOption
                    }
                    is Result.Success -> {
                        val data = result.data
                        val text = data?.text
                        val state = if (data == null || data.isSuccessful == false || text.isNullOrEmpty()) {
                            TranscriptionState.Error
                        } else {
                            TranscriptionState.Text(text)
                        }
                        transcriptionState set state
                    }
                }
            }
        } else {
            transcriptionState set TranscriptionState.NotAvailable
        }
    }

    @VisibleForTesting
    private fun onVmUrlLoaded(url: String) {
        ASLog.d(LOG_TAG + " VOICEMAIL_GET_DOWNLOAD_URL")
        // Stored even when empty, so an empty URL leaves play/pause requesting again.
        this.mp3Url = url
        if (!TextUtils.isEmpty(url)) {
            // Only a non-empty URL builds an entity and gives it to the shared player.
            playerEntity = VoicemailPlayerEntity(voicemailsPlayerInteractor, voicemailData, url).also {
                playerWrapper.setData(it)
            }
        }
    }

    @VisibleForTesting
    internal fun onNetworkError() {
        ASLog.d(LOG_TAG + " WEB_REQUEST_ERROR")
        // Once a URL is known, network loss leaves playback running; only a missing URL pauses.
        if (TextUtils.isEmpty(mp3Url)) {
            playerWrapper.pausePlayback()
        }
    }

    private fun onMarkClicked(isNewVoicemail: Boolean) {
        markAsHeardUnheard(
            voicemailsPlayerInteractor,
            voicemailData.voicemailId,
            isNewVoicemail
        )
    }

    @VisibleForTesting
    internal fun onVoicemailMarked(isMarkedAsHeard: Boolean) {
        // Heard moves the copy to SAVED and unheard moves it to NEW; both the entity and the field
        // receive it so `onPlayed` sees the new folder.
        val copy = if (isMarkedAsHeard) {
            voicemailData.copy(
                folder = VoicemailFolder.SAVED
            )
        } else {
            voicemailData.copy(
                folder = VoicemailFolder.NEW
            )
        }

        playerEntity?.voicemailData = copy
        voicemailData = copy

        isNew set !isMarkedAsHeard
        // True means the voicemail is now new.
        voicemailMarkedAsNewEvent.value = !isMarkedAsHeard
    }

    private fun onSendMessageSelected() {
        // Uses the current view state; a null contact then ends the method without any event.
        if (viewState.value?.senderInfo.isAnonymous()) {
            unableToSendMessageToAnonymousEvent.notify()
            return
        }

        val voicemail = voicemailData

        val contact = voicemail.contact ?: return

        if (contact is Contact.Extension) {
            showExtensionDialog(contact.numbers)
        } else {
            showThreadScreen(voicemail.remoteNumber)
        }
    }

    private fun showExtensionDialog(extensionNumbers: List<ExtensionNumber>) {
        // No numbers raises the no-DIDs event, exactly one opens the thread directly, and several
        // are offered for selection, with the choice returning through
        // `messagingDestinationSelected`.
        if (extensionNumbers.isEmpty()) {
            unableToSendMessageNoDidsEvent.notify()
        } else if (extensionNumbers.size == 1) {
            showThreadScreen(extensionNumbers[0].number)
        } else {
            selectDestinationEvent.value = extensionNumbers.map { it.number }
        }
    }

    private fun showThreadScreen(remoteNumber: String) {
        // A null account or any DID status other than SUCCESS shows the messaging screen instead
        // of a thread.
        if (accountManager.currentAccount?.didStatus != DidsWithStatus.DidStatus.SUCCESS) {
            showMessagingEvent.notify()
        } else {
            showThreadEvent.value = remoteNumber
        }
    }

    /**
     * Each ABSENT emission from the connectivity flow calls `onNetworkError`; collection stops
     * when `viewModelScope` is cancelled.
     */
    private fun listenToNetworkStatus() {
        (ServiceManager.getInstance().getManagerV2("connectivityManager") as ConnectivityManager)
            .connectivityStateFlow
            .onEach { connectionStatus ->
                if (connectionStatus == ConnectionQuality.ABSENT) {
                    onNetworkError()
                }
            }
            .launchIn(viewModelScope)
    }


    /**
     * An inner class so the EventBus callback, delivered on the main thread, can reach
     * `onNetworkError`.
     */
    inner class ConnectionErrorSubscriber {

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onWebRequestConnErrEvent(event: WebRequestConnErrEvent) {
            onNetworkError()
        }

    }

    /**
     * Data handed to the shared player for a remote stream without subtitles; `voicemailData` is
     * mutable so the ViewModel can keep its folder current.
     */
    private class VoicemailPlayerEntity(
        private val voicemailsPlayerInteractor: VoicemailsPlayerInteractor,
        var voicemailData: VoicemailDomainModel,
        override val url: String
    ) : PlayerDataEntity {

        override val isLocal: Boolean
            get() = false

        override val vttString: String?
            get() = null

        override fun onPlayed() {
            // Marks heard only while the copy still reports new, so replaying a heard voicemail
            // sends no request.
            if (voicemailData.isNew()) {
                markAsHeardUnheard(
                    voicemailsPlayerInteractor,
                    voicemailData.voicemailId,
                    true
                )
            }
        }
    }

    companion object {
        private const val LOG_TAG = "VoicemailPlayerFragment: "

        fun markAsHeardUnheard(
            voicemailsPlayerInteractor: VoicemailsPlayerInteractor,
            voicemailId: String,
            isHeard: Boolean
        ) {
            // Fire-and-forget on a new IO scope not tied to `viewModelScope`, so it continues
            // after the ViewModel is cleared; its outcome arrives through the list update events
            // collected in `setup`.
            CoroutineScope(Dispatchers.IO).launch {
                if (isHeard) {
                    voicemailsPlayerInteractor.markAsHeard(listOf(voicemailId))
                } else {
                    voicemailsPlayerInteractor.markAsUnheard(listOf(voicemailId))
                }
            }
        }
    }
}

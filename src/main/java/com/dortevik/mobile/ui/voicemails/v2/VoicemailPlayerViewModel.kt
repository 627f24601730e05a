/*
 * Drives the voicemail player screen, which loads one voicemail's audio, transcription and sender,
 * plays it through a shared player, and handles mark, delete, call and message actions. setup()
 * runs first: it stores the voicemail, registers this object on the event bus, and asks the
 * managers for the contact, the download URL and the details. Answers come back as bus events, and
 * the playback URL event creates the player. The player then reports its state through the
 * listener callbacks. Two inner subscribers are registered and unregistered around the screen's
 * visibility and activity, and the UI reads LiveData fields and one-shot events that the methods
 * update.
 */
package com.dortevik.mobile.ui.voicemails.v2

import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dortevik.android.asl.events.CallDisconnectedEvent
import com.dortevik.android.asl.events.ConnectionQualityChangedEvent
import com.dortevik.android.asl.events.ContactGetByNumberEvent
import com.dortevik.android.asl.events.ContactUpdEvent
import com.dortevik.android.asl.events.GetVoicemailDetailsEvent
import com.dortevik.android.asl.events.GsmCallEvent
import com.dortevik.android.asl.events.MediaGainedFocusEvent
import com.dortevik.android.asl.events.MediaLostFocusEvent
import com.dortevik.android.asl.events.MediaStateChangedEvent
import com.dortevik.android.asl.events.OomaCallStartedEvent
import com.dortevik.android.asl.events.VoicemailDeleteEvent
import com.dortevik.android.asl.events.VoicemailGetDownloadUrlEvent
import com.dortevik.android.asl.events.VoicemailMarkAsNewOrHeardEvent
import com.dortevik.android.asl.events.WebRequestConnErrEvent
import com.dortevik.android.asl.executor.JobResult
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.audio.IMediaManager
import com.dortevik.android.asl.managers.interfaces.IAccountManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.IContactsManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.managers.interfaces.IVoicemailManager
import com.dortevik.android.asl.models.ContactModel
import com.dortevik.android.asl.models.DidsWithStatus
import com.dortevik.android.asl.models.NumberModel
import com.dortevik.android.asl.models.voicemails.VoicemailModel
import com.dortevik.android.asl.models.webapi.Transcription
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.asl.utils.NetworkConnectionHelper
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.jcc.types.CLTypes
import com.dortevik.mobile.ui.base.ProximitySensor
import com.dortevik.mobile.ui.base.SingleLiveEvent
import com.dortevik.mobile.ui.base.media.MediaHelper
import com.dortevik.mobile.ui.base.media.MediaState
import com.dortevik.mobile.ui.base.media.PlayingState
import com.dortevik.mobile.ui.base.media.player.IOomaMediaPlayer
import com.dortevik.mobile.ui.base.media.player.OomaMediaPlayer
import com.dortevik.mobile.ui.base.media.toMediaOutput
import com.dortevik.mobile.viewmodelutils.notify
import com.dortevik.mobile.viewmodelutils.set

import java.util.HashMap

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the player's listener. Each playback transition arrives through onStateChanged,
 * onProgressUpdate or onBufferingUpdate and is turned into LiveData for the UI.
 */
class VoicemailPlayerViewModel :
    ViewModel(),
    OomaMediaPlayer.MediaPlayerListener
{
    companion object {
        private const val LOG_TAG = "VoicemailPlayerFragment: "
    }

    // Each manager below is looked up by a string key and cast to its interface. A wrong key or
    // type makes the cast throw while the view model is being constructed.
    private val serviceManager = ServiceManager.getInstance()
    private val voicemailManager = serviceManager
        .getManager("voicemail") as IVoicemailManager
    private val accountManager = serviceManager
        .getManager("account") as IAccountManager
    private val configurationManager = serviceManager
        .getManager("configuration") as IConfigurationManager
    private val loggerManager: ILoggerManager = serviceManager
        .getManager("logger") as ILoggerManager
    private val contactsManager: IContactsManager = serviceManager
        .getManager("contacts") as IContactsManager
    private val mediaManager: IMediaManager = serviceManager
        .getManager("audio") as IMediaManager
    private val callManager: ICallManager = serviceManager
        .getManager("call") as ICallManager

    // Both lateinit fields are assigned only in setup(). Any method that reads them before setup()
    // runs throws UninitializedPropertyAccessException.
    private lateinit var voicemailData: VoicemailModel
    private lateinit var proximitySensor: ProximitySensor

    // Stays null until a contact lookup for the remote number answers. Group detection and the
    // profile action both read it.
    private var voicemailContact: ContactModel? = null
    // Set true only by onPlayerReady and false only by onError. startPlayback shows the loading
    // indicator instead of playing while it is false.
    private var isPlayerPrepared = false
    private var player: IOomaMediaPlayer? = null
    // A null or empty value means no playable URL yet. In that case the play button requests one
    // instead of playing, and onError clears it so the next press fetches a fresh URL.
    private var mp3Url: String? = null
    // Blocks duplicate URL requests. onVoicemailGetDownloadUrlEvent clears it on every answer,
    // whether it succeeded or failed.
    private var isRequestingMp3Url = false
    // Set when playback starts and cleared once the automatic mark-as-heard is sent or the user
    // marks manually. This way the buffering callback marks the voicemail at most once per start.
    private var isNeedAutoMark = false
    // Stays true while the user drags the seek bar. Player progress updates then leave the
    // progress value alone, and completion restarts playback instead of resetting.
    private var isProgressChanging = false
    // Becomes true only when a focus loss paused an active player. A later focus gain resumes
    // playback only in that case.
    private var isLostFocus = false
    private var isPhonePermissionGranted = false
    // Reports false whenever phone permission has not been granted, so the GSM call check never
    // reaches callManager without it.
    private val isActiveGsmCall: Boolean
        get() = if (isPhonePermissionGranted) callManager.isActiveGSMCall else false

    // The model's duration is converted with toInt, which truncates any fraction.
    val voicemailDuration: Int
        get() = voicemailData.duration.toInt()

    val voicemailDate: Long
        get() = voicemailData.date

    val isTranscriptionAvailable: Boolean
        get() = voicemailData.isTranscribed

    val isMessagingAvailable: Boolean
        get() = configurationManager.configuration?.isMessagingEnabled ?: false

    // Exposed as read-only LiveData; the set and notify helpers from viewmodelutils write these
    // fields internally.
    val sender: LiveData<SenderInfo> = MutableLiveData()
    val isNew: LiveData<Boolean> = MutableLiveData()
    val audioState: LiveData<MediaState> = MutableLiveData()
    // Holds the user's intent to play, not the player's actual state. It can be STARTED before any
    // player exists, and onPlayerReady starts playback once the player is ready.
    val playingState: LiveData<PlayingState> = MutableLiveData(PlayingState.STOPPED)
    val playerLoadingState: LiveData<Boolean> = MutableLiveData()
    val currentTimestamp: LiveData<Int> = MutableLiveData(0)
    val progress: LiveData<Int> = MutableLiveData(0)
    val transcriptionState: LiveData<TranscriptionState> = MutableLiveData()
    val volumeStream: LiveData<Int> = MutableLiveData()
    // These one-shot events deliver a single UI action each, such as closing the screen,
    // navigating, or showing a dialog or error.
    val dismissEvent = SingleLiveEvent<Unit>()
    val unableToSendMessageToAnonymousEvent = SingleLiveEvent<Unit>()
    val unableToSendMessageNoDidsEvent = SingleLiveEvent<Unit>()
    val selectDestinationEvent = SingleLiveEvent<List<String>>()
    val showThreadEvent = SingleLiveEvent<HashMap<String, ContactModel?>>()
    val showMessagingEvent = SingleLiveEvent<Unit>()
    val showDeleteConfirmationEvent = SingleLiveEvent<Unit>()
    val showRequestErrorEvent = SingleLiveEvent<JobResult<*>>()
    val makeCallEvent = SingleLiveEvent<String>()
    val voicemailDeletedEvent = SingleLiveEvent<Unit>()
    val showActiveCallEvent = SingleLiveEvent<Unit>()
    val voicemailMarkedAsNewEvent = SingleLiveEvent<Boolean>() // boolean value arg is isItNew status
    val showContactProfileEvent = SingleLiveEvent<ContactModel>()
    val screenLock = SingleLiveEvent<Boolean>()
    val showAudioOutputsEvent = SingleLiveEvent<Unit>()

    // Kept as separate objects so that media and connection events can be subscribed and
    // unsubscribed on their own lifecycle, independently of this object's own subscriptions.
    private val mediaEventSubscriber by lazy {
        MediaEventsSubscriber()
    }
    private val connectionErrorSubscriber by lazy {
        ConnectionErrorSubscriber()
    }
    private val mediaHelper = MediaHelper()

    // The order matters here. The voicemail must be stored before initVoicemailData, and
    // initVoicemailData sets the sender that getContactData checks for anonymity. This object
    // registers on the bus before the requests go out, so their answers are not missed.
    fun setup(
        data: VoicemailModel,
        voicemailProximitySensor: ProximitySensor
    ) {
        voicemailData = data
        proximitySensor = voicemailProximitySensor

        initVoicemailData()
        registerSubscriber(this)
        requestContactAndVoicemailDetails()
        updateVolumeControlStream()
        setupDefaultMediaOutput()
    }

    // Logs the screen open and view, then starts listening for connection errors until
    // onScreenHidden.
    fun onScreenShown() {
        loggerManager.logCSLEventUIEvent(
            CLTypes.GaCategory.GA_CAT_VOICEMAIL,
            CLTypes.GaAction.GA_VOICEMAIL_OPEN
        )
        loggerManager.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_VOICEMAIL_DETAILS)
        registerSubscriber(connectionErrorSubscriber)
    }

    // Registers the media subscriber again. onIncomingCallArrived removes it, so focus events are
    // handled only while the screen is active.
    fun onActive() {
        registerSubscriber(mediaEventSubscriber)
        updateVolumeControlStream()
    }

    fun onPhonePermission(isGranted: Boolean) {
        isPhonePermissionGranted = isGranted
    }

    // Pauses and clears the loading indicator only when the proximity sensor is not active and no
    // call is running. Playback held to the ear or interrupted by a call is left alone.
    fun onInactive() {
        if (!proximitySensor.isProximityActive && !isActiveGsmCall && !callManager.isActiveOomaCall) {
            pausePlayback()
            playerLoadingState.set(false)
        }
    }

    fun onScreenHidden() {
        unregisterSubscriber(connectionErrorSubscriber)
    }

    // Pauses and releases the player if one exists, which also releases the proximity sensor. All
    // event subscriptions except the connection subscriber, which onScreenHidden removes, are then
    // dropped.
    fun onDestroy() {
        player?.let {
            if (it.isPlaying) {
                it.pause()
            }

            it.release()
            unregisterSensor()
        }

        unregisterSubscriber(mediaEventSubscriber)
        unregisterSubscriber(this)
    }

    // The intent is flipped first, then acted on. For example, STOPPED becomes STARTED: with no
    // URL the URL is requested and onPlayerReady starts playback later, and with a URL playback
    // starts now. During any active call the state is left unchanged and the active-call event
    // fires.
    fun onPlayPauseClicked() {
        if (!isActiveGsmCall && !callManager.isActiveOomaCall) {
            playingState.set(
                if (playingState.value == PlayingState.STOPPED) {
                    PlayingState.STARTED
                } else {
                    PlayingState.STOPPED
                }
            )
            if (mp3Url.isNullOrEmpty()) {
                requestMp3Url()
            } else if (playingState.value == PlayingState.STARTED) {
                startPlayback()
                loggerManager.logCSLEventUIEvent(
                    CLTypes.GaCategory.GA_CAT_VOICEMAIL,
                    CLTypes.GaAction.GA_VOICEMAIL_PLAY
                )
            } else {
                pausePlayback()
            }
        } else {
            showActiveCallEvent.notify()
        }
    }

    // When a Bluetooth headset is connected, the output picker is shown. Otherwise speaker and
    // phone swap, and a BLUETOOTH or unset state does nothing.
    fun onAudioClicked() {
        if (mediaManager.isBluetoothHeadsetConnected) {
            showAudioOutputsEvent.notify()
        } else {
            val state = when (audioState.value) {
                MediaState.SPEAKER ->
                    MediaState.PHONE
                MediaState.PHONE ->
                    MediaState.SPEAKER
                else ->
                    null
            }
            if (state != null) {
                selectAudioOutput(state)
            }
        }
    }

    fun close() {
        dismissEvent.notify()
    }

    fun reloadDetails() {
        requestDetails()
    }

    fun callClicked() {
        loggerManager.logCSLEventUIEvent(
            CLTypes.GaCategory.GA_CAT_OUT_CALL_ATTEMPT,
            CLTypes.GaAction.GA_OUT_CALL_ATTEMPT_FROM_VOICEMAIL_DETAILS_SCREEN
        )
        // The remote number is normalised for its international prefix and then formatted with a
        // country code and plus sign before being handed to the UI to dial.
        val number = PhoneNumberFormatter.replaceInternationalPrefixIfNeeded(
            voicemailData.remoteNumber
        )
        makeCallEvent.value = PhoneNumberFormatter.getNumberInFormat(
            number,
            AbsPhoneNumberFormatter.NumberFormat.COUNTRY_WITH_PLUS
        )
    }

    fun messageClicked() {
        onSendMessageSelected()
    }

    fun profileClicked() {
        // Uses the resolved contact if the lookup has answered. Otherwise a new ContactModel is
        // built from the formatted remote number.
        showContactProfileEvent.value = prepareContactForProfile(voicemailData.remoteNumber)
    }

    // Toggles the stored flag. Clearing isNeedAutoMark keeps a later buffering update from
    // overriding the user's choice.
    fun markClicked() {
        isNeedAutoMark = false
        onMarkClicked(!voicemailData.isNew)
    }

    fun deleteClicked() {
        showDeleteConfirmationEvent.notify()
    }

    fun messagingDestinationSelected(selectedNumber: String) {
        showThreadScreen(selectedNumber)
    }

    fun deleteConfirmed() {
        // The outcome arrives later through onVoicemailDeleteEvent, which fires
        // voicemailDeletedEvent only on success.
        voicemailManager.deleteVoicemailsAsync(arrayListOf(voicemailData))
    }

    fun onProgressChangingStart() {
        isProgressChanging = true
    }

    // The seek bar's final position goes straight to the player; nothing happens if no player
    // exists yet.
    fun onProgressChangingEnd(progress: Int) {
        isProgressChanging = false
        player?.seekTo(progress)
    }

    // Only the timestamp label follows the drag. Progress itself is left for onProgressUpdate once
    // the drag ends.
    fun onProgressChanged(progress: Int) {
        currentTimestamp.set(progress)
    }

    // Ignored during a GSM call. A playing player is paused around the output switch and resumed
    // after it, so audio never plays while the route changes.
    fun selectAudioOutput(mediaState: MediaState) {
        if (isActiveGsmCall) return

        val isPlaying = pausePlayer()
        audioState.set(mediaState)
        setSelectedMediaState(mediaState)
        if (isPlaying) {
            startPlayer()
        }
        updateVolumeControlStream()
    }

    fun getCurrentVolumeStream(): Int {
        // Maps the current audio state to a media output and asks MediaHelper for the matching
        // volume stream.
        return mediaHelper.getVolumeStream(audioState.value.toMediaOutput())
    }

    // Priority 1 means this handler runs before lower-priority subscribers of the same event.
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun onVoicemailGetDownloadUrlEvent(event: VoicemailGetDownloadUrlEvent) {
        isRequestingMp3Url = false
        val status = event.status
        if (status.isSuccess) {
            val url = event.url
            onVmUrlLoaded(url)
        } else if (!status.isIoError) {
            // Connection errors are handled by ConnectionErrorSubscriber.
            ASLog.d(LOG_TAG + " VOICEMAIL_GET_DOWNLOAD_URL_NETWORK_ERROR")
            playingState.set(PlayingState.STOPPED)
            showRequestErrorEvent.value = status
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun onVoicemailMarkAsNewOrHeardEvent(event: VoicemailMarkAsNewOrHeardEvent) {
        if (event.status.isSuccess) {
            onVoicemailMarked()
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun onGetVoicemailDetailsEvent(event: GetVoicemailDetailsEvent) {
        // On success, a transcription with non-blank text shows that text, and anything else shows
        // a plain error. When the request itself fails, the state offers a reload, which
        // reloadDetails handles.
        val state: TranscriptionState = if (event.status.isSuccess) {
            val text: Transcription? = event.details?.data?.transcription
            if (text != null && text.isSuccessful() && !text.text.isBlank()) {
                TranscriptionState.Text(text.text)
            } else {
                TranscriptionState.Error
            }
        } else {
            TranscriptionState.ErrorAndReloadOption
        }
        transcriptionState.set(state)
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun onVoicemailDeleteEvent(event: VoicemailDeleteEvent) {
        if (event.status.isSuccess) {
            voicemailDeletedEvent.notify()
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun onCallDisconnectedEvent(event: CallDisconnectedEvent) {
        logClAudioInterrupted()
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun onGsmCallEvent(event: GsmCallEvent) {
        val gsmCallState = event.gsmCallState
        when {
            gsmCallState === GsmCallEvent.GsmCallState.ARRIVED -> onIncomingCallArrived()
            gsmCallState === GsmCallEvent.GsmCallState.ENDED -> logClAudioInterrupted()
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun onOomaCallStartedEvent(event: OomaCallStartedEvent) {
        onIncomingCallArrived()
    }

    // Skipped for anonymous senders; otherwise the refreshed contact arrives through
    // onContactGetByNumberEvent.
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun onContactUpdEvent(event: ContactUpdEvent) {
        // Re-request contact info for the remote number when contacts are updated.
        if (sender.value.isNotAnonymous()) {
            contactsManager.getContactsByNumberAsync(voicemailData.remoteNumber, true)
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun onContactGetByNumberEvent(event: ContactGetByNumberEvent) {
        // No need to handle errors here.
        // If not success contact info is not received. It is not critical error.
        if (sender.value.isNotAnonymous()) {
            // Lookups for other numbers reach this handler too, so only answers for this
            // voicemail's remote number are applied.
            if (event.isThisForMe(voicemailData.remoteNumber)) {
                onContactsInfoReceived(event.contactModelList)
            }
        }
    }

    // Any positive buffering percentage sends one mark-as-heard request for a new voicemail,
    // provided playback started since the last mark.
    override fun onBufferingUpdate(percent: Int) {
        // Mark as heard as soon as some data is loaded
        if (percent > 0) {
            if (voicemailData.isNew && isNeedAutoMark) {
                isNeedAutoMark = false
                onMarkClicked(false)
            }
        }
    }

    // The progress value is frozen while the user drags, but the timestamp always follows the
    // player.
    override fun onProgressUpdate(progress: Long) {
        if (!isProgressChanging) {
            this.progress.set(progress.toInt())
        }
        currentTimestamp.set(progress.toInt())
    }

    // Only states 3, 4, 9 and 10 have handlers; every other value is logged and otherwise ignored.
    override fun onStateChanged(state: Int) {
        ASLog.d(LOG_TAG + " State: $state")
        when (state) {
            3 -> onPlayerReady()
            4 -> onCompletion()
            9 -> onLoading()
            10 -> onError()
        }
    }

    // Playback starts here only if the user pressed play while the player was loading and the
    // player is not already playing.
    private fun onPlayerReady() {
        ASLog.d(LOG_TAG + " onPlayerReady")
        isPlayerPrepared = true
        playerLoadingState.set(false)
        // Start playing as soon as player is ready.
        player?.let {
            if (!it.isPlaying && playingState.value === PlayingState.STARTED) {
                ASLog.d(LOG_TAG + " onPlayerReady startPlayback")
                startPlayback()
            }
        }
    }

    private fun onLoading() {
        ASLog.d(LOG_TAG + " onLoading")
        if (playingState.value === PlayingState.STARTED) {
            playerLoadingState.set(true)
        }
    }

    // At the end, the player is paused and rewound to zero along with the UI progress. If the user
    // is dragging at that moment, playback restarts instead.
    private fun onCompletion() {
        ASLog.d(LOG_TAG + " onCompletion")
        if (!isProgressChanging) {
            player?.pause()
            playingState.set(PlayingState.STOPPED)
            resetPlayerState()
        } else {
            ASLog.d(LOG_TAG + " onCompletion startPlayback")
            startPlayback()
        }
    }

    // The player is released and the URL cleared after any error. The next play press therefore
    // goes through requestMp3Url and creates a new player.
    private fun onError() {
        ASLog.d(LOG_TAG + " onError")

        // Update playing states and UI
        playingState.set(PlayingState.STOPPED)
        playerLoadingState.set(false)

        // Reset
        unregisterSensor()
        isPlayerPrepared = false
        mp3Url = null
        player?.let {
            it.release()
            player = null
        }
    }

    // Checks registration first, so repeated calls such as onActive on every activation never
    // register the same subscriber twice.
    private fun registerSubscriber(subscriber: Any) {
        with(serviceManager.eventBus) {
            if (!isRegistered(subscriber)) {
                register(subscriber)
            }
        }
    }

    private fun unregisterSubscriber(subscriber: Any) {
        with(serviceManager.eventBus) {
            if (isRegistered(subscriber)) {
                unregister(subscriber)
            }
        }
    }

    // The screen lock event mirrors the sensor registration: it is true while the sensor is active
    // and false once it is released.
    private fun registerSensor() {
        proximitySensor.registerSensor()
        screenLock.set(true)
    }

    private fun unregisterSensor() {
        proximitySensor.unregisterSensor()
        screenLock.set(false)
    }

    // Anonymous numbers get the Anonymous sender, and contact lookups are skipped for them
    // everywhere else in the class.
    private fun initVoicemailData() {
        val senderInfo = if (ContactUtils.isAnonymousNumber(voicemailData.remoteNumber)) {
            SenderInfo.Anonymous
        } else {
            SenderInfo.Sender(voicemailData.visibleSenderName)
        }
        sender.set(senderInfo)
        this@VoicemailPlayerViewModel.isNew.set(voicemailData.isNew)
    }

    // The contact is stored even for groups so that messaging can offer their extensions. The
    // visible sender is left unchanged in that case.
    private fun onContactsInfoReceived(contacts: List<ContactModel>?) {
        voicemailContact =
            getRequestedContactFromList(contacts, voicemailData.senderLookupKey)

        // Don't update sender info if it is group.
        val extensionNums = getExtensionNumbers()
        if (!extensionNums.isNullOrEmpty()) return

        val (name, lookupKey) = extractSenderData(voicemailContact)
        voicemailData.senderLookupKey = lookupKey
        voicemailData.visibleSenderName = name
        sender.set(SenderInfo.Sender(name))
    }

    // A matching lookup key wins; otherwise the first entry is used. For example, keys [a, b] with
    // stored key b give b, and stored key c gives a. A null or empty list gives null.
    private fun getRequestedContactFromList(
        contacts: List<ContactModel>?,
        existedContactLookupKey: String?
    ): ContactModel? {
        var contactExpected: ContactModel? = null

        if (!contacts.isNullOrEmpty()) {
            // Try to get contact from list using its existing lookupKey.
            if (!existedContactLookupKey.isNullOrEmpty()) {
                for (contact in contacts) {
                    if (existedContactLookupKey == contact.lookupKey) {
                        contactExpected = contact
                        break
                    }
                }
            }
            // If nothing found take the first one.
            if (contactExpected == null) {
                contactExpected = contacts[0]
            }
        }

        return contactExpected
    }

    // With no contact, the values already stored on the voicemail are returned unchanged. The
    // sender shown is then kept rather than blanked.
    private fun extractSenderData(contact: ContactModel?): Pair<String, String> {
        var senderName: String
        var senderLookupKey: String
        if (contact != null) {
            senderLookupKey = contact.lookupKey
            senderName = contact.name
        } else { // There is no contact. Fill sender information with remembered values.
            senderLookupKey = voicemailData.senderLookupKey
            senderName = voicemailData.visibleSenderName
        }
        return senderName to senderLookupKey
    }

    private fun requestContactAndVoicemailDetails() {
        getContactData(voicemailData.remoteNumber)
        requestMp3Url()
        requestDetails()
    }

    private fun getContactData(remoteNumber: String) {
        if (sender.value.isNotAnonymous()) {
            contactsManager.getContactsByNumberAsync(remoteNumber, true)
        }
    }

    // Only one request can be outstanding at a time. The answer arrives through
    // onVoicemailGetDownloadUrlEvent.
    private fun requestMp3Url() {
        if (isRequestingMp3Url) {
            return
        }

        isRequestingMp3Url = true
        voicemailManager.getVoicemailUrlForDownloadAsync(voicemailData.webId.toString())
    }

    // Shows Loading while the details request runs; untranscribed voicemails go straight to
    // NotAvailable without a request.
    private fun requestDetails() {
        if (isTranscriptionAvailable) {
            transcriptionState.set(TranscriptionState.Loading)
            voicemailManager.getVoicemailDetails(voicemailData.webId)
        } else {
            transcriptionState.set(TranscriptionState.NotAvailable)
        }
    }

    // An empty URL is stored but creates no player. A valid URL creates a player with this object
    // as its listener, and playback then waits for onPlayerReady.
    private fun onVmUrlLoaded(url: String) {
        ASLog.d(LOG_TAG + " VOICEMAIL_GET_DOWNLOAD_URL")

        mp3Url = url
        if (!TextUtils.isEmpty(mp3Url)) {
            ASLog.d(LOG_TAG + " onNotificationReceived: Start preparing Audio")
            player = OomaMediaPlayer.getInstance(mp3Url, this)
        }
    }

    // The interruption is logged only if audio was actually playing. The media subscriber is
    // dropped so a focus gain during the call cannot resume playback, and onActive restores it.
    private fun onIncomingCallArrived() {
        player?.let {
            if (it.isPlaying) {
                loggerManager.logCSLEventSystemAudioIntStart()
            }
        }
        pausePlayback()
        unregisterSubscriber(mediaEventSubscriber)
    }

    private fun logClAudioInterrupted() {
        loggerManager.logCSLEventSystemAudioIntStop()
    }

    private fun updateVolumeControlStream() {
        val volume: Int = getCurrentVolumeStream()
        ASLog.d("updateVolumeControlStream volumeStream: $volume")
        volumeStream.set(volume)
    }

    // Once a URL is known, playback is left running; only a pending play request is cancelled.
    private fun onNetworkError() {
        ASLog.d(LOG_TAG + " WEB_REQUEST_ERROR")
        // Stop playback only if the voicemail url has not been received.
        if (TextUtils.isEmpty(mp3Url)) {
            // Updates UI of prepare button
            playingState.set(PlayingState.STOPPED)
        }
    }

    private fun onMarkClicked(markAsNew: Boolean) {
        voicemailManager.markAsNewAsync(arrayListOf(voicemailData), markAsNew)
    }

    // Reads the flag from the voicemail model after the mark request succeeds and publishes it
    // both as state and as a one-shot event.
    private fun onVoicemailMarked() {
        val isNew = voicemailData.isNew
        this@VoicemailPlayerViewModel.isNew.set(isNew)
        voicemailMarkedAsNewEvent.value = isNew
    }

    // Anonymous senders are refused. A single contact opens its thread directly, and a group goes
    // through showExtensionDialog.
    private fun onSendMessageSelected() {
        if (sender.value.isAnonymous()) {
            unableToSendMessageToAnonymousEvent.notify()
            return
        }

        val extensions: MutableList<NumberModel>? = getExtensionNumbers()
        if (extensions.isNullOrEmpty()) {
            // It is not group. Send message directly.
            // If remote number was anonymous we don't get here.
            showThreadScreen(voicemailData.remoteNumber)
        } else {
            // It is group. Select one of extensions for messaging.
            showExtensionDialog(extensions)
        }
    }

    // A contact counts as a group when the type of its first number is 2. The whole number list is
    // then returned, first entry included.
    private fun getExtensionNumbers(): MutableList<NumberModel>? {
        var group: MutableList<NumberModel>? = null

        voicemailContact?.let {
            val numbers = it.numbers
            if (!numbers.isNullOrEmpty()
                && numbers[0].type == 2
            ) {
                // This is group.
                group = numbers
            }
        }

        return group
    }

    // The first entry is skipped and only entries of type 3 are collected. For example, [group,
    // type 3, type 1, type 3] gives two numbers and the picker opens. Exactly one number opens its
    // thread directly. A list of size 0 or 1, or one with no type 3 entry, reports no
    // destinations.
    private fun showExtensionDialog(extensions: List<NumberModel>) {
        val groupSize = extensions.size

        if (groupSize > 1) {
            // Exclude 1st element as contact type, not phone number
            val extensionsList = ArrayList<String>(groupSize - 1)
            for (i in 1 until groupSize) {
                val number = extensions[i]
                if (number.type == 3) {
                    extensionsList.add(number.number)
                }
            }

            if (extensionsList.isEmpty()) {
                unableToSendMessageNoDidsEvent.notify()
            } else if (extensionsList.size == 1) {
                showThreadScreen(extensionsList[0])
            } else {
                selectDestinationEvent.value = extensionsList
            }
        } else {
            // There is no destinations for messaging. Inform user about it and return.
            unableToSendMessageNoDidsEvent.notify()
        }
    }

    // The !! throws if there is no current account. If the account's DID status is anything but
    // SUCCESS, the messaging setup event fires instead of opening a thread.
    private fun showThreadScreen(remoteNumber: String) {
        if (accountManager.currentAccount!!.didStatus !== DidsWithStatus.DidStatus.SUCCESS) {
            showMessagingEvent.notify()
        } else {
            val destinationContact = prepareContactForMessaging(remoteNumber)
            showThreadEvent.value = hashMapOf(
                PhoneNumberFormatter.getMessagingFormatNumber(remoteNumber) to destinationContact
            )
        }
    }

    // Returns null when the sender has no stored lookup key. Otherwise it builds a one-number
    // contact that carries the stored contact type as its label.
    private fun prepareContactForMessaging(remoteNumber: String): ContactModel? {
        var contactReadyForMessaging: ContactModel? = null
        val senderLookupKey = voicemailData.senderLookupKey
        val currentVoicemailSenderExists = senderLookupKey?.isNotEmpty() == true

        if (currentVoicemailSenderExists) {
            contactReadyForMessaging = ContactModel().apply {
                lookupKey = senderLookupKey
                numbers = ArrayList<NumberModel>().apply {
                    add(NumberModel().apply {
                        number = remoteNumber
                        label = voicemailData.senderContactType
                    })
                }
            }
        }

        return contactReadyForMessaging
    }

    private fun prepareContactForProfile(remoteNumber: String): ContactModel {
        return voicemailContact ?: ContactModel(
            PhoneNumberFormatter.getFullFormattedNumber(
                remoteNumber,
                false
            )
        )
    }

    // Resets the output to none at startup and then reads back whichever output the manager
    // reports as active.
    private fun setupDefaultMediaOutput() {
        mediaManager.setMediaOutput(IMediaManager.MediaOutput.OUTPUT_NONE)
        onMediaStateUpdated()
    }

    // Every output other than speaker or Bluetooth, including none or an unknown value, is shown
    // as PHONE.
    private fun onMediaStateUpdated() {
        val mediaOutput: IMediaManager.MediaOutput? = mediaManager.activeMediaOutputFlow.value
        val audioState: MediaState = when (mediaOutput) {
            IMediaManager.MediaOutput.OUTPUT_SPEAKER ->
                MediaState.SPEAKER
            IMediaManager.MediaOutput.OUTPUT_BLUETOOTH_HEADSET ->
                MediaState.BLUETOOTH
            else ->
                MediaState.PHONE
        }
        this.audioState.set(audioState)
        updateVolumeControlStream()
    }

    // The reverse of onMediaStateUpdated: PHONE and any other state select the phone output.
    private fun setSelectedMediaState(mediaState: MediaState) {
        val mediaOutput: IMediaManager.MediaOutput = when (mediaState) {
            MediaState.SPEAKER ->
                IMediaManager.MediaOutput.OUTPUT_SPEAKER
            MediaState.BLUETOOTH ->
                IMediaManager.MediaOutput.OUTPUT_BLUETOOTH_HEADSET
            else ->
                IMediaManager.MediaOutput.OUTPUT_PHONE
        }
        mediaManager.setMediaOutput(mediaOutput)
    }

    // Without a prepared player, this only shows loading, and onPlayerReady retries. Otherwise the
    // proximity sensor is armed, the player stream is routed to the current output, and
    // auto-marking is allowed.
    private fun startPlayback() {
        if (isPlayerPrepared) {
            registerSensor()
            player?.let {
                if (!it.isPlaying) {
                    updateVolumeControlStream()
                    mediaManager.setAudioStream(
                        IMediaManager.MediaStream.STREAM_PLAYER,
                        audioState.value.toMediaOutput()
                    )
                    it.play()
                    isNeedAutoMark = true // Even if user stops audio before this it should be marked as heard
                }
            }
        } else {
            playerLoadingState.set(true)
        }
    }

    // The STOPPED state and sensor release apply even when no player exists. The volume stream is
    // refreshed only when one does.
    private fun pausePlayback() {
        unregisterSensor()
        playingState.set(PlayingState.STOPPED)
        player?.let {
            if (it.isPlaying) {
                it.pause()
                // The stream is reset to NONE only when no call is active, so pausing the
                // voicemail never takes the audio route away from a call.
                if (!isActiveGsmCall && !callManager.isActiveOomaCall) {
                    mediaManager.setAudioStream(
                        IMediaManager.MediaStream.STREAM_NONE,
                        audioState.value.toMediaOutput()
                    )
                }
            }
            updateVolumeControlStream()
        }
    }

    // The audio stream is released only when no call is running. Progress and the timestamp are
    // reset together with the player position.
    private fun resetPlayerState() {
        unregisterSensor()
        if (!isActiveGsmCall && !callManager.isActiveOomaCall) {
            mediaManager.setAudioStream(
                IMediaManager.MediaStream.STREAM_NONE,
                audioState.value.toMediaOutput()
            )
        }
        updateVolumeControlStream()
        player?.seekTo(0)
        progress.set(0)
        currentTimestamp.set(0)
    }

    // Returns whether it paused anything, so that selectAudioOutput resumes only a player that was
    // actually playing.
    private fun pausePlayer(): Boolean {
        var isPlaying = false
        player?.let {
            if (it.isPlaying) {
                it.pause()
                isPlaying = true
            }
        }
        return isPlaying
    }

    // Unlike startPlayback, this skips the stream routing, the sensor and the auto-mark flag.
    private fun startPlayer() {
        player?.let {
            if (!it.isPlaying) {
                it.play()
            }
        }
    }

    /**
     * Processes only media related events.
     */
    private inner class MediaEventsSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMediaStateChangedEvent(event: MediaStateChangedEvent) {
            ASLog.d(LOG_TAG + "tag " + "Receive media state changed = " + Thread.currentThread().name)
            onMediaStateUpdated()
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMediaLostFocusEvent(event: MediaLostFocusEvent) {
            ASLog.d(
                LOG_TAG +
                        "tag " +
                        "Receive media lost focus thread = " +
                        Thread.currentThread().name
            )

            // Only pause media player.
            player?.let {
                if (it.isPlaying) {
                    it.pause()
                    isLostFocus = true
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMediaGainedFocusEvent(event: MediaGainedFocusEvent) {
            ASLog.d(
                LOG_TAG +
                        "tag " +
                        "Receive media gained focus thread = " +
                        Thread.currentThread().name
            )

            // Do not start player if focus was lost by user actions (play/pause button).
            if (isLostFocus) {
                player?.let {
                    if (!it.isPlaying) {
                        it.play()
                    }
                }

                isLostFocus = false
            }
        }
    }

    // Registered only between onScreenShown and onScreenHidden, so network problems affect the
    // play state only while the screen is visible.
    private inner class ConnectionErrorSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onWebRequestConnErrEvent(event: WebRequestConnErrEvent) {
            onNetworkError()
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onConnectionLevelChangedEvent(event: ConnectionQualityChangedEvent) {
            // Any quality other than GOOD is treated like a connection error.
            if (event.quality !== NetworkConnectionHelper.Companion.ConnectionQuality.GOOD) {
                onNetworkError()
            }
        }
    }
}

/*
 * Keeps one websocket to a notification service open and turns its pushed events into refreshes
 * across the app. Each time the socket upgrades, the callback sends one subscribe request per
 * binding, stamped with the current access token and account id. Incoming JSON is parsed into
 * BlackholeEvent and dispatched by action and subscribed key. Handlers then emit on the shared
 * flows, call managers fetched from ServiceManager, or log out when this device is deleted. A
 * failed upgrade schedules a restart whose delay grows in fixed steps, and release cancels the
 * coroutine scope shared by the handlers, the call queue collector and that restart timer.
 */
package com.dortevik.android.asl.managers

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.dortevik.android.asl.account.managers.AccountManager
import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.callqueue.domain.CallQueueManager
import com.dortevik.android.asl.chat.events.ChatManagerRetryEvent
import com.dortevik.android.asl.contacts.domain.extension.ExtensionManager
import com.dortevik.android.asl.executor.JobRunnable
import com.dortevik.android.asl.executor.WorkerJob
import com.dortevik.android.asl.managers.interfaces.CallConferenceEvent
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager
import com.dortevik.android.asl.managers.interfaces.IBlackholeNotificationsManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.IFeatureManagerObserver
import com.dortevik.android.asl.managers.interfaces.ILoginManager
import com.dortevik.android.asl.managers.interfaces.IMessagingManager
import com.dortevik.android.asl.managers.interfaces.IMessagingSettingsManager
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.network.ConnectivityManager
import com.dortevik.android.asl.base.account.generateAccountSipName
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.v2.framework.WebSocketWrapper
import com.dortevik.android.asl.v2.hero.HeroManager
import com.dortevik.android.asl.voicemails.domain.notification.VoicemailsNotificationHelper
import java.util.UUID
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import okhttp3.Response

/**
 * isHeroApiAvailable decides whether user and device events first refresh data through
 * HeroManager; pingIntervalSec sets both the socket ping period and the ceiling the reconnect
 * backoff checks against.
 */
internal class NotificationsBlackholeWebsocketManager(
    context: Context,
    private val isHeroApiAvailable: Boolean,
    private val pingIntervalSec: Long
) : AbsManager(context), IBlackholeNotificationsManager {
    /**
     * Backing flow for channel create and destroy events; with no replay and no buffer, emit
     * suspends until every current collector takes the Unit, and with no collectors the signal is
     * dropped.
     */
    private val _kazooChannelsEventFlow: MutableSharedFlow<Unit> = MutableSharedFlow()

    override val kazooChannelsEventFlow: SharedFlow<Unit> = _kazooChannelsEventFlow.asSharedFlow()

    /**
     * Same no-replay flow, signalled for device created, edited, or deleted events that are not
     * about this phone's own device.
     */
    private val _kazooDeviceEventFlow: MutableSharedFlow<Unit> = MutableSharedFlow()

    override val kazooDeviceEventFlow: SharedFlow<Unit> = _kazooDeviceEventFlow.asSharedFlow()

    /**
     * Signalled for user created or edited events, after the optional HeroManager refresh has
     * finished.
     */
    private val _kazooUserEventFlow: MutableSharedFlow<Unit> = MutableSharedFlow()

    override val kazooUserEventFlow: SharedFlow<Unit> = _kazooUserEventFlow.asSharedFlow()

    /**
     * Exposed as a mutable flow, so outside code can emit too; here it carries
     * ParticipantDeletedEvent values built from conference keys.
     */
    override val callConferenceEvents = MutableSharedFlow<CallConferenceEvent>()

    /**
     * One scope for socket callbacks, handlers and the reconnect timer; after release cancels it,
     * later launches in it do not run their bodies.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Kept so every successful open subscribes to the conference again; read and written under
     * this manager's own lock.
     */
    private var conferenceSubscriptionId: String? = null

    private val gson: Gson by lazy { Gson() }

    /**
     * Resolved on each access, like the manager getters below, so no manager reference is cached
     * in this class.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val connectivityManager: ConnectivityManager
        get() = serviceManager.getManagerV2("connectivityManager") as ConnectivityManager

    /**
     * With pingIntervalSec 30 this gives 30000 ms, the period handed to the wrapper for pings.
     */
    private val pingIntervalMs: Long
        get() = 1000 * pingIntervalSec

    /**
     * Guarded by the webSocket monitor in start and never cleared here, so any start after the
     * first only logs.
     */
    private var isStarted = false

    /**
     * Id of the latest ping request, compared with the request_id of each reply.
     */
    private var pingRequestId: String? = null

    /**
     * Collector of the call queue feature flag; replaced on each open so reconnects don't leave
     * several collectors sending subscribes.
     */
    private var callQueueStateJob: Job? = null

    private val featureManagerObserver: IFeatureManagerObserver
        get() =
            serviceManager.getManagerV2("feature_manager") as IFeatureManagerObserver

    private val heroManager: HeroManager
        get() = serviceManager.getManagerV2("hero_manager") as HeroManager

    private val callQueueManager: CallQueueManager
        get() = serviceManager.getManagerV2("call_queue_manager") as CallQueueManager

    /**
     * Built while the object is constructed, so the connectivity manager must already be
     * registered in ServiceManager; the bridge below holds the subscribe, parse and ping logic.
     */
    private val webSocket = WebSocketWrapper(
        WebAPIHelper.getInstance().getOkHttpClient(),
        ApiServiceDI().websocketUrl,
        pingIntervalMs,
        this.connectivityManager.connectivityStateFlow,
        object : WebSocketWrapper.ClientBridge {
            override fun onOpen(response: Response) {
                coroutineScope.launch {
                    // 101 is HTTP Switching Protocols, the only code treated as a working socket;
                    // any other code schedules a backoff restart instead of subscribing.
                    if (response.code == 101) {
                        // Drops a pending restart so a socket that has just opened isn't stopped
                        // again by it.
                        cancelReconnectJob()
                        // Each subscribe needs a current account and a non-empty access token;
                        // without them the request is dropped silently and only the next open
                        // sends it again.
                        subscribe(EVENT_PRESENCE_STATUS)
                        subscribe(EVENT_DOC_EDITED_ACCOUNT)
                        subscribe(EVENT_DOC_EDITED_VMBOX)
                        subscribe(EVENT_ACCOUNT_CREATED_CHANNEL)
                        subscribe(EVENT_ACCOUNT_DESTROYED_CHANNEL)
                        subscribe(EVENT_DOC_CREATED_USER)
                        subscribe(EVENT_DOC_EDITED_USER)
                        subscribe(EVENT_DOC_CREATED_DEVICE)
                        subscribe(EVENT_DOC_EDITED_DEVICE)
                        subscribe(EVENT_DOC_DELETED_DEVICE)
                        // Conference and call queue bindings carry ids, so they are rebuilt from
                        // stored state on every open.
                        subscribeOnConferenceEventIfNeeded()
                        subscribeOnCallQueueEvents()
                        ASLog.d("Blackhole, webSocket: finish subscribing")
                    } else {
                        scheduleReconnectJob()
                        ASLog.d(
                            "Blackhole, webSocket: " +
                                    "can't switch protocols. Code: ${response.code}, " +
                                    "Message: ${response.message}, " +
                                    "Body: ${response.body?.byteString()}"
                        )
                    }
                }
            }

            override fun onMessage(webSocket: WebSocketWrapper, message: String) {
                // Gson throws on malformed JSON, and that propagates out of this callback; keys
                // absent from the message keep the defaults declared in BlackholeEvent.
                val event = gson.fromJson(
                    message,
                    BlackholeEvent::class.java
                )
                processEvent(event)
                // Posted after every parsed message, ping replies included, whichever handler ran.
                serviceManager.eventBus.post(ChatManagerRetryEvent())
            }

            override fun performPingAction() {
                ASLog.d("Blackhole, webSocket: ping")
                // Stored before sending so processPingReply can match it against the reply's
                // request_id.
                pingRequestId = UUID.randomUUID().toString()
                sendData("ping", pingRequestId, null)
            }
        }
    )

    override fun start() {
        // Check and set share one lock so two concurrent callers can't both start the wrapper; the
        // start call itself runs outside the lock.
        synchronized(webSocket) {
            if (isStarted) {
                ASLog.d("Blackhole, webSocket: already started")
                return
            }
            isStarted = true
        }

        ASLog.d("Blackhole, webSocket: starting")

        this.webSocket.start();
    }

    /**
     * Stores the id first so the binding survives reconnects, then subscribes at once on the
     * current socket.
     */
    override fun subscribeOnCallConferenceEvents(conferenceId: String) {
        synchronized(this) {
            this.conferenceSubscriptionId = conferenceId
        }
        subscribeOnCallConferenceEventsInternal(conferenceId)
    }

    /**
     * For id abc the binding is conference.event.del-member.abc.*, which
     * handleCallConferenceDeleteEvent later reduces back to abc.
     */
    private fun subscribeOnCallConferenceEventsInternal(conferenceId: String) {
        ASLog.d("NotificationsBlackholeWebsocketManager subscribeOnCallConference, conferenceId - $conferenceId")
        subscribe("$EVENT_CALL_CONFERENCE.$EVENT_CALL_CONFERENCE_DEL_MEMBERS.$conferenceId.*")
    }

    /**
     * Only forgets the id, so later opens skip the conference; no unsubscribe request is sent over
     * the socket.
     */
    override fun unsubscribeOnCallConferenceEvents() {
        synchronized(this) {
            this.conferenceSubscriptionId = null
        }
    }

    private fun subscribeOnConferenceEventIfNeeded() {
        // Copied under the lock and used outside it, so a concurrent unsubscribe can't clear it
        // between the check and the subscribe.
        val conferenceSubscriptionId = synchronized(this) {
            ASLog.d("subscribeOnConferenceEventIfNeeded: re-subscribing to conference conference present ${!this.conferenceSubscriptionId.isNullOrEmpty()}")
            this.conferenceSubscriptionId
        }
        // Null and empty ids both skip the subscribe.
        if (conferenceSubscriptionId?.isNotEmpty() == true) {
            this.subscribeOnCallConferenceEventsInternal(conferenceSubscriptionId)
        }
    }

    private fun subscribeOnCallQueueEvents() {
        callQueueStateJob?.cancel()
        callQueueStateJob = coroutineScope.launch {
            // Each true emission sends a subscribe for the owner; false sends nothing; with no
            // current account only that emission is skipped.
            featureManagerObserver.isCallQueueEnabled.collect { isQueueEnabled ->
                if (isQueueEnabled) {
                    ASLog.d("NotificationsBlackholeWebsocketManager subscribeOnCallQueueEvents")
                    val ownerId = this@NotificationsBlackholeWebsocketManager
                        .getAccountManager().currentAccount?.ownerId ?: return@collect
                    subscribe("$EVENT_CALL_QUEUE_RECIPIENT.$ownerId")
                }
            }
        }
    }

    /**
     * The scope is cancelled first, so a pending restart can't start the socket again once it is
     * stopped.
     */
    override fun release(): Boolean {
        coroutineScope.cancel()
        this.webSocket.stop()
        return true
    }

    /**
     * Payload of a subscribe request: the account id and the binding key.
     */
    private data class BlackholeRequestDataInner(
        @SerializedName("account_id")
        val accountId: String,
        val binding: String
    )

    /**
     * Frame sent for every request; pings carry data as null.
     */
    private data class BlackholeRequestData(
        @SerializedName("request_id")
        val requestId: String,
        @SerializedName("auth_token")
        val authToken: String,
        val action: String,
        val data: BlackholeRequestDataInner?
    )

    /**
     * Uses the given id or a fresh UUID; a null or empty access token returns without sending,
     * which the non-null assertion below relies on.
     */
    private fun sendData(
        action: String,
        requestId: String? = null,
        data: BlackholeRequestDataInner?
    ) {
        val id = requestId ?: UUID.randomUUID().toString()
        val accessToken = ApiTokenStore.getAccessToken()
        if (TextUtils.isEmpty(accessToken)) {
            return
        }
        sendData(BlackholeRequestData(
            requestId = id,
            authToken = accessToken!!,
            action = action,
            data = data
        ))
    }

    /**
     * Serialized with the same Gson instance used for parsing; delivery is left to
     * WebSocketWrapper.
     */
    private fun sendData(data: BlackholeRequestData) {
        this.webSocket.sendData(
            gson.toJson(data)
        )
    }

    /**
     * With no current account nothing is sent and nothing is logged.
     */
    private fun performSubscribeAction(action: String, binding: String) {
        val accountId = getAccountManager().currentAccount?.accountId ?: return
        sendData(action, data = BlackholeRequestDataInner(accountId, binding))
        ASLog.d("Blackhole, webSocket: Subscribed to $binding")
    }

    private fun subscribe(binding: String) {
        performSubscribeAction("subscribe", binding)
    }

    /**
     * Kotlin data classes compare array properties by reference, so equals and hashCode are
     * written out to compare subscriptions by content.
     */
    private data class BlackholeEventData(
        @SerializedName("type")
        val type: String = "",
        @SerializedName("id")
        val id: String = "",
        @SerializedName("account_id")
        val accountId: String = "",
        @SerializedName("rev")
        val rev: String = "",
        @SerializedName("subscriptions")
        val subscriptions: Array<String>? = null
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as BlackholeEventData

            if (type != other.type) return false
            if (id != other.id) return false
            if (accountId != other.accountId) return false
            if (rev != other.rev) return false
            // Null subscriptions equal only null; two non-null arrays must match element by
            // element.
            if (subscriptions != null) {
                if (other.subscriptions == null) return false
                if (!subscriptions.contentEquals(other.subscriptions)) return false
            } else if (other.subscriptions != null) return false

            return true
        }

        override fun hashCode(): Int {
            var result = type.hashCode()
            result = 31 * result + id.hashCode()
            result = 31 * result + accountId.hashCode()
            result = 31 * result + rev.hashCode()
            // Null subscriptions hash as 0, consistent with equals treating two nulls as equal.
            result = 31 * result + (subscriptions?.contentHashCode() ?: 0)
            return result
        }
    }

    /**
     * Top-level message shape; every field has a default, so the class can be built without
     * arguments and keys absent from the message stay empty strings.
     */
    private data class BlackholeEvent(
        @SerializedName("action")
        val action: String = "",
        @SerializedName("subscribed_key")
        val subscribedKey: String = "",
        @SerializedName("subscription_key")
        val subscribtionKey: String = "",
        @SerializedName("name")
        val name: String = "",
        @SerializedName("routing_key")
        val routingKey: String = "",
        @SerializedName("request_id")
        val requestId: String = "",
        @SerializedName("data")
        val data: BlackholeEventData? = null
    )

    /**
     * Only reply and event actions are dispatched, and other actions are just logged; a null data
     * is logged but still dispatched, since most handlers don't read it.
     */
    private fun processEvent(event: BlackholeEvent) {
        ASLog.d("Blackhole event action ${event.action}")
        ASLog.d("Blackhole event subscribedKey ${event.subscribedKey}")
        if (event.data == null) {
            ASLog.d("Blackhole event data is null!!!")
        }
        when (event.action) {
            MESSAGE_ACTION_REPLY -> processPingReply(event)
            MESSAGE_ACTION_EVENT -> processSubscribedEvent(event)
        }
    }

    /**
     * A mismatched id is only logged; nothing else reacts to ping replies.
     */
    private fun processPingReply(event: BlackholeEvent) {
        if (pingRequestId != event.requestId) {
            ASLog.w(
                "NotificationsBlackholeWebsocketManager: incorrect ping reply id expected" +
                        " $pingRequestId got ${event.requestId}, ignoring"
            )
        }
    }

    private fun processSubscribedEvent(event: BlackholeEvent) {
        ASLog.d("Blackhole SubscribedKey: ${event.subscribedKey}")
        // Fixed keys need an exact match; the conference and call queue checks below use contains
        // because those keys carry ids.
        when (event.subscribedKey) {
            EVENT_DOC_CREATED_DEVICE -> onEventDeviceUpdated()
            EVENT_DOC_DELETED_DEVICE -> onEventDeviceDeleted(event.data)
            EVENT_DOC_CREATED_USER -> onEventUsersUpdated()
            EVENT_DOC_EDITED_USER -> onEventUsersUpdated()
            EVENT_DOC_EDITED_DEVICE -> {
                // This phone's own device carries the user's do-not-disturb: the account settings
                // are read again, which syncs it.
                if (event.data?.id == getAccountManager().currentAccount?.deviceId) {
                    getAccountPreferencesManager().getKazooAccountSettingsAsync()
                }
                onEventDeviceUpdated()
            }
            EVENT_DOC_EDITED_VMBOX -> onEventVoicemailBoxesUpdated()
            EVENT_DOC_EDITED_ACCOUNT -> onEventAccountConfigUpdated()
            EVENT_ACCOUNT_CREATED_CHANNEL -> onEventChannelsUpdated()
            EVENT_ACCOUNT_DESTROYED_CHANNEL -> onEventChannelsUpdated()
        }

        // Matches any key holding conference.event, for example conference.event.del-member.abc.*.
        if (event.subscribedKey.contains("$EVENT_CALL_CONFERENCE")) {
            handleCallConferenceDeleteEvent(event.subscribedKey)
        }

        if (event.subscribedKey.contains("$EVENT_CALL_QUEUE_RECIPIENT")) {
            handleCallQueueEvents(event)
        }
    }

    /**
     * Any listed event name triggers one status fetch for the current account and its owner; other
     * names are dropped.
     */
    private fun handleCallQueueEvents(event: BlackholeEvent) {
        coroutineScope.launch(Dispatchers.IO) {
            if (needProceedCallQueueEvent(event)) {
                val currentAccount = getAccountManager().currentAccount ?: return@launch
                callQueueManager.getRecipientStatus(currentAccount.accountId, currentAccount.ownerId)
            }
        }
    }

    private fun needProceedCallQueueEvent(event: BlackholeEvent): Boolean =
        when (event.name) {
            "wrapup_start",
            "hangup",
            "wrapup_complete",
            "delivered",
            "sync",
            "offer",
            "external_call_start",
            "rescind",
            "external_call_end" -> true

            else -> false
        }

    /**
     * conference.event.del-member.abc.* loses both prefixes and the .* suffix, leaving abc; any
     * part of a key that doesn't match a prefix or suffix stays in the id.
     */
    private fun handleCallConferenceDeleteEvent(event: String) {
        coroutineScope.launch(Dispatchers.IO) {
            val conferenceIdData = event
                .removePrefix("$EVENT_CALL_CONFERENCE.")
                .removePrefix("$EVENT_CALL_CONFERENCE_DEL_MEMBERS.")
                .removeSuffix(".*")
            callConferenceEvents.emit(
                CallConferenceEvent.ParticipantDeletedEvent(conferenceIdData)
            )
        }
    }

    private fun onEventChannelsUpdated() {
        coroutineScope.launch {
            _kazooChannelsEventFlow.emit(Unit)
        }
    }

    /**
     * The HeroManager refresh completes before the signal, so collectors see updated users; it is
     * skipped when the hero API is unavailable.
     */
    private fun onEventUsersUpdated() {
        coroutineScope.launch {
            if (isHeroApiAvailable) {
                heroManager.updateUsersByRevisions()
            }
            _kazooUserEventFlow.emit(Unit)
        }
    }

    private fun onEventDeviceUpdated() {
        coroutineScope.launch {
            if (isHeroApiAvailable) {
                heroManager.updateDevicesByRevisions()
            }
            _kazooDeviceEventFlow.emit(Unit)
        }
    }

    private fun onEventVoicemailBoxesUpdated() {
        // As a voicemail push for the account's own box: the counters, and the notification when its unread count grew.
        VoicemailsNotificationHelper().updateVoicemailCountersAndNotification(getAccountManager().currentAccount.generateAccountSipName())
    }

    /**
     * Logs out only when the deleted document is this device in the current account, and that path
     * returns without the device signal; null data or another device falls through to the update
     * path.
     */
    private fun onEventDeviceDeleted(event: BlackholeEventData?) {
        event?.let {
            if (
                getAccountManager().currentAccount != null
                && getAccountManager().currentAccount?.accountId == it.accountId
                && getAccountManager().currentAccount?.deviceId == it.id
            ) {
                ASLog.d("Blackhole event current devise deleted")
                val loginManager =
                    serviceManager.getManager("login") as ILoginManager

                loginManager.logoutAfterCall()
                return
            }
        }
        onEventDeviceUpdated()
    }

    /**
     * These getters fetch from ServiceManager on every call and cast to the expected type.
     */
    private fun getAccountManager(): AccountManager {
        return serviceManager.getManager("account") as AccountManager
    }

    private fun getAccountPreferencesManager(): IAccountPreferencesManager {
        return serviceManager
            .getManager("account_prefs") as IAccountPreferencesManager
    }

    private fun getConfigurationManager(): IConfigurationManager {
        return serviceManager
            .getManager("configuration") as IConfigurationManager
    }

    private fun getMessagingSettingsManager(): IMessagingSettingsManager {
        return serviceManager
            .getManagerV2("messaging_setting_manager") as IMessagingSettingsManager
    }

    private fun getMessagingManager(): IMessagingManager {
        return serviceManager.getManager("messaging_manager") as IMessagingManager
    }

    private fun getExtensionManager(): ExtensionManager {
        return serviceManager.getManager("extension_manager") as ExtensionManager
    }

    /**
     * Runs as a job on mJobManager rather than in the coroutine scope, so release does not cancel
     * it.
     */
    private fun onEventAccountConfigUpdated() {
        mJobManager.addJobInBackground(
            WorkerJob.Builder
                .webApiBuilder()
                .runnable(object : JobRunnable() {
                    override fun onJobRun() {
                        getAccountPreferencesManager().getKazooAccountSettingsAsync()
                        // A null configuration takes the enable-if-needed branch, the same as
                        // messaging switched off.
                        val configuration = getConfigurationManager().configuration
                        if (configuration != null && configuration.isMessagingEnabled) {
                            getMessagingSettingsManager().updateBoxPreferences()
                        } else {
                            getMessagingManager().enableMessagingIfNeeded()
                        }

                        getAccountManager().currentAccount?.let { account ->
                            getExtensionManager().retrieveCompanyListAsync(account)
                        }

                        getAccountManager().updatePreferencesSecurityAsync()
                    }

                    override fun onJobFinish() {
                    }
                }).build()
        )
    }

    /**
     * Backoff in seconds; it grows by BACKOFF_TIMER_STEP per failed open and is not reset when an
     * open succeeds.
     */
    private var reconnectTimer = 0
    private var reconnectJob: Job? = null
    private fun cancelReconnectJob() {
        reconnectJob?.cancel()
        reconnectJob = null
    }
    /**
     * A new failure replaces any pending restart, so at most one is queued.
     */
    private fun scheduleReconnectJob() {
        if (reconnectJob != null) {
            cancelReconnectJob()
        }
        // The check comes before adding, so the delay can pass pingIntervalSec by part of a step:
        // with 12, failures wait 5, 10, then 15 s, and stay at 15.
        if (reconnectTimer < pingIntervalSec) {
            reconnectTimer += BACKOFF_TIMER_STEP
        }
        reconnectJob = coroutineScope.launch {
            delay(reconnectTimer.seconds)
            restart()
        }
    }
    /**
     * Stops the socket, pauses 2000 ms, then starts it again.
     */
    private suspend fun restart() {
        webSocket.stop()
        delay(RESTART_DELAY_MS)
        webSocket.start()
    }

    /**
     * RESTART_DELAY_MS is the pause inside restart, while BACKOFF_TIMER_STEP counts seconds.
     */
    private companion object {
        @Deprecated("Just for compatibility with previous version")
        const val RESTART_DELAY_MS = 2000L
        @Deprecated("Just for compatibility with previous version")
        private const val BACKOFF_TIMER_STEP = 5

        /**
         * Values of the action field in incoming messages.
         */
        @Deprecated("Just for compatibility with previous version")
        private const val MESSAGE_ACTION_REPLY = "reply"
        @Deprecated("Just for compatibility with previous version")
        private const val MESSAGE_ACTION_EVENT = "event"

        /**
         * Binding keys sent in subscribe requests and compared with subscribed_key in events; the
         * two channel keys end in a wildcard.
         */
        @Deprecated("Just for compatibility with previous version")
        const val EVENT_PRESENCE_STATUS = "presence.dialog"
        @Deprecated("Just for compatibility with previous version")
        const val EVENT_DOC_EDITED_ACCOUNT = "object.doc_edited.account"
        @Deprecated("Just for compatibility with previous version")
        const val EVENT_DOC_EDITED_VMBOX = "object.doc_edited.vmbox"
        @Deprecated("Just for compatibility with previous version")
        const val EVENT_ACCOUNT_CREATED_CHANNEL = "call.CHANNEL_CREATE.*"
        @Deprecated("Just for compatibility with previous version")
        const val EVENT_ACCOUNT_DESTROYED_CHANNEL = "call.CHANNEL_DESTROY.*"
        @Deprecated("Just for compatibility with previous version")
        const val EVENT_DOC_DELETED_DEVICE = "object.doc_deleted.device"
        @Deprecated("Just for compatibility with previous version")
        const val EVENT_DOC_EDITED_DEVICE = "object.doc_edited.device"
        @Deprecated("Just for compatibility with previous version")
        const val EVENT_DOC_CREATED_DEVICE = "object.doc_created.device"
        @Deprecated("Just for compatibility with previous version")
        const val EVENT_DOC_CREATED_USER = "object.doc_created.user"
        @Deprecated("Just for compatibility with previous version")
        const val EVENT_DOC_EDITED_USER = "object.doc_edited.user"
        /**
         * Conference and call queue keys are prefixes, completed with ids when subscribing.
         */
        @Deprecated("Just for compatibility with previous version")
        const val EVENT_CALL_CONFERENCE = "conference.event"
        @Deprecated("Just for compatibility with previous version")
        const val EVENT_CALL_CONFERENCE_DEL_MEMBERS = "del-member"
        @Deprecated("Just for compatibility with previous version")
        const val EVENT_CALL_QUEUE_RECIPIENT = "qubicle.recipient"
    }
}

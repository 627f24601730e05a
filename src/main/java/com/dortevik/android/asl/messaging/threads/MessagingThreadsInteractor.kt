/*
 * Keeps an in-memory list of message threads for the active messaging box and turns it, together
 * with the box status, into one screen state. Thread lists enter the cache only through the
 * event-bus handlers, which run on the main thread. The cache is also emptied on failures and box
 * changes, and trimmed by deleteThreads. Each write to the cache is re-emitted on threads, which
 * init combines with boxesState into stateFlow. Load, page, mark, pin and delete requests go to
 * the messaging manager, which is looked up from ServiceManager on each access. init registers on
 * the bus and starts the combine; clear undoes both.
 */
package com.dortevik.android.asl.messaging.threads

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.errorhandling.domain.Result.Failure
import com.dortevik.android.asl.events.ContactUpdEvent
import com.dortevik.android.asl.events.MessagesChangedEvent
import com.dortevik.android.asl.events.PinUnpinThreadsResultEvent
import com.dortevik.android.asl.events.ThreadsMarkedEvent
import com.dortevik.android.asl.events.ThreadsNextLoadedEvent
import com.dortevik.android.asl.events.ThreadsReceivedEvent
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.managers.interfaces.IMessagingManager
import com.dortevik.android.asl.managers.interfaces.IMessagingSettingsManager
import com.dortevik.android.asl.messagingboxes.models.MessagingBoxDomainModel
import com.dortevik.android.asl.messagingboxes.models.MessagingBoxesState
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.DidsWithStatus.DidStatus
import com.dortevik.android.asl.models.ThreadContainer
import com.dortevik.android.asl.threads.ThreadsInteractor
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.messaging.ThreadIdentifier
import com.dortevik.jcc.types.CLTypes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.coroutines.suspendCoroutine
import kotlin.properties.Delegates

class MessagingThreadsInteractor : ThreadsInteractor {

    /**
     * Replays the last list: the combine in init, the collector that feeds stateFlow, subscribes a
     * main-loop turn later, and a list posted before then would otherwise be lost.
     */
    private val _threads = MutableSharedFlow<List<ThreadContainer>>(replay = 1)
    /**
     * With no replay, a pin result emitted while nobody collects is dropped rather than buffered.
     */
    private val _pinUnpinThreadsResult = MutableSharedFlow<PinUnpinThreadsResultEvent>()
    /**
     * Stays Initializing until the combine in init yields its first state. getMoreThreads writes
     * LoadingMore directly, and the next combined state replaces it.
     */
    private val _stateFlow = MutableStateFlow<ThreadsInteractor.ThreadsState>(ThreadsInteractor.ThreadsState.Initializing)

    // Internal list of the currently-cached threads
    private var threadsCache: List<ThreadContainer> by Delegates.observable(emptyList()) { _, _, value ->
        coroutineScope.launch { _threads.emit(value) }
    }

    /**
     * Because of the replay of 1, each new collector first receives the latest cached list.
     */
    val threads: Flow<List<ThreadContainer>> = _threads.asSharedFlow()
    override val pinUnpinThreadsResult: Flow<PinUnpinThreadsResultEvent> = _pinUnpinThreadsResult.asSharedFlow()

    /**
     * This getter reads the settings manager again on each access. The combine in init therefore
     * keeps the flow it got at construction time.
     */
    val boxesState: Flow<MessagingBoxesState> get() = messagingSettingsManager.boxesState
    val boxesUnreadCount: Flow<Map<String, Int>> get() = messagingSettingsManager.boxesUnreadCount

    override val stateFlow: StateFlow<ThreadsInteractor.ThreadsState> get() = _stateFlow
    /**
     * Each emission and the state collection run on the main thread. Once clear cancels this
     * scope, launches from later cache writes do not run, so collectors stop receiving updates.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * True while empty pinned threads may still need their messages fetched. A box change sets it
     * back to true, and checkPinnedThreads sets it to false after one request.
     */
    private var checkPinnedThreads = true

    /**
     * init runs after the property initializers above it, so coroutineScope already exists when it
     * launches.
     */
    init {
        registerSubscriber()
        coroutineScope.launch {
            // Delegates.observable does not call its observer for the initial empty list, so
            // threads emits nothing until the cache is first assigned. Until then combine produces
            // no state, and stateFlow stays Initializing.
            combine(threads, boxesState) { threadContainers, boxesState ->
                when (boxesState.didStatus) {
                    // A list is shown only on SUCCESS: an empty cache gives Empty, a non-empty one
                    // gives Threads.
                    DidStatus.SUCCESS -> {
                        if (threadContainers.isEmpty()) {
                            ThreadsInteractor.ThreadsState.Empty
                        } else {
                            ThreadsInteractor.ThreadsState.Threads(threadContainers)
                        }
                    }

                    DidStatus.NOT_SUPPORTED -> ThreadsInteractor.ThreadsState.NotSupported
                    // NOT_INITIALIZED gives Initializing whatever the cache holds; any status not
                    // listed gives NotAvailable.
                    DidStatus.NOT_INITIALIZED -> ThreadsInteractor.ThreadsState.Initializing
                    else -> ThreadsInteractor.ThreadsState.NotAvailable
                }
            }.collect { state -> _stateFlow.emit(state) }
        }
    }

    /**
     * Null when there is no current account.
     */
    val activeBoxNumber: String? get() = currentAccount?.messagingDID

    val activeBox: MessagingBoxDomainModel? get() = activeBoxNumber?.let { messagingSettingsManager.getBoxByDid(it) }

    /**
     * A successful result leaves the cache alone here; the cache is refilled only through
     * onThreadsReceivedEvent. A Failure empties the cache, so under SUCCESS the screen shows
     * Empty.
     */
    override suspend fun getThreads(forceRefresh: Boolean) {
        val result = messagingManager.getThreadsUserRequest(forceRefresh)
        if (result is Failure) {
            clearThreadsCache()
        }
    }

    /**
     * Non-suspending twin of getThreads, used by the bus handlers and by box changes.
     */
    private fun getThreadsOnEvent(forceRefresh: Boolean) {
        val result = messagingManager.getThreadsOnEvent(forceRefresh)
        if (result is Failure) {
            clearThreadsCache()
        }
    }

    override suspend fun getMoreThreads() {
        _stateFlow.emit(ThreadsInteractor.ThreadsState.LoadingMore)
        // Pages with the last cached thread's timestamp and the cached count as the offset. For
        // example, 20 cached threads whose last lastCreatedTs is 1700 give getNextThreads(1700,
        // 20); an empty cache gives (0, 0). A Failure drops every cached thread, not just the
        // page.
        val result = messagingManager.getNextThreads(threadsCache.getLastUpdateTs(), threadsCache.size)
        if (result is Failure) {
            clearThreadsCache()
        }
    }

    suspend fun getBoxPreferences(forceRequest: Boolean): Result<List<MessagingBoxDomainModel>> {
        // Runs the preferences request off the main thread.
        return withContext(Dispatchers.IO) {
            messagingSettingsManager.getBoxPreferences(forceRequest)
        }
    }

    /**
     * The selected box was changed elsewhere: the cached threads belong to the old box, so they
     * are dropped and the threads of the new box are loaded.
     */
    fun selectedBoxChanged() {
        clearThreadsCache()
        getThreadsOnEvent(true)
        checkPinnedThreads = true
    }

    /**
     * Unlike selectedBoxChanged, this keeps the old threads cached until the new box's list
     * arrives.
     */
    fun setActiveBox(selectedBox: String) {
        messagingManager.setupDIDNumber(selectedBox)
        getThreadsOnEvent(true)
        checkPinnedThreads = true
    }

    /**
     * Only ids present in the cache produce identifiers, and they come out in cache order. Unknown
     * ids are dropped silently, and a repeated id does not repeat its thread.
     */
    private fun getThreadIdentifiers(threadIds: List<String>): List<ThreadIdentifier> =
        threadsCache.filter { threadIds.contains(it.thread.threadIdentifier.id) }
            .map { it.thread.threadIdentifier }

    override suspend fun deleteThreads(threadIds: List<String>) {
        val threadIdentifiers = getThreadIdentifiers(threadIds)
        if (threadIdentifiers.isNotEmpty()) {
            // The cache is trimmed before the manager call, so the list updates at once. If none
            // of the ids are cached, nothing is sent.
            threadsCache = threadsCache.filter { !threadIds.contains(it.thread.threadIdentifier.id) }
            messagingManager.deleteThreads(threadIdentifiers)
        }
    }

    override suspend fun markAsRead(threadIds: List<String>) {
        // The call is made even when no id matches, with an empty list.
        messagingManager.markAsRead(getThreadIdentifiers(threadIds))
    }

    override fun getSearchFeatureEnabled(): Boolean = Feature.SEARCH_MESSAGES.isEnabled

    override fun getMarkAsUnreadFeatureEnabled(): Boolean = Feature.MESSAGING_MARK_THREAD_AS_UNREAD.isEnabled

    /**
     * An id missing from the cache fails before any request is made.
     */
    override suspend fun markAsUnread(threadId: String): Result<Any> {
        val threadIdentifier = getThreadIdentifiers(listOf(threadId)).firstOrNull()
            ?: return Failure(Error.IncorrectDataError)
        // Bridges the manager's callback API. The manager must resume the continuation exactly
        // once; resuming it twice throws. A null result maps to the same IncorrectDataError.
        return suspendCoroutine<Result<Any>?> { continuation ->
            messagingManager.markAsUnread(threadIdentifier, continuation)
        } ?: Failure(Error.IncorrectDataError)
    }

    override suspend fun pinThreads(threadIds: List<String>, requestId: String) {
        // The outcome is not returned here; callers watch pinUnpinThreadsResult, which forwards
        // PinUnpinThreadsResultEvent from the bus.
        messagingManager.pinUnpinThreads(getThreadIdentifiers(threadIds), true, requestId)
    }

    override suspend fun unpinThreads(threadIds: List<String>, requestId: String) {
        messagingManager.pinUnpinThreads(getThreadIdentifiers(threadIds), false, requestId)
    }

    override fun logThreadsScreen() {
        // Reads the status from the current account, not from boxesState. No account counts as
        // NOT_AVAILABLE, and NOT_INITIALIZED logs the not-available screen, although stateFlow
        // shows Initializing for it.
        val screen = when (currentDidStatus) {
            DidStatus.SUCCESS -> CLTypes.OomaScreen.OOMA_SCREEN_MSG_THREAD_LIST
            DidStatus.NOT_SUPPORTED -> CLTypes.OomaScreen.OOMA_SCREEN_MSG_MSG_NOT_SUPPORTED
            else -> CLTypes.OomaScreen.OOMA_SCREEN_MSG_MSG_NOT_AVAILABLE
        }
        loggerManager.logCSLEventUIView(screen)
    }

    override fun clear() {
        // Unregistering first stops bus handlers from running against the scope after it is
        // cancelled. Nothing here registers again, so the instance cannot be reused.
        unregisterSubscriber()
        coroutineScope.cancel()
    }

    fun checkPinnedThreads(threadIds: List<String>) {
        if (checkPinnedThreads.not()) {
            ASLog.d("$LOG_TAG checkPinnedThreads: There's no need to get info for pinned threads, return")
            return
        }
        // Collects cached pinned threads with no messages yet. For example, ids [a, b] where a is
        // pinned with lastCreatedTs 0 and b is pinned with 500 request a only. If no thread
        // qualifies, the flag stays true.
        val emptyThreads = threadIds.mapNotNull { threadId ->
            threadsCache.find { it.thread.threadIdentifier.id == threadId }?.thread?.let {
                if (it.isPinned && it.lastCreatedTs == 0L) it.threadIdentifier else null
            }
        }

        if (emptyThreads.isNotEmpty()) {
            messagingManager.getMessagesForEmptyPinnedThreads(emptyThreads)
            checkPinnedThreads = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThreadsReceivedEvent(event: ThreadsReceivedEvent) {
        // A null list counts as empty and replaces the whole cache.
        threadsCache = event.threads ?: emptyList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThreadsNextLoadedEvent(event: ThreadsNextLoadedEvent) {
        // Appends the new page to the cached threads, dropping duplicates.
        threadsCache = prepareThreads(threadsCache, event.threads ?: emptyList())
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContactUpdEvent(event: ContactUpdEvent) {
        // Contact, message and mark events each trigger a non-forced reload.
        getThreadsOnEvent(false)
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessagesChangedEvent(event: MessagesChangedEvent) {
        getThreadsOnEvent(false)
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThreadsMarkedEvent(event: ThreadsMarkedEvent) {
        getThreadsOnEvent(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPinUnpinThreadsResult(pinUnpinResult: PinUnpinThreadsResultEvent) {
        // emit suspends, so it is launched because the handler itself cannot suspend.
        coroutineScope.launch { _pinUnpinThreadsResult.emit(pinUnpinResult) }
    }

    private fun clearThreadsCache() {
        threadsCache = emptyList()
    }

    private fun prepareThreads(
        currentThreads: List<ThreadContainer>,
        newThreads: List<ThreadContainer>
    ): List<ThreadContainer> {
        val threads = currentThreads.toMutableList()
        threads.addAll(newThreads)
        val uniqueIds = HashSet<String>()
        // HashSet.add returns false for an id already seen, so the first occurrence wins. For
        // example, current [a, b] plus new [b, c] gives [a, b, c], keeping the cached b.
        return threads.filter { uniqueIds.add(it.thread.threadIdentifier.id) }
    }

    /**
     * Returns 0 when the list is empty.
     */
    private fun List<ThreadContainer>.getLastUpdateTs() = lastOrNull()?.thread?.lastCreatedTs ?: 0L

    /**
     * Managers are resolved on every access and never kept. A registered manager of another type
     * makes the cast throw ClassCastException.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()
    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager
    private val messagingManager: IMessagingManager
        get() = serviceManager.getManager("messaging_manager") as IMessagingManager
    private val messagingSettingsManager: IMessagingSettingsManager
        get() = serviceManager.getManagerV2("messaging_setting_manager") as IMessagingSettingsManager
    private val loggerManager: ILoggerManager
        get() = serviceManager.getManager("logger") as ILoggerManager

    private val currentAccount: AccountModel? get() = accountManager.currentAccount
    private val currentDidStatus: DidStatus
        get() {
            val accountModel = currentAccount ?: return DidStatus.NOT_AVAILABLE
            return accountModel.didStatus
        }

    private fun registerSubscriber() {
        val bus = serviceManager.eventBus
        // The check is needed because EventBus throws if the same subscriber registers twice.
        if (bus.isRegistered(this).not()) {
            bus.register(this)
        }
    }

    private fun unregisterSubscriber() {
        val bus = serviceManager.eventBus
        if (bus.isRegistered(this)) {
            bus.unregister(this)
        }
    }

    companion object {
        private const val LOG_TAG = "MessagingThreadsInteractor: "
    }
}

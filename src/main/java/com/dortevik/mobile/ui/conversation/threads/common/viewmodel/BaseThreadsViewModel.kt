/*
 * Drives a conversation thread list screen by turning the thread interactor's state flow into
 * ThreadsViewState, keeping a multi-selection of threads and sending selection actions (delete,
 * read/unread, pin/unpin) to the interactor. initViewModel starts the collectors once. refresh
 * runs the subclass's performRefresh. Each collected batch of threads is converted by the
 * subclass's parseThread before it is stored. The selection lives in viewState.selectedThreads,
 * and every selection action clears it when done. Pin/unpin outcomes arrive on a separate flow
 * tagged with a request id, which decides whether this screen shows feedback.
 */
package com.dortevik.mobile.ui.conversation.threads.common.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.events.PinUnpinThreadsResultEvent
import com.dortevik.android.asl.messaging.MarkThreadAsUnreadError
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitType
import com.dortevik.android.asl.threads.BaseThreadDomainModel
import com.dortevik.android.asl.threads.ThreadsInteractor
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.ui.conversation.common.ConversationType
import com.dortevik.mobile.ui.conversation.common.view.PinOptionState
import com.dortevik.mobile.ui.conversation.common.view.ReadOptionState
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Subclasses supply the title, conversation type, domain-to-item conversion, refresh logic and
 * whether paging is supported. This base class owns the state wiring.
 */
abstract class BaseThreadsViewModel(
    protected val threadInteractor: ThreadsInteractor
) : BaseViewModel<ThreadsViewState>() {

    /**
     * Guards against launching the collectors twice. They run in viewModelScope until the view
     * model is cleared.
     */
    private var isInitialized = false
    /**
     * Fixed to MULTIPLE, so each tap or long press toggles one thread in or out of the selection.
     */
    private val selectionMode = SelectionMode.MULTIPLE
    abstract val titleStringId: Int
    abstract val conversationType: ConversationType
    abstract val fabMultiChoiceEnabled: Boolean
    /**
     * Holds the latest refresh coroutine. The pin/unpin collector checks isActive so it does not
     * start a second load while a refresh is running.
     */
    protected var refreshJob: Job? = null

    init {
        viewState = ThreadsViewState.initialState()
    }

    open fun changeBoxesAvailability(isAvailable: Boolean) = Unit

    open fun selectBox(boxId: String) = Unit

    /**
     * Compares with true, so a null refreshing flag counts as not refreshing.
     */
    private fun isLoadingInProgress(): Boolean =
        viewState.refreshingState.isRefreshing == true || viewState.loadingMore

    /**
     * Repeated calls do nothing, so the caller may invoke this on every attach of the screen.
     */
    fun initViewModel() {
        if (!isInitialized) {
            isInitialized = true
            collectStates()
        }
    }

    protected open fun collectStates() {
        collectThreadsState()
        collectConnectionChanges()
        collectPinUnpinResult()
    }

    /**
     * The interactor is cleared after super, which cancels viewModelScope and so stops the
     * collectors.
     */
    override fun onCleared() {
        super.onCleared()
        threadInteractor.clear()
    }

    private fun logThreadsScreen() {
        threadInteractor.logThreadsScreen()
    }

    open fun onStart() {
        logThreadsScreen()
    }

    /**
     * Cancelling the previous job keeps only one refresh in flight. The spinner is set here, and
     * the state collector turns it off when a Threads or Empty state arrives.
     */
    fun refresh(forceRefresh: Boolean = true) {
        ASLog.d("$LOG_TAG refreshThreads: forceRefresh = $forceRefresh")
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            setRefreshing(true)
            performRefresh(forceRefresh)
        }
    }

    /**
     * The first RefreshState argument is always true here, unlike the NotSupported and
     * NotAvailable branches, which pass false.
     */
    protected fun setRefreshing(isRefreshing: Boolean) {
        viewState = viewState.copy(
            refreshingState = ThreadsViewState.RefreshState(true, isRefreshing),
        )
    }

    fun bulkMessagesBtnClicked() {
        setViewEffect(ThreadsViewEffect.GoToBulkMessages)
    }

    fun newOneToManyClicked() {
        setViewEffect(ThreadsViewEffect.NewBulkViewEffect)
    }

    open fun selectWarning() = Unit

    open fun scheduleMessagesBtnClicked() = Unit

    open fun hideLimitBanner(type: MessagingLimitType) = Unit

    open fun selectLimitBanner(type: MessagingLimitType) = Unit

    /**
     * Also used by the pin/unpin collector for a non-forced reload after a successful pin change.
     */
    suspend fun getThreads(forceRefresh: Boolean) {
        threadInteractor.getThreads(forceRefresh)
    }

    /**
     * Skipped while a refresh or a page load is running, so scrolling to the end cannot queue
     * duplicate page requests. loadingMore becomes true on the interactor's LoadingMore state.
     */
    fun loadMore() {
        if (hasThreadsPagination()) {
            if (isLoadingInProgress()) {
                ASLog.d("$LOG_TAG loadMore: loading is in progress, return")
                return
            }
            viewModelScope.launch {
                threadInteractor.getMoreThreads()
            }
        }
    }

    fun isSearchMessagesAvailable(): Boolean =
        threadInteractor.getSearchFeatureEnabled()

    abstract fun newConversationClicked()

    abstract fun tryAgain()

    abstract fun isDeleteActionAvailable(): Boolean

    abstract fun removeNotifications(threadIds: List<String>)

    abstract fun BaseThreadDomainModel.parseThread(): ThreadContainerVO

    /**
     * An empty list does nothing. Notifications are removed at once, before the delete coroutine
     * runs.
     */
    private fun removeThreads(threadIds: List<String>) {
        if (threadIds.isNotEmpty()) {
            removeNotifications(threadIds)
            viewModelScope.launch {
                threadInteractor.deleteThreads(threadIds)
            }
        }
    }

    /**
     * An out-of-range position is ignored. While a selection exists, a tap toggles that thread.
     * Otherwise the tap opens the thread.
     */
    fun threadSelected(position: Int) {
        val item = viewState.threads.getOrNull(position) ?: return
        val selectedThreads = viewState.selectedThreads
        if (selectedThreads.isNotEmpty()) {
            updateSelectedThreadsState(
                changeThreadSelectionState(item, selectedThreads, selectionMode),
                selectedThreads
            )
            return
        }
        setViewEffect(ThreadsViewEffect.NavigateToThreadViewEffect(item))
    }

    protected open fun onEmptyThreads() = Unit

    abstract suspend fun performRefresh(forceRefresh: Boolean)

    protected abstract fun hasThreadsPagination(): Boolean

    /**
     * The pin and read menu options are recomputed from the new selection on every change, so the
     * menu always matches what is selected.
     */
    protected open fun updateSelectedThreadsState(
        newSelectedThreads: List<ThreadContainerVO>,
        oldSelectedThreads: List<ThreadContainerVO>? = null
    ) {
        viewState = viewState.copy(
            selectedThreads = newSelectedThreads,
            pinState = PinOptionState.from(newSelectedThreads),
            readState = ReadOptionState.from(newSelectedThreads, threadInteractor.getMarkAsUnreadFeatureEnabled())
        )
    }

    /**
     * Long-press entry into selection. It is refused during a refresh or when swipe and action
     * menus are disabled. Because it toggles, long-pressing an already selected thread deselects
     * it.
     */
    fun startThreadsSelection(position: Int) {
        if (viewState.refreshingState.isRefreshing != true && viewState.isEnabledSwipeAndActionMenu) {
            val item = viewState.threads.getOrNull(position) ?: return
            val oldSelectedThreads = viewState.selectedThreads
            updateSelectedThreadsState(
                changeThreadSelectionState(item, oldSelectedThreads, selectionMode),
                oldSelectedThreads
            )
        } else {
            ASLog.d("$LOG_TAG startThreadsSelection: Unable to start action mode, threads are loading")
        }
    }

    fun finishSelectionMode() {
        updateSelectedThreadsState(emptyList())
    }

    /**
     * Ids are passed in from the confirmation rather than read from the selection, which may
     * already be cleared. The selection is cleared anyway by performActionWithSelectedThreads.
     */
    fun deleteThreads(threadsIdsToDelete: List<String>) {
        performActionWithSelectedThreads(SelectedThreadsAction.DELETE, threadsIdsToDelete)
        viewState = viewState.copy(
            isDeleteInProgress = true,
        )
    }

    fun onDeleteOptionClicked() {
        // The ids are captured now, so the confirmation keeps them even if the selection changes
        // later.
        setViewEffect(ThreadsViewEffect.ShowDeleteConversationsConfirmation(getCurrentlySelectedThreadIds()))
    }

    fun onMarkAsReadUnreadClicked() {
        // The current readState picks the direction. Any other value does nothing.
        when (viewState.readState) {
            ReadOptionState.MARK_AS_READ -> performActionWithSelectedThreads(SelectedThreadsAction.MARK_AS_READ)
            ReadOptionState.MARK_AS_UNREAD -> performActionWithSelectedThreads(SelectedThreadsAction.MARK_AS_UNREAD)
            else -> {
            }
        }
    }

    fun onPinUnpinClicked() {
        // The current pinState picks the direction. Any other value does nothing.
        when (viewState.pinState) {
            PinOptionState.PIN -> performActionWithSelectedThreads(SelectedThreadsAction.PIN)
            PinOptionState.UNPIN -> performActionWithSelectedThreads(SelectedThreadsAction.UNPIN)
            else -> {
            }
        }
    }

    private fun collectPinUnpinResult() {
        viewModelScope.launch {
            val interactorResult = threadInteractor.pinUnpinThreadsResult
            interactorResult.collect { pinUnpinThreadsResult ->
                when (pinUnpinThreadsResult) {
                    is PinUnpinThreadsResultEvent.SuccessfullyPinUnpin -> {
                        // Reloads without forcing only when no refresh job is active, so a running
                        // refresh is not doubled.
                        if (refreshJob?.isActive != true) {
                            setRefreshing(true)
                            getThreads(forceRefresh = false)
                        }
                        // Only requests sent from this view model carry this id. Results from
                        // other callers still reload the list but show no message.
                        if (pinUnpinThreadsResult.requestId == PIN_UNPIN_THREADS_REQUEST_ID) {
                            if (pinUnpinThreadsResult.pinned) {
                                setViewEffect(ThreadsViewEffect.ThreadPinnedViewEffect)
                            } else {
                                setViewEffect(ThreadsViewEffect.ThreadUnpinnedViewEffect)
                            }
                        }
                    }

                    is PinUnpinThreadsResultEvent.MaximumLimitReachedError -> {
                        // Stops the spinner because no reload follows a rejected pin.
                        setRefreshing(false)
                        if (pinUnpinThreadsResult.requestId == PIN_UNPIN_THREADS_REQUEST_ID) {
                            setViewEffect(ThreadsViewEffect.ShowMaximumPinnedThreadsLimitReachedViewEffect)
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps each interactor state onto the view state. Only Threads and Empty set refreshing to
     * false while keeping the first RefreshState flag true.
     */
    private fun collectThreadsState() = with(viewModelScope) {
        launch {
            val threadsStateFlow = threadInteractor.stateFlow
            threadsStateFlow.collect { threadsState ->
                when (threadsState) {
                    is ThreadsInteractor.ThreadsState.Initializing -> {
                        // Shows the empty layout with the spinner running until the first real
                        // state arrives.
                        viewState = viewState.copy(
                            noContent = true,
                            loadingMore = false,
                            refreshingState = ThreadsViewState.RefreshState(true, true)
                        )
                    }

                    is ThreadsInteractor.ThreadsState.Empty -> {
                        viewState = viewState.copy(
                            threads = emptyList(),
                            noContent = true,
                            loadingMore = false,
                            refreshingState = ThreadsViewState.RefreshState(true, false)
                        )
                        // The hook runs after the empty list is stored, so overrides see the
                        // updated state.
                        onEmptyThreads()
                    }

                    is ThreadsInteractor.ThreadsState.Threads -> {
                        // Every domain model is converted by the subclass in the same order as
                        // received.
                        onCollectedThreads(
                            threadsState.threads.map {
                                it.parseThread()
                            }
                        )
                    }

                    is ThreadsInteractor.ThreadsState.LoadingMore -> {
                        viewState = viewState.copy(
                            loadingMore = true,
                        )
                    }

                    is ThreadsInteractor.ThreadsState.NotSupported -> {
                        // Shows the reason banner and keeps whatever threads were already in the
                        // state.
                        viewState = viewState.copy(
                            loadingMore = false,
                            reasonDescriptionState = ThreadsViewState.ReasonDescriptionState(
                                isVisible = true,
                                reasonType = ThreadsViewState.ReasonDescriptionState.ReasonType.NOT_SUPPORTED
                            ),
                            refreshingState = ThreadsViewState.RefreshState(false)
                        )
                    }

                    is ThreadsInteractor.ThreadsState.NotAvailable -> {
                        viewState = viewState.copy(
                            loadingMore = false,
                            reasonDescriptionState = ThreadsViewState.ReasonDescriptionState(
                                isVisible = true,
                                reasonType = ThreadsViewState.ReasonDescriptionState.ReasonType.NOT_AVAILABLE
                            ),
                            refreshingState = ThreadsViewState.RefreshState(false)
                        )
                    }
                }
            }
        }
    }

    /**
     * Clears any reason banner and both spinners. Overrides can add handling around the stored
     * list.
     */
    protected open fun onCollectedThreads(threadContainers: List<ThreadContainerVO>) {
        viewState = viewState.copy(
            noContent = false,
            reasonDescriptionState = ThreadsViewState.ReasonDescriptionState(false),
            loadingMore = false,
            threads = threadContainers,
            refreshingState = ThreadsViewState.RefreshState(true, false)
        )
    }

    /**
     * Two independent collectors. Going offline ends selection mode before the offline flag is
     * set. Each connected event forces a full refresh.
     */
    private fun collectConnectionChanges() = with(viewModelScope) {
        launch {
            threadInteractor.getConnectionState()
                .collect { isConnected ->
                    if (!isConnected) {
                        finishSelectionMode()
                    }
                    updateConnectionState(!isConnected)
                }
        }
        launch {
            threadInteractor.getConnectedEventFlow()
                .collect {
                    refresh()
                }
        }
    }

    /**
     * With null ids, the current selection is used. All filters read viewState.selectedThreads
     * synchronously, before finishSelectionMode clears it at the end. Example: if A is pinned and
     * B is not, PIN sends only [B] and UNPIN sends only [A]. MARK_AS_READ removes notifications
     * for every selected id but sends only the unread ones.
     */
    private fun performActionWithSelectedThreads(
        type: SelectedThreadsAction,
        selectedThreadIds: List<String>? = null
    ) {
        val threadIds = selectedThreadIds ?: getCurrentlySelectedThreadIds()
        when (type) {
            SelectedThreadsAction.DELETE -> removeThreads(threadIds)

            SelectedThreadsAction.MARK_AS_READ -> {
                removeNotifications(threadIds)
                val selectedUnreadIds = getSelectedThreadIdsWithFilter { it.isUnread }
                if (selectedUnreadIds.isNotEmpty()) {
                    viewModelScope.launch {
                        threadInteractor.markAsRead(selectedUnreadIds)
                    }
                }
            }

            SelectedThreadsAction.MARK_AS_UNREAD -> markThreadAsUnread(threadIds)

            SelectedThreadsAction.PIN -> {
                val selectedUnpinnedIds = getSelectedThreadIdsWithFilter { it.thread.isPinned.not() }
                if (selectedUnpinnedIds.isNotEmpty()) {
                    viewModelScope.launch {
                        threadInteractor.pinThreads(selectedUnpinnedIds, PIN_UNPIN_THREADS_REQUEST_ID)
                    }
                }
            }

            SelectedThreadsAction.UNPIN -> {
                val selectedPinnedIds = getSelectedThreadIdsWithFilter { it.thread.isPinned }
                if (selectedPinnedIds.isNotEmpty()) {
                    viewModelScope.launch {
                        threadInteractor.unpinThreads(selectedPinnedIds, PIN_UNPIN_THREADS_REQUEST_ID)
                    }
                }
            }
        }
        finishSelectionMode()
    }

    @Suppress("EXPERIMENTAL_API_USAGE")
    private fun markThreadAsUnread(selectedThreadIdentifiers: List<String>) {
        selectedThreadIdentifiers.singleOrNull()?.let { threadId ->
            viewModelScope.launch {
                val result = withContext(Dispatchers.IO) { threadInteractor.markAsUnread(threadId) }
                if (result is Result.Failure) {
                    setViewEffect(
                        if (result.error is MarkThreadAsUnreadError.CannotMarkAsUnread)
                            ThreadsViewEffect.ShowCannotMarkThreadAsUnreadEffect
                        else
                            ThreadsViewEffect.ConnectionErrorViewEffect
                    )
                }
            }
        }
    }

    fun onSwipingLeft(threadContainer: ThreadContainerVO) {
        // Left swipe asks for delete confirmation for that single thread.
        setViewEffect(ThreadsViewEffect.ShowDeleteConversationsConfirmation(listOf(threadContainer.thread.id)))
    }

    fun onSwipingRight(threadContainer: ThreadContainerVO) {
        // Right swipe toggles the pin of a single thread with this view model's request id, so the
        // pin/unpin result collector shows feedback.
        if (threadContainer.thread.isPinned) {
            viewModelScope.launch {
                threadInteractor.unpinThreads(listOf(threadContainer.thread.id), PIN_UNPIN_THREADS_REQUEST_ID)
            }
        } else {
            viewModelScope.launch {
                threadInteractor.pinThreads(listOf(threadContainer.thread.id), PIN_UNPIN_THREADS_REQUEST_ID)
            }
        }
    }

    /**
     * Works on a map keyed by thread id, so duplicates collapse. associateBy keeps insertion
     * order, so the result keeps the existing order and appends new picks. Example: [A, B] plus a
     * tap on B gives [A]; a tap on C then gives [A, C]. In any other mode the result holds at most
     * one thread.
     */
    private fun changeThreadSelectionState(
        selectedThread: ThreadContainerVO,
        selectedThreads: List<ThreadContainerVO>,
        selectionMode: SelectionMode
    ): List<ThreadContainerVO> =
        with(selectedThreads.associateBy { it.thread.id }.toMutableMap()) {
            val selectedThreadId = selectedThread.thread.id
            if (selectionMode == SelectionMode.MULTIPLE) {
                if (containsKey(selectedThreadId)) remove(selectedThreadId) else put(
                    selectedThreadId,
                    selectedThread
                )
            } else {
                if (containsKey(selectedThreadId)) {
                    clear()
                } else {
                    clear()
                    put(selectedThreadId, selectedThread)
                }
            }
            values.toList()
        }

    /**
     * Internal so the connection collector can call it. The flag is the inverse of isConnected.
     */
    internal fun updateConnectionState(isOffline: Boolean) {
        viewState = viewState.copy(isOffline = isOffline)
    }

    private fun getCurrentlySelectedThreadIds(): List<String> = getSelectedThreadIdsWithFilter(null)

    /**
     * A null predicate returns the ids of every selected thread.
     */
    private fun getSelectedThreadIdsWithFilter(
        filterPredicate: ((ThreadContainerVO) -> Boolean)? = null
    ): List<String> {
        val selectedThreads = viewState.selectedThreads
        return if (filterPredicate == null) selectedThreads.map { it.thread.id }
        else selectedThreads.filter(filterPredicate).map { it.thread.id }
    }

    private enum class SelectedThreadsAction {
        MARK_AS_READ, MARK_AS_UNREAD, DELETE, PIN, UNPIN
    }

    companion object {
        const val LOG_TAG = "ThreadsViewModel:"
        /**
         * Tags pin/unpin requests made here, so the result collector can tell them apart from
         * other requests.
         */
        private const val PIN_UNPIN_THREADS_REQUEST_ID = "pin_unpin_threads_request_id"
    }
}

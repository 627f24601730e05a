/*
 * Turns the interactor's stateFlow into ThreadsViewState and passes user actions on threads to the
 * interactor, each in a viewModelScope coroutine. startCollecting must run first. It starts
 * collectors for thread state, connection state and pin results, then refreshes. Launched
 * interactor calls report back through those flows, not through return values, except
 * markAsUnread. The selection lives in viewState.selectedThreads. A delete goes through
 * prepareForDelete and then either deleteSelectedThreads or undoDelete. Subclasses supply the
 * flags, the mapping of each thread to a list item and the removal of notifications.
 */
package com.dortevik.mobile.ui.threads.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.events.PinUnpinThreadsResultEvent
import com.dortevik.android.asl.messaging.MarkThreadAsUnreadError
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitType
import com.dortevik.android.asl.threads.BaseThreadDomainModel
import com.dortevik.android.asl.threads.ThreadsInteractor
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.ui.messaging.v2.PinOptionState
import com.dortevik.mobile.ui.threads.view.ThreadsType
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Common part of the SMS and chat thread lists shown by ThreadsFragmentV2: it collects the
 * interactor's threads, keeps the selection and performs the actions on the selected threads.
 */
abstract class BaseThreadsViewModel(
    protected val threadInteractor: ThreadsInteractor
) : BaseViewModel<ThreadsViewState>() {

    /**
     * Set once and never reset, so the collectors start at most once per view model.
     */
    private var isCollecting = false
    /**
     * Kept so that refresh can cancel the previous refresh and the pin result collector can tell
     * whether a refresh is still running.
     */
    protected var refreshJob: Job? = null

    /**
     * Thread ids waiting for the undo timer of a delete to finish.
     */
    private var threadIdsToDelete: List<String> = emptyList()

    /**
     * Must be set before any method below calls viewState.copy.
     */
    init {
        viewState = ThreadsViewState.initialState()
    }

    abstract fun getTitleStringId(): Int

    abstract fun getThreadsType(): ThreadsType

    abstract fun getFabMultiChoiceEnabled(): Boolean

    abstract fun isDeleteActionAvailable(): Boolean

    abstract fun isPinActionAvailable(): Boolean

    abstract fun isScheduledMessagesAvailable(): Boolean

    abstract fun newConversationClicked()

    abstract fun tryAgain()

    abstract fun removeNotifications(threadIds: List<String>)

    /**
     * Called for every thread in each Threads state that is received, so it runs again for the
     * whole list on every update.
     */
    abstract fun BaseThreadDomainModel.parseThread(): ThreadContainerVO

    /**
     * When this is false, loadMore returns at once.
     */
    protected abstract fun hasThreadsPagination(): Boolean

    /**
     * Starts the collectors once per view model; later calls (a recreated view) do nothing.
     */
    open fun startCollecting() {
        // A recreated view calls this again; the guard prevents duplicate collectors, which would
        // each write viewState.
        if (isCollecting) return
        isCollecting = true
        collectThreadsState()
        collectConnectionChanges()
        collectPinUnpinResult()
        refresh()
    }

    open fun onStart() {
        threadInteractor.logThreadsScreen()
    }

    override fun onCleared() {
        super.onCleared()
        threadInteractor.clear()
    }

    open fun refresh() {
        ASLog.d("$LOG_TAG refresh")
        // A new refresh replaces the running one, so only the latest refresh job is kept.
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            setRefreshing(true)
            // The spinner is turned off only when the collector receives Empty, Threads or a
            // reason state, not when this call returns.
            threadInteractor.getThreads(true)
        }
    }

    fun getThreads(forceRefresh: Boolean) {
        viewModelScope.launch {
            threadInteractor.getThreads(forceRefresh)
        }
    }

    /**
     * The first RefreshState argument is always true here; only showReason passes false.
     */
    protected fun setRefreshing(isRefreshing: Boolean) {
        viewState = viewState.copy(
            refreshingState = ThreadsViewState.RefreshState(true, isRefreshing)
        )
    }

    fun loadMore() {
        if (!hasThreadsPagination()) return
        // A call during a refresh, or after LoadingMore has been received, does nothing.
        if (viewState.refreshingState.isRefreshing == true || viewState.loadingMore) {
            ASLog.d("$LOG_TAG loadMore: loading is in progress, return")
            return
        }
        viewModelScope.launch {
            threadInteractor.getMoreThreads()
        }
    }

    fun newOneToManyClicked() {
        setViewEffect(ThreadsViewEffect.NewBulkViewEffect)
    }

    open fun scheduleMessagesBtnClicked() {
        setViewEffect(ThreadsViewEffect.GoToScheduledMessages)
    }

    fun bulkMessagesBtnClicked() {
        setViewEffect(ThreadsViewEffect.GoToBulkMessages)
    }

    open fun selectWarning() = Unit

    open fun selectLimitBanner(type: MessagingLimitType) = Unit

    open fun hideLimitBanner(type: MessagingLimitType) = Unit

    protected open fun onEmptyThreads() = Unit

    /**
     * Any received list clears noContent, the reason banner, page loading and the spinner
     * together.
     */
    protected open fun onCollectedThreads(threadContainers: List<ThreadContainerVO>) {
        viewState = viewState.copy(
            threads = threadContainers,
            noContent = false,
            reasonDescriptionState = ThreadsViewState.ReasonDescriptionState(false),
            loadingMore = false,
            refreshingState = ThreadsViewState.RefreshState(true, false)
        )
    }

    /**
     * A position outside the list is ignored. While a selection exists a tap toggles the item;
     * otherwise the tap opens the thread.
     */
    fun threadSelected(position: Int) {
        val item = viewState.threads.getOrNull(position) ?: return
        if (viewState.selectedThreads.isNotEmpty()) {
            updateSelectedThreadsState(toggleSelection(item), viewState.selectedThreads)
            return
        }
        setViewEffect(ThreadsViewEffect.NavigateToThreadViewEffect(item))
    }

    fun startThreadsSelection(position: Int) {
        // A selection can start only when no refresh is running and swipes are enabled; swipes are
        // disabled while a delete waits for its undo timer.
        if (viewState.refreshingState.isRefreshing != true && viewState.isEnabledSwipeAndActionMenu) {
            val item = viewState.threads.getOrNull(position) ?: return
            updateSelectedThreadsState(toggleSelection(item), viewState.selectedThreads)
        } else {
            ASLog.d("$LOG_TAG startThreadsSelection: Unable to start action mode, threads are loading")
        }
    }

    fun finishSelectionMode() {
        updateSelectedThreadsState(emptyList())
    }

    /**
     * pinState is recomputed from the new selection, so the pin option always follows the current
     * selection.
     */
    protected open fun updateSelectedThreadsState(
        newSelectedThreads: List<ThreadContainerVO>,
        oldSelectedThreads: List<ThreadContainerVO>? = null
    ) {
        viewState = viewState.copy(
            selectedThreads = newSelectedThreads,
            pinState = PinOptionState.fromSelected(newSelectedThreads)
        )
    }

    /**
     * Keeps the selected threads for deletion and locks swipes and the action menu until the
     * undo timer ends or the user undoes.
     */
    fun prepareForDelete() {
        // The ids are copied now, so a later change to the selection does not change what gets
        // deleted.
        threadIdsToDelete = viewState.selectedThreads.map { it.thread.id }
        viewState = viewState.copy(isEnabledSwipeAndActionMenu = false)
    }

    fun undoDelete() {
        threadIdsToDelete = emptyList()
        viewState = viewState.copy(isEnabledSwipeAndActionMenu = true)
    }

    fun deleteSelectedThreads() {
        // The ids are read and then cleared first, so a second call deletes nothing, because
        // deleteThreads returns early on an empty list.
        val threadIds = threadIdsToDelete
        threadIdsToDelete = emptyList()
        deleteThreads(threadIds)
    }

    /**
     * A swipe delete of one thread also drops any pending selection delete, so a later
     * deleteSelectedThreads does nothing.
     */
    fun threadDeleted(threadId: String) {
        threadIdsToDelete = emptyList()
        deleteThreads(listOf(threadId))
    }

    private fun deleteThreads(threadIds: List<String>) {
        // Swipes and the menu are enabled again before the empty check, so an empty delete still
        // unlocks them.
        viewState = viewState.copy(isEnabledSwipeAndActionMenu = true)
        if (threadIds.isEmpty()) return
        // Notifications are removed synchronously, before the delete is launched.
        removeNotifications(threadIds)
        viewModelScope.launch {
            threadInteractor.deleteThreads(threadIds)
        }
    }

    fun markAsReadSelectedThreads() {
        val selected = viewState.selectedThreads
        removeNotifications(selected.map { it.thread.id })
        // Only unread threads are sent. For example, if three threads have counts 0, 2 and 0, and
        // the first is marked unread, two ids are sent, but notifications are removed for all
        // three.
        val unreadIds = selected
            .filter { it.thread.unreadCount > 0 || it.thread.isMarkedUnread }
            .map { it.thread.id }
        if (unreadIds.isNotEmpty()) {
            viewModelScope.launch {
                threadInteractor.markAsRead(unreadIds)
            }
        }
        finishSelectionMode()
    }

    fun markAsUnreadSelectedThreads() {
        // singleOrNull is null for zero or several selected threads, so in that case only the
        // selection ends.
        viewState.selectedThreads.singleOrNull()?.let { threadContainer ->
            viewModelScope.launch {
                // Runs on the IO dispatcher. A CannotMarkAsUnread error shows its own message, any
                // other failure shows a connection error, and success shows nothing.
                val result = withContext(Dispatchers.IO) {
                    threadInteractor.markAsUnread(threadContainer.thread.id)
                }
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
        // This runs at once, before the launched coroutine finishes.
        finishSelectionMode()
    }

    fun onPinUnpinClicked() {
        val selected = viewState.selectedThreads
        // Only threads whose state would change are sent: PIN sends the unpinned ones and UNPIN
        // the pinned ones. pinThreads and unpinThreads skip empty lists.
        when (viewState.pinState) {
            PinOptionState.PIN -> pinThreads(selected.filter { !it.thread.isPinned }.map { it.thread.id })
            PinOptionState.UNPIN -> unpinThreads(selected.filter { it.thread.isPinned }.map { it.thread.id })
            PinOptionState.NONE -> Unit
        }
        finishSelectionMode()
    }

    fun onSwipingRight(threadContainer: ThreadContainerVO) {
        val ids = listOf(threadContainer.thread.id)
        // A right swipe toggles the pin of one thread, using the same request id as the menu, so a
        // pinned or unpinned message follows.
        if (threadContainer.thread.isPinned) unpinThreads(ids) else pinThreads(ids)
    }

    private fun pinThreads(threadIds: List<String>) {
        if (threadIds.isEmpty()) return
        viewModelScope.launch {
            threadInteractor.pinThreads(threadIds, PIN_UNPIN_THREADS_REQUEST_ID)
        }
    }

    private fun unpinThreads(threadIds: List<String>) {
        if (threadIds.isEmpty()) return
        viewModelScope.launch {
            threadInteractor.unpinThreads(threadIds, PIN_UNPIN_THREADS_REQUEST_ID)
        }
    }

    /**
     * Items are matched by thread id, so an item rebuilt by a refresh still deselects the earlier
     * copy. New items are added at the end.
     */
    private fun toggleSelection(item: ThreadContainerVO): List<ThreadContainerVO> {
        val selected = viewState.selectedThreads
        return if (selected.any { it.thread.id == item.thread.id }) {
            selected.filter { it.thread.id != item.thread.id }
        } else {
            selected + item
        }
    }

    /**
     * Each state replaces only some fields through copy, so the selection and offline flag survive
     * every update.
     */
    private fun collectThreadsState() {
        viewModelScope.launch {
            threadInteractor.stateFlow.collect { threadsState ->
                when (threadsState) {
                    is ThreadsInteractor.ThreadsState.Initializing -> viewState = viewState.copy(
                        loadingMore = false,
                        refreshingState = ThreadsViewState.RefreshState(true, true)
                    )

                    is ThreadsInteractor.ThreadsState.Empty -> {
                        viewState = viewState.copy(
                            threads = emptyList(),
                            noContent = true,
                            reasonDescriptionState = ThreadsViewState.ReasonDescriptionState(false),
                            loadingMore = false,
                            refreshingState = ThreadsViewState.RefreshState(true, false)
                        )
                        // Called after the empty state has been set.
                        onEmptyThreads()
                    }

                    is ThreadsInteractor.ThreadsState.Threads ->
                        onCollectedThreads(threadsState.threads.map { it.parseThread() })

                    is ThreadsInteractor.ThreadsState.LoadingMore -> viewState = viewState.copy(
                        loadingMore = true
                    )

                    is ThreadsInteractor.ThreadsState.NotSupported -> showReason(
                        ThreadsViewState.ReasonDescriptionState.ReasonType.NOT_SUPPORTED
                    )

                    is ThreadsInteractor.ThreadsState.NotAvailable -> showReason(
                        ThreadsViewState.ReasonDescriptionState.ReasonType.NOT_AVAILABLE
                    )
                }
            }
        }
    }

    /**
     * The threads list is kept as it was, and only the reason and refresh fields change.
     */
    private fun showReason(reasonType: ThreadsViewState.ReasonDescriptionState.ReasonType) {
        viewState = viewState.copy(
            loadingMore = false,
            reasonDescriptionState = ThreadsViewState.ReasonDescriptionState(true, reasonType),
            refreshingState = ThreadsViewState.RefreshState(false)
        )
    }

    /**
     * Losing the connection ends any selection before the view is marked offline. Each connected
     * event calls refresh, which cancels the running refresh job.
     */
    private fun collectConnectionChanges() {
        viewModelScope.launch {
            threadInteractor.getConnectionState().collect { isConnected ->
                if (!isConnected) {
                    finishSelectionMode()
                }
                viewState = viewState.copy(isOffline = !isConnected)
            }
        }
        viewModelScope.launch {
            threadInteractor.getConnectedEventFlow().collect {
                refresh()
            }
        }
    }

    private fun collectPinUnpinResult() {
        viewModelScope.launch {
            threadInteractor.pinUnpinThreadsResult.collect { result ->
                when (result) {
                    is PinUnpinThreadsResultEvent.SuccessfullyPinUnpin -> {
                        // A reload without forcing starts only when no refresh job is active; a
                        // null job counts as not active.
                        if (refreshJob?.isActive != true) {
                            setRefreshing(true)
                            // Called inside the collector, so the next event is handled only after
                            // this call returns.
                            threadInteractor.getThreads(false)
                        }
                        // Any success can reload the list, but only results carrying this view
                        // model's request id show a message.
                        if (result.requestId == PIN_UNPIN_THREADS_REQUEST_ID) {
                            setViewEffect(
                                if (result.pinned) ThreadsViewEffect.ThreadPinnedViewEffect
                                else ThreadsViewEffect.ThreadUnpinnedViewEffect
                            )
                        }
                    }

                    is PinUnpinThreadsResultEvent.MaximumLimitReachedError -> {
                        // The spinner stops for any limit error, but the message appears only for
                        // this view model's request.
                        setRefreshing(false)
                        if (result.requestId == PIN_UNPIN_THREADS_REQUEST_ID) {
                            setViewEffect(ThreadsViewEffect.ShowMaximumPinnedThreadsLimitReachedViewEffect)
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val LOG_TAG = "ThreadsViewModel:"
        /**
         * Pin and unpin share this id; the result's pinned flag tells them apart.
         */
        private const val PIN_UNPIN_THREADS_REQUEST_ID = "pin_unpin_threads_request_id"
    }
}

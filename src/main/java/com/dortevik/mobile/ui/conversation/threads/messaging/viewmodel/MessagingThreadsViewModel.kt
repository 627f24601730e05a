/*
 * Drives the messaging thread list by combining the shared thread logic of the base class with
 * scheduled messages, bulk messages, messaging limits and message boxes. Each collector launched
 * from collectStates runs in viewModelScope and folds its emissions into viewState through copy.
 * The first refresh waits until the boxes state reports SUCCESS. performRefresh then requests all
 * four sources in parallel and ignores their return values, so the screen changes only through
 * those collectors. Entering or leaving thread selection turns box switching off or on.
 */
package com.dortevik.mobile.ui.conversation.threads.messaging.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.messaging.bulk.domain.BulkMessagesInteractor
import com.dortevik.android.asl.messaging.bulk.domain.model.MessagingBulkState
import com.dortevik.android.asl.messaging.delayed.domain.ScheduledMessagesInteractor
import com.dortevik.android.asl.messaging.limits.domain.interactor.MessagingLimitsInteractor
import com.dortevik.android.asl.messaging.limits.domain.manager.MessagingLimitsState
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitType
import com.dortevik.android.asl.messaging.threads.MessagingThreadsInteractor
import com.dortevik.android.asl.messagingboxes.domain.interactor.MessageBoxesInteractor
import com.dortevik.android.asl.messagingboxes.domain.models.SelectedBoxState
import com.dortevik.android.asl.models.DidsWithStatus
import com.dortevik.android.asl.models.ThreadContainer
import com.dortevik.android.asl.threads.BaseThreadDomainModel
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.messaging.v2.threads.viewmodel.BoxesState
import com.dortevik.mobile.ui.conversation.common.ConversationType
import com.dortevik.mobile.ui.conversation.threads.common.viewmodel.BaseThreadsViewModel
import com.dortevik.mobile.ui.conversation.threads.common.viewmodel.ThreadContainerVO
import com.dortevik.mobile.ui.conversation.threads.common.viewmodel.ThreadsViewEffect
import com.dortevik.mobile.ui.conversation.threads.common.viewmodel.ThreadsViewState
import com.dortevik.mobile.ui.messaging.MessagingNotificationController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MessagingThreadsViewModel(
    internal val messagingInteractor: MessagingThreadsInteractor
) : BaseThreadsViewModel(messagingInteractor) {

    /**
     * Created on first use, which is only in selectBox or removeNotifications.
     */
    private val notificationController: MessagingNotificationController by lazy {
        MessagingNotificationController.getInstance()
    }
    /**
     * These interactors are built here rather than passed in; only limitsInteractor and
     * boxesInteractor are released in onCleared.
     */
    private val scheduledInteractor = ScheduledMessagesInteractor()
    internal val bulkMessagingInteractor = BulkMessagesInteractor()
    private val limitsInteractor = MessagingLimitsInteractor()
    private val boxesInteractor = MessageBoxesInteractor()

    override val conversationType: ConversationType
        get() = ConversationType.MESSAGING

    /**
     * super.collectStates runs first, then each collector starts its own coroutine, so none of
     * them blocks the next.
     */
    override fun collectStates() {
        super.collectStates()
        collectScheduledMessages()
        collectBulkEvents()
        collectMessagingLimits()
        collectBoxesStates()
        // firstOrNull suspends until the first SUCCESS emission. If the flow completes without
        // one, it returns null and the non-forced refresh still runs once.
        viewModelScope.launch {
            messagingInteractor.boxesState
                .filter { it.didStatus == DidsWithStatus.DidStatus.SUCCESS }
                .firstOrNull()

            refresh(false)
        }
    }


    /**
     * coroutineScope returns only after all four children finish, and the order in which they
     * complete is not fixed.
     */
    override suspend fun performRefresh(forceRefresh: Boolean) {
        coroutineScope {
            launch { getThreads(forceRefresh) }
            launch { getScheduledMessages() }
            launch { getBulkMessages() }
            launch { getMessagingLimits() }
        }
    }

    /**
     * Forces a fresh box-preferences request and shows a refresh indicator while it runs.
     */
    private fun requestBoxes() {
        viewModelScope.launch {
            viewState = viewState.copy(refreshingState = ThreadsViewState.RefreshState(true, true))

            val boxesResult = messagingInteractor.getBoxPreferences(forceRequest = true)

            // The second flag goes back to false once the request returns, whether it succeeded or
            // failed.
            viewState = viewState.copy(
                refreshingState = ThreadsViewState.RefreshState(
                    true,
                    false
                )
            )
            // Success needs no handling here; only a failure produces the connection error effect.
            when(boxesResult){
                is Result.Success -> { }
                is Result.Failure-> {
                    setViewEffect(ThreadsViewEffect.ConnectionErrorViewEffect)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        limitsInteractor.onCleared()
        boxesInteractor.onCleared()
    }

    /**
     * Reads the failed-bulk flag again on every start, so it stays current even without a new bulk
     * emission.
     */
    override fun onStart() {
        super.onStart()
        viewState = viewState.copy(
            bulkWithError = bulkMessagingInteractor.checkBulkFailedMessages()
        )
    }

    /**
     * Toggles box availability only when selection mode begins or ends.
     */
    override fun updateSelectedThreadsState(
        newSelectedThreads: List<ThreadContainerVO>,
        oldSelectedThreads: List<ThreadContainerVO>?
    ) {
        // Computed before the super call so it reflects the selection as it was before the update;
        // a null old list falls back to viewState.selectedThreads.
        val wasInSelectionMode = (oldSelectedThreads ?: viewState.selectedThreads).isNotEmpty()
        val shouldBeInSelectionMode = newSelectedThreads.isNotEmpty()
        super.updateSelectedThreadsState(newSelectedThreads, oldSelectedThreads)
        // For example, old [] and new [a] disables boxes, old [a] and new [] enables them, and old
        // [a] and new [a, b] changes nothing.
        val isSelectionModeFinished by lazy { wasInSelectionMode && !shouldBeInSelectionMode }
        when {
            !wasInSelectionMode && shouldBeInSelectionMode -> changeBoxesAvailability(false)
            isSelectionModeFinished -> changeBoxesAvailability(true)
        }
    }

    override val titleStringId: Int
        get() = R.string.Messages

    override fun hasThreadsPagination() = true

    override fun isDeleteActionAvailable(): Boolean = true

    /**
     * A retry requests the boxes again instead of refreshing the threads.
     */
    override fun tryAgain() {
        requestBoxes()
    }

    /**
     * Looks only in the notified limits held by the view state, so a type that is absent there is
     * logged and ignored.
     */
    override fun selectLimitBanner(type: MessagingLimitType) {
        ASLog.d("ThreadsViewModel: selectLimitBanner: type = $type")
        val messagingLimitsViewState = viewState.messagingLimitsViewState
        when (messagingLimitsViewState) {
            is ThreadsViewState.MessagingLimitsViewState.MessagingLimitsReached -> {
                val limit = messagingLimitsViewState.limits.firstOrNull { it.type == type }
                if (limit != null) {
                    setViewEffect(ThreadsViewEffect.ShowBannerDetails(limit))
                } else {
                    ASLog.d("ThreadsViewModel:selectLimitBanner: type = $type: Limit is null, ignore")
                }
            }
            ThreadsViewState.MessagingLimitsViewState.NoLimitReached -> {
                ASLog.d("ThreadsViewModel:selectLimitBanner: type = $type: No limits reached, ignore")
            }
        }
    }

    override fun hideLimitBanner(type: MessagingLimitType) {
        limitsInteractor.hideLimit(type)
    }

    /**
     * Shows details only when a limit warning is active; otherwise it only logs.
     */
    override fun selectWarning() {
        ASLog.d("ThreadsViewModel: selectWarning")
        val warningState = viewState.warningState
        when (warningState) {
            is ThreadsViewState.WarningState.LimitWarning ->
                setViewEffect(ThreadsViewEffect.ShowBannerDetails(warningState.limit))
            ThreadsViewState.WarningState.NoWarning ->
                ASLog.d("ThreadsViewModel:selectWarning: No warnings, ignore")
        }
    }

    /**
     * The feature is checked once, when collection starts; a null list counts as 0, and the entry
     * is visible only when the count is above 0.
     */
    private fun collectScheduledMessages() {
        if (scheduledInteractor.isScheduledMessagesFeatureEnabled()) {
            viewModelScope.launch {
                scheduledInteractor.delayedFlow.collect { messages ->
                    val count = messages?.size ?: 0
                    viewState = viewState.copy(
                        countScheduleMsgs = count,
                        scheduledIsVisible = count > 0
                    )
                }
            }
        }
    }

    override val fabMultiChoiceEnabled: Boolean
        get() = bulkMessagingInteractor.isMessagingBulkFeatureEnabled()

    /**
     * Runs on the IO dispatcher, and the returned list is not used here.
     */
    internal suspend fun getScheduledMessages() {
        withContext(Dispatchers.IO) {
            scheduledInteractor.getScheduledMessageList()
        }
    }

    override fun scheduleMessagesBtnClicked() {
        if (scheduledInteractor.isScheduledMessagesFeatureEnabled()) {
            setViewEffect(ThreadsViewEffect.GoToScheduledMessages)
        }
    }

    /**
     * Inside with(viewState), both boxesState and copy refer to the current view state, which is
     * then replaced with the adjusted copy.
     */
    override fun changeBoxesAvailability(isAvailable: Boolean) {
        with(viewState) {
            val state = changeBoxesAvailability(boxesState, isAvailable)
            viewState = copy(boxesState = state)
        }
    }

    /**
     * Also cancels the notification about changed DIDs.
     */
    override fun selectBox(boxId: String) {
        boxesInteractor.selectBox(boxId)
        notificationController.cancelDidsChangedNotification()
    }

    override fun removeNotifications(threadIds: List<String>) {
        // The thread ids are copied into an ArrayList and sent together with the currently active
        // box number.
        notificationController.removeNotifications(ArrayList(threadIds), messagingInteractor.activeBoxNumber)
    }

    override fun newConversationClicked() {
        setViewEffect(ThreadsViewEffect.NewConversationViewEffect)
    }

    /**
     * Passes the ids of the newly collected threads to the pinned-thread check after the base
     * class has handled them.
     */
    override fun onCollectedThreads(threadContainers: List<ThreadContainerVO>) {
        super.onCollectedThreads(threadContainers)
        messagingInteractor.checkPinnedThreads(threadContainers.map { it.thread.id })
    }

    /**
     * Every domain model that reaches this point must be a ThreadContainer; any other type throws
     * ClassCastException.
     */
    override fun BaseThreadDomainModel.parseThread(): ThreadContainerVO = (this as ThreadContainer).parse()

    /**
     * Even with no threads, the scheduled messages are fetched again so their entry can still
     * appear.
     */
    override fun onEmptyThreads() {
        super.onEmptyThreads()
        viewModelScope.launch {
            getScheduledMessages()
        }
    }

    internal suspend fun getBulkMessages() {
        withContext(Dispatchers.IO) {
            bulkMessagingInteractor.getBulkMessages()
        }
    }

    internal suspend fun getMessagingLimits() {
        withContext(Dispatchers.IO) {
            limitsInteractor.getMessagingLimits()
        }
    }

    /**
     * NotInitialized and FeatureNotAvailable both hide the bulk entry; a BulkMessages state shows
     * it only when its list is non-empty, and also re-reads the error flag.
     */
    private fun collectBulkEvents() {
        viewModelScope.launch {
            bulkMessagingInteractor.getBulkMessagesState().collect { state ->
                when (state) {
                    MessagingBulkState.NotInitialized,
                    MessagingBulkState.FeatureNotAvailable ->
                        viewState = viewState.copy(bulkIsVisible = false)
                    is MessagingBulkState.BulkMessages -> {
                        viewState = viewState.copy(
                            bulkIsVisible = state.bulkMessages.isNotEmpty(),
                            bulkWithError = bulkMessagingInteractor.checkBulkFailedMessages()
                        )
                    }
                }
            }
        }
    }

    /**
     * The banner state carries only notifyLimits, while the MESSAGES warning is derived from
     * allLimits.
     */
    private fun collectMessagingLimits() {
        viewModelScope.launch {
            limitsInteractor.getLimitsState().collect { state ->
                when (state) {
                    is MessagingLimitsState.LimitsReached -> {
                        val notifyLimits = state.notifyLimits
                        val messagesLimit = state.allLimits
                            .firstOrNull { it.type == MessagingLimitType.MESSAGES }
                        val isMessagesLimitNotified = notifyLimits.any { it.type == MessagingLimitType.MESSAGES }
                        // The warning appears only when MESSAGES is fully used and is not already
                        // among the notified limits. For example, a full MESSAGES limit that is
                        // also notified gives NoWarning, so its banner and its warning are not
                        // shown together.
                        val warningState =
                            if (messagesLimit != null && messagesLimit.isFullUsed && !isMessagesLimitNotified) {
                                ThreadsViewState.WarningState.LimitWarning(messagesLimit)
                            } else {
                                ThreadsViewState.WarningState.NoWarning
                            }
                        viewState = viewState.copy(
                            messagingLimitsViewState =
                            ThreadsViewState.MessagingLimitsViewState.MessagingLimitsReached(
                                notifyLimits
                            ),
                            warningState = warningState
                        )
                    }
                    // Both states clear the banner and the warning together.
                    MessagingLimitsState.NotInitialized,
                    MessagingLimitsState.NoLimitReached ->
                        viewState = viewState.copy(
                            messagingLimitsViewState = ThreadsViewState.MessagingLimitsViewState.NoLimitReached,
                            warningState = ThreadsViewState.WarningState.NoWarning
                        )
                }
            }
        }
    }

    /**
     * The three flows are collected in separate coroutines, so a slow one does not hold back the
     * others.
     */
    private fun collectBoxesStates() {
        viewModelScope.launch {
            boxesInteractor.getBoxesState().collect { state ->
                viewState = viewState.copy(boxesState = BoxesState.from(state))
            }
        }
        viewModelScope.launch {
            boxesInteractor.isLoading().collect { isLoading ->
                viewState = viewState.copy(isBoxesChanging = isLoading)
            }
        }
        viewModelScope.launch {
            // Every emission other than NotInitialized tells the threads interactor that the
            // selection changed, including a repeat of the same box.
            boxesInteractor.getSelectedBoxState().collect { state ->
                when (state) {
                    // nothing to do while the selected box is not initialized
                    is SelectedBoxState.NotInitialized -> {
                    }
                    // notify the interactor about the selected box
                    else -> messagingInteractor.selectedBoxChanged()
                }
            }
        }
    }

    /**
     * Only Boxes and SingleBox carry an availability flag; every other state is returned
     * unchanged.
     */
    private fun changeBoxesAvailability(
        boxesState: BoxesState,
        isAvailable: Boolean
    ): BoxesState = when (boxesState) {
        is BoxesState.Boxes -> boxesState.copy(isAvailable = isAvailable)
        is BoxesState.SingleBox -> boxesState.copy(isAvailable = isAvailable)
        else -> boxesState
    }
}

/*
 * Drives the messaging threads screen on top of the shared threads view model. It adds
 * scheduled-message counts, bulk-message status, messaging-limit banners and warnings, and a FAB
 * list that follows thread selection. startCollecting launches long-lived collectors on the
 * scheduled, bulk and limits flows, and each collector copies what it receives into viewState.
 * refresh only re-requests data, so new values reach the screen through those collectors.
 * Scheduled and bulk work is skipped unless its feature toggle is on, while limits are always
 * requested. Banner and warning clicks read the current viewState and emit view effects without
 * changing state.
 */
package com.dortevik.mobile.ui.messaging.v2.threads.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.messaging.bulk.domain.BulkMessagesInteractor
import com.dortevik.android.asl.messaging.delayed.domain.ScheduledMessagesInteractor
import com.dortevik.android.asl.messaging.limits.domain.interactor.MessagingLimitsInteractor
import com.dortevik.android.asl.messaging.limits.domain.manager.MessagingLimitsState
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitType
import com.dortevik.android.asl.messaging.threads.MessagingThreadsInteractor
import com.dortevik.android.asl.models.ThreadContainer
import com.dortevik.android.asl.threads.BaseThreadDomainModel
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.messaging.MessagingNotificationController
import com.dortevik.mobile.ui.threads.view.ThreadsType
import com.dortevik.mobile.ui.threads.viewmodel.BaseThreadsViewModel
import com.dortevik.mobile.ui.threads.viewmodel.ThreadContainerVO
import com.dortevik.mobile.ui.threads.viewmodel.ThreadsViewEffect
import com.dortevik.mobile.ui.threads.viewmodel.ThreadsViewState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MessagingThreadsViewModel(
    private val messagingInteractor: MessagingThreadsInteractor
) : BaseThreadsViewModel(messagingInteractor) {
    /**
     * Lazy, so the controller is fetched only when removeNotifications first runs.
     */
    private val notificationController: MessagingNotificationController by lazy {
        MessagingNotificationController.getInstance()
    }

    private val scheduledInteractor = ScheduledMessagesInteractor()

    /**
     * Used both by the bulk collector and by onStart, which ask it whether failed bulk messages
     * exist.
     */
    internal val bulkMessagingInteractor = BulkMessagesInteractor()

    private val limitsInteractor = MessagingLimitsInteractor()

    /**
     * The base collectors start first. collectScheduledMessages and collectBulkEvents also send
     * their first request, but the limits collector does not, so getMessagingLimits is called
     * here.
     */
    override fun startCollecting() {
        super.startCollecting()
        collectScheduledMessages()
        collectBulkEvents()
        collectMessagingLimits()
        getMessagingLimits()
    }

    /**
     * None of these calls writes viewState; the fresh data arrives through the collectors started
     * in startCollecting.
     */
    override fun refresh() {
        super.refresh()
        getScheduledMessages()
        getBulkMessages()
        getMessagingLimits()
    }

    override fun getTitleStringId(): Int {
        return R.string.Messages
    }

    override fun hasThreadsPagination(): Boolean {
        return true
    }

    override fun getThreadsType(): ThreadsType {
        return ThreadsType.MESSAGING
    }

    override fun isDeleteActionAvailable(): Boolean {
        return true
    }

    override fun isPinActionAvailable(): Boolean {
        return true
    }

    /**
     * Requests box preferences and reports a connection error on failure
     */
    private fun requestBoxes() {
        // The second RefreshState flag is true while the request runs and is set back to false
        // once it returns, whatever the result.
        viewModelScope.launch {
            viewState = viewState.copy(
                refreshingState = ThreadsViewState.RefreshState(true, true)
            )

            val boxesResult = messagingInteractor.getBoxPreferences(forceRequest = true)
            viewState = viewState.copy(
                refreshingState = ThreadsViewState.RefreshState(true, false)
            )

            // Only a failure produces an effect; any other result leaves the screen as it is.
            when (boxesResult) {
                is Result.Failure -> {
                    setViewEffect(ThreadsViewEffect.ConnectionErrorViewEffect)
                }

                else -> {
                    // no-op
                }
            }
        }
    }

    /**
     * Re-reads the failed-bulk flag each time the screen starts, so it is current even if the bulk
     * flow has not emitted since.
     */
    override fun onStart() {
        super.onStart()
        viewState = viewState.copy(
            bulkWithError = bulkMessagingInteractor.checkBulkFailedMessages()
        )
    }

    override fun updateSelectedThreadsState(
        newSelectedThreads: List<ThreadContainerVO>,
        oldSelectedThreads: List<ThreadContainerVO>?
    ) {
        // With a null oldSelectedThreads, the selection already in viewState is the previous one;
        // it is read before super runs, because super may replace viewState.
        val wasSelectionModeActive = (oldSelectedThreads ?: viewState.selectedThreads).isNotEmpty()
        val isSelectionModeActive = newSelectedThreads.isNotEmpty()
        val isEntering = !wasSelectionModeActive && isSelectionModeActive
        // Lazy, so it is evaluated only when isEntering is false.
        val isClosing by lazy { wasSelectionModeActive && !isSelectionModeActive }

        super.updateSelectedThreadsState(newSelectedThreads, oldSelectedThreads)

        // Example: old [] and new [a] opens the FAB list; old [a] and new [] closes it; old [a]
        // and new [a, b] leaves it unchanged.
        when {
            // Selection started
            isEntering -> {
                viewState = viewState.copy(
                    isFabListClosed = false
                )
            }

            // Selection finished
            isClosing -> {
                viewState = viewState.copy(
                    isFabListClosed = true
                )
            }

            else -> {
                // no-op
            }
        }
    }

    /**
     * Retries only the box preferences request, not the thread list.
     */
    override fun tryAgain() {
        requestBoxes()
    }

    /**
     * Handles [MessagingLimitType] clicks from limits header in UI
     *
     * @param type that was clicked
     */
    override fun selectLimitBanner(type: MessagingLimitType) {
        ASLog.d("ThreadsViewModel: selectLimitBanner: type = $type")
        // MessagingLimitsReached holds only the limits marked for notification. A clicked type
        // missing from that list is logged and ignored.
        viewState.messagingLimitsViewState.let { messagingLimitsViewState ->
            when (messagingLimitsViewState) {
                is ThreadsViewState.MessagingLimitsViewState.MessagingLimitsReached -> {
                    val limit = messagingLimitsViewState.limits.find { it.type == type }
                    limit?.also {
                        setViewEffect(ThreadsViewEffect.ShowBannerDetails(it))
                    } ?: ASLog.d("ThreadsViewModel:selectLimitBanner: type = $type: Limit is null, ignore")
                }
                is ThreadsViewState.MessagingLimitsViewState.NoLimitReached -> {
                    ASLog.d("ThreadsViewModel:selectLimitBanner: type = $type: No limits reached, ignore")
                }
            }
        }
    }

    /**
     * Handles hides request for limit
     *
     * @param type - that should be hidden
     */
    override fun hideLimitBanner(type: MessagingLimitType) {
        // This does not touch viewState; the banner changes only if the limits flow later emits a
        // new state.
        limitsInteractor.hideLimit(type)
    }

    /**
     * Handles click on warning
     */
    override fun selectWarning() {
        ASLog.d("ThreadsViewModel: selectWarning")
        viewState.warningState.also { warningState ->
            when (warningState) {
                is ThreadsViewState.WarningState.LimitWarning -> { setViewEffect(ThreadsViewEffect.ShowBannerDetails(warningState.limit)) }
                // The warning always carries the messages limit set by collectMessagingLimits.
                ThreadsViewState.WarningState.NoWarning -> ASLog.d("ThreadsViewModel:selectWarning: No warnings, ignore")
            }
        }
    }

    /**
     * Requests scheduled messages and subscribes to their count if scheduled messages are available
     */
    private fun collectScheduledMessages() {
        // The toggle is checked once, when collection starts. If it is off, neither the request
        // nor the collector is started.
        if (Feature.SCHEDULED_MESSAGES.isEnabled) {
            getScheduledMessages()

            viewModelScope.launch {
                scheduledInteractor.delayedFlow.collect { scheduledMessages ->
                    val count = scheduledMessages?.size ?: 0
                    viewState = viewState.copy(
                        countScheduleMsgs = count,
                        scheduledIsVisible = count > 0
                    )
                }
            }
        }
    }

    /**
     * Multi-choice on the FAB follows the bulk-messages toggle.
     */
    override fun getFabMultiChoiceEnabled(): Boolean = Feature.BULK_MESSAGES.isEnabled

    private fun getScheduledMessages() {
        if (Feature.SCHEDULED_MESSAGES.isEnabled) {
            // The result is not read here; it reaches viewState through the delayedFlow collector.
            viewModelScope.launch(Dispatchers.IO) {
                scheduledInteractor.getScheduledMessageList()
            }
        }
    }

    override fun isScheduledMessagesAvailable(): Boolean {
        return Feature.SCHEDULED_MESSAGES.isEnabled
    }

    override fun removeNotifications(threadIds: List<String>) {
        // The ids are copied into an ArrayList and paired with the interactor's active box number.
        notificationController.removeNotifications(ArrayList(threadIds), messagingInteractor.activeBoxNumber)
    }

    override fun newConversationClicked() {
        setViewEffect(ThreadsViewEffect.NewConversationViewEffect)
    }

    override fun onCollectedThreads(threadContainers: List<ThreadContainerVO>) {
        super.onCollectedThreads(threadContainers)

        // The ids of every collected thread are handed to the pin check after the base class has
        // processed the list.
        val ids = threadContainers.map { it.thread.id }
        messagingInteractor.checkPinnedThreads(ids)
    }

    /**
     * The cast throws ClassCastException for any model that is not a ThreadContainer.
     */
    override fun BaseThreadDomainModel.parseThread(): ThreadContainerVO = parse(this as ThreadContainer)

    override fun onEmptyThreads() {
        super.onEmptyThreads()
        // The scheduled count is re-fetched even when the thread list comes back empty.
        getScheduledMessages()
    }

    /**
     * Requests bulk messages if bulk messages are available
     */
    private fun getBulkMessages() {
        if (Feature.BULK_MESSAGES.isEnabled) {
            viewModelScope.launch(Dispatchers.IO) {
                bulkMessagingInteractor.getBulkMessages()
            }
        }
    }

    /**
     * Unlike the scheduled and bulk requests, this runs on viewModelScope's default dispatcher and
     * has no feature check.
     */
    private fun getMessagingLimits() {
        viewModelScope.launch {
            limitsInteractor.getMessagingLimits()
        }
    }

    /**
     * Requests bulk messages and subscribes to bulk updates if bulk messages are available
     */
    private fun collectBulkEvents() {
        if (Feature.BULK_MESSAGES.isEnabled) {
            getBulkMessages()
            viewModelScope.launch {
                // Each emission sets bulk visibility from whether the list is empty and re-checks
                // for failed messages.
                bulkMessagingInteractor.bulkMessages.collect { bulk ->
                    viewState = viewState.copy(
                        bulkIsVisible = bulk.isNotEmpty(),
                        bulkWithError = bulkMessagingInteractor.checkBulkFailedMessages(),
                    )
                }
            }
        }
    }

    /**
     * Subscribes to messaging limits updates
     */
    private fun collectMessagingLimits() {
        viewModelScope.launch {
            limitsInteractor.getLimitsState().collect {
                when (it) {
                    is MessagingLimitsState.LimitsReached -> {
                        // Show banner
                        val notifyLimits = it.notifyLimits
                        // The messages limit is looked up among all limits, but the notify check
                        // only among the limits to notify.
                        val messagesLimit = it.allLimits.find { it.type == MessagingLimitType.MESSAGES }
                        // Lazy, so the notify list is searched only when a fully used messages
                        // limit exists.
                        val needNotifyAboutMessageLimit by lazy {
                            notifyLimits.find { it.type == MessagingLimitType.MESSAGES } != null
                        }

                        // Example: a fully used messages limit that is also in notifyLimits shows
                        // as a banner with NoWarning. If it is fully used but not in notifyLimits,
                        // the banner omits it and a LimitWarning shows it instead.
                        viewState = viewState.copy(
                            messagingLimitsViewState = ThreadsViewState.MessagingLimitsViewState.MessagingLimitsReached(notifyLimits),
                            // Show warning on text messages limit if banner is not shown
                            warningState = if (messagesLimit != null && messagesLimit.isFullUsed && !needNotifyAboutMessageLimit)
                                ThreadsViewState.WarningState.LimitWarning(messagesLimit)
                            else
                                ThreadsViewState.WarningState.NoWarning
                        )
                    }
                    // Both states clear the banner and the warning together.
                    MessagingLimitsState.NoLimitReached,
                    MessagingLimitsState.NotInitialized -> {
                        // Hide banner and warning
                        viewState = viewState.copy(
                            messagingLimitsViewState = ThreadsViewState.MessagingLimitsViewState.NoLimitReached,
                            warningState = ThreadsViewState.WarningState.NoWarning
                        )
                    }
                }
            }
        }
    }

}

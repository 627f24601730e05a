/*
 * Holds the full snapshot the threads screen renders, as a data class with only val fields, so a
 * changed snapshot is a copy. Nested sealed classes and small holders group the warning, limit,
 * refresh and empty-reason parts. Getters derive button visibility from them instead of storing
 * it, and initialState gives the starting snapshot.
 */
package com.dortevik.mobile.ui.threads.viewmodel

import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitDomainModel
import com.dortevik.mobile.ui.messaging.v2.PinOptionState
import com.dortevik.mobile.viewmodelutils.ViewState

data class ThreadsViewState(
    val threads: List<ThreadContainerVO>,
    val selectedThreads: List<ThreadContainerVO>,
    val isOffline: Boolean,
    val noContent: Boolean,
    val reasonDescriptionState: ReasonDescriptionState,
    val refreshingState: RefreshState,
    val loadingMore: Boolean,
    val pinState: PinOptionState,
    val isEnabledSwipeAndActionMenu: Boolean,
    val countScheduleMsgs: Int,
    val bulkIsVisible: Boolean,
    val bulkWithError: Boolean,
    val scheduledIsVisible: Boolean,
    val messagingLimitsViewState: MessagingLimitsViewState,
    val warningState :WarningState,
    val boxesIsAvailable: Boolean,
    val isFabListClosed: Boolean = true
) : ViewState {

    sealed class WarningState {
        class LimitWarning(val limit: MessagingLimitDomainModel): WarningState()
        object NoWarning: WarningState()

        companion object {
            /**
             * The when covers both cases without an else, so adding a WarningState case fails to
             * compile until it is handled here.
             */
            fun WarningState.isVisible() = when(this) {
                NoWarning -> false
                is LimitWarning -> true
            }
        }
    }

    sealed class MessagingLimitsViewState {
        object NoLimitReached : MessagingLimitsViewState()
        class MessagingLimitsReached(val limits: List<MessagingLimitDomainModel>): MessagingLimitsViewState()
    }

    /**
     * isRefreshing is nullable, and null is its default when only isEnabled is given, so it can
     * differ from an explicit false.
     */
    class RefreshState(val isEnabled: Boolean, val isRefreshing: Boolean? = null)

    class ReasonDescriptionState(
        val isVisible: Boolean,
        val reasonType: ReasonType? = null
    ) {
        enum class ReasonType {
            NOT_AVAILABLE, NOT_SUPPORTED
        }
    }

    /**
     * Try again shows only for the NOT_AVAILABLE reason. A visible NOT_SUPPORTED reason or a null
     * reasonType keeps it hidden.
     */
    val tryAgainVisibility
        get() = reasonDescriptionState.isVisible && (reasonDescriptionState.reasonType == ReasonDescriptionState.ReasonType.NOT_AVAILABLE)

    /**
     * The FAB hides whenever a reason message is shown or the device is offline. For example,
     * isOffline false with no reason shown gives true.
     */
    val fabVisibility
        get() = !reasonDescriptionState.isVisible && !isOffline

    /**
     * True if at least one selected thread has unread messages or a manual unread mark. An empty
     * selection gives false.
     */
    val markAsReadVisibility: Boolean
        get() = selectedThreads.any { it.thread.unreadCount > 0 || it.thread.isMarkedUnread }

    companion object {
        /**
         * The state starts with isRefreshing true and nothing selected, and isFabListClosed keeps
         * its default of true.
         */
        fun initialState() = ThreadsViewState(
            threads = listOf(),
            selectedThreads = listOf(),
            isOffline = false,
            noContent = false,
            reasonDescriptionState = ThreadsViewState.ReasonDescriptionState(
                isVisible = false
            ),
            refreshingState = ThreadsViewState.RefreshState(
                isEnabled = true,
                isRefreshing = true
            ),
            loadingMore = false,
            pinState = PinOptionState.NONE,
            isEnabledSwipeAndActionMenu = true,
            countScheduleMsgs = 0,
            bulkIsVisible = false,
            bulkWithError = false,
            scheduledIsVisible = false,
            messagingLimitsViewState = MessagingLimitsViewState.NoLimitReached,
            warningState = WarningState.NoWarning,
            boxesIsAvailable = true
        )
    }
}

/*
 * Holds the immutable snapshot a threads screen renders: thread lists and selection, offline and
 * empty flags, refresh and paging status, pin and read options, bulk and scheduled indicators,
 * messaging limits, warnings and boxes. initialState supplies the starting value, and as a data
 * class it is updated through copy. Two derived properties turn reasonDescriptionState and
 * isOffline into visibility flags.
 */
package com.dortevik.mobile.ui.conversation.threads.common.viewmodel

import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitDomainModel
import com.dortevik.mobile.ui.conversation.common.view.PinOptionState
import com.dortevik.mobile.ui.conversation.common.view.ReadOptionState
import com.dortevik.mobile.ui.messaging.v2.threads.viewmodel.BoxesState
import com.dortevik.mobile.viewmodelutils.ViewState

/**
 * isDeleteInProgress is the only property with a default, which is why initialState can leave it
 * out and it starts false.
 */
data class ThreadsViewState(
    val threads: List<ThreadContainerVO>,
    val selectedThreads: List<ThreadContainerVO>,
    val isOffline: Boolean,
    val noContent: Boolean,
    val reasonDescriptionState: ReasonDescriptionState,
    val refreshingState: RefreshState,
    val loadingMore: Boolean,
    val pinState: PinOptionState,
    val readState: ReadOptionState,
    val isEnabledSwipeAndActionMenu: Boolean,
    val countScheduleMsgs: Int,
    val bulkIsVisible: Boolean,
    val bulkWithError: Boolean,
    val scheduledIsVisible: Boolean,
    val messagingLimitsViewState: MessagingLimitsViewState,
    val warningState: WarningState,
    val boxesState: BoxesState,
    val isBoxesChanging: Boolean,
    val isDeleteInProgress: Boolean = false
) : ViewState {

    /**
     * reasonType defaults to null, so a visible description may carry no reason, and
     * tryAgainVisibility then stays false.
     */
    class ReasonDescriptionState(
        val isVisible: Boolean,
        val reasonType: ReasonType? = null
    ) {
        enum class ReasonType {
            NOT_AVAILABLE, NOT_SUPPORTED
        }
    }

    class RefreshState(
        val isEnabled: Boolean,
        val isRefreshing: Boolean? = null
    )

    companion object {

        /**
         * Starts refreshing with refresh enabled and an empty thread list, with limits and
         * warnings cleared, boxes unsupported and pin and read options unavailable.
         */
        fun initialState(): ThreadsViewState {
            return ThreadsViewState(
                threads = emptyList(),
                selectedThreads = emptyList(),
                isOffline = false,
                noContent = false,
                reasonDescriptionState = ReasonDescriptionState(isVisible = false),
                refreshingState = RefreshState(isEnabled = true, isRefreshing = true),
                loadingMore = false,
                pinState = PinOptionState.UNAVAILABLE,
                readState = ReadOptionState.UNAVAILABLE,
                isEnabledSwipeAndActionMenu = true,
                countScheduleMsgs = 0,
                bulkIsVisible = false,
                bulkWithError = false,
                scheduledIsVisible = false,
                messagingLimitsViewState = MessagingLimitsViewState.NoLimitReached,
                warningState = WarningState.NoWarning,
                boxesState = BoxesState.Unsupported,
                isBoxesChanging = false
            )
        }
    }

    /**
     * True only for a shown NOT_AVAILABLE reason; a visible NOT_SUPPORTED or null reason yields
     * false.
     */
    val tryAgainVisibility: Boolean
        get() = reasonDescriptionState.let { state ->
            state.isVisible && state.reasonType == ReasonDescriptionState.ReasonType.NOT_AVAILABLE
        }

    /**
     * Hidden while any reason is shown or while offline; for example, isVisible false with
     * isOffline true gives false.
     */
    val fabVisibility: Boolean
        get() = !reasonDescriptionState.isVisible && !isOffline


    sealed class MessagingLimitsViewState {
        class MessagingLimitsReached(val limits: List<MessagingLimitDomainModel>) :
            MessagingLimitsViewState()

        object NoLimitReached : MessagingLimitsViewState()
    }

    sealed class WarningState {
        class LimitWarning(val limit: MessagingLimitDomainModel) : WarningState()
        object NoWarning : WarningState()

        companion object {
            /**
             * Declared as an extension inside the companion, so callers need it in scope; the when
             * needs no else because WarningState is sealed with exactly these two subtypes.
             */
            fun WarningState.isVisible(): Boolean = when (this) {
                NoWarning -> false
                is LimitWarning -> true
            }
        }
    }
}

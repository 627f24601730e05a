/*
 * Defines one-off effects a threads view model emits for the UI to act on, such as navigation, pin
 * results, limit and banner notices, delete confirmation and connection errors.
 */
package com.dortevik.mobile.ui.conversation.threads.common.viewmodel

import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitDomainModel
import com.dortevik.mobile.viewmodelutils.Effect

/**
 * Because the class is sealed, a when over these effects can be exhaustive without an else branch.
 */
sealed class ThreadsViewEffect : Effect {
    class NavigateToThreadViewEffect(val threadContainer: ThreadContainerVO) : ThreadsViewEffect()

    object NewChatViewEffect : ThreadsViewEffect()
    object NewBulkViewEffect : ThreadsViewEffect()
    object NewConversationViewEffect : ThreadsViewEffect()
    object GoToBulkMessages : ThreadsViewEffect()
    object GoToScheduledMessages : ThreadsViewEffect()

    object ThreadPinnedViewEffect : ThreadsViewEffect()
    object ThreadUnpinnedViewEffect : ThreadsViewEffect()
    object ShowMaximumPinnedThreadsLimitReachedViewEffect : ThreadsViewEffect()
    class ShowBannerDetails(val limit: MessagingLimitDomainModel) : ThreadsViewEffect()

    object ShowCannotMarkThreadAsUnreadEffect : ThreadsViewEffect()
    /**
     * Carries the ids of the threads whose deletion waits for the user's confirmation.
     */
    class ShowDeleteConversationsConfirmation(val threadIds: List<String>) : ThreadsViewEffect()

    object ConnectionErrorViewEffect : ThreadsViewEffect()
}

/*
 * Defines the closed set of one-off events the threads screen can receive alongside its state:
 * navigation targets, pin outcomes, and error or limit notices. Most cases are stateless
 * singletons, and two carry the data the receiver needs.
 */
package com.dortevik.mobile.ui.threads.viewmodel

import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitDomainModel
import com.dortevik.mobile.viewmodelutils.Effect

sealed class ThreadsViewEffect : Effect {
    object ConnectionErrorViewEffect : ThreadsViewEffect()
    /**
     * This is a class rather than an object because each navigation carries the chosen thread's
     * container.
     */
    class NavigateToThreadViewEffect(val threadContainer: ThreadContainerVO) : ThreadsViewEffect()
    object NewChatViewEffect: ThreadsViewEffect()
    object NewBulkViewEffect: ThreadsViewEffect()
    object GoToScheduledMessages: ThreadsViewEffect()
    object GoToBulkMessages: ThreadsViewEffect()
    object NewConversationViewEffect: ThreadsViewEffect()
    object ShowCannotMarkThreadAsUnreadEffect: ThreadsViewEffect()
    object ThreadPinnedViewEffect: ThreadsViewEffect()
    object ThreadUnpinnedViewEffect: ThreadsViewEffect()
    object ShowMaximumPinnedThreadsLimitReachedViewEffect: ThreadsViewEffect()
    class ShowBannerDetails(
        val limit: MessagingLimitDomainModel
    ) : ThreadsViewEffect()
}

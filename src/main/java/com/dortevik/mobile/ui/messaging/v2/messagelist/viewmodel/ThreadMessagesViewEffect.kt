/*
 * One-off signals implementing Effect, kept apart from the persistent ThreadMessagesState, each
 * naming a dialog or notice the screen should show.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel

import com.dortevik.mobile.viewmodelutils.Effect

sealed class ThreadMessagesViewEffect : Effect {
    /**
     * An object, so repeated emissions are the same instance.
     */
    object DidChanged : ThreadMessagesViewEffect()

    /**
     * Carries the message so the confirmation refers to that item.
     */
    class ShowRetryMessageConfirmationEffect(
        val retryMessage: MessageItemVO
    ) : ThreadMessagesViewEffect()

    class ShowErrorNonRetryDialogEffect(
        val message: MessageItemVO
    ) : ThreadMessagesViewEffect()

    class ShowScheduledMessages(
        val remoteNumbers: List<String>
    ) : ThreadMessagesViewEffect()

    /**
     * These three error effects carry no data.
     */
    object ShowConnectionErrorEffect : ThreadMessagesViewEffect()
    object ShowInsufficientStorageErrorEffect : ThreadMessagesViewEffect()
    object ShowMonthlyMessagesLimitErrorEffect : ThreadMessagesViewEffect()
    class ShowRetryOverMonthlyLimitConfirmationEffect(
        val message: MessageItemVO
    ) : ThreadMessagesViewEffect()

    /**
     * pinned selects which of the two outcomes to report.
     */
    class ShowThreadPinnedUnpinnedMessageEffect(
        val pinned: Boolean
    ) : ThreadMessagesViewEffect()

    object ShowMaximumPinnedThreadsLimitReachedEffect : ThreadMessagesViewEffect()
}

/*
 * Maps each messaging error event to the error view effect the view model should show.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel

import com.dortevik.android.asl.events.MessagingErrorEvent
import kotlinx.coroutines.flow.FlowCollector

internal class ThreadMessagesMessagingErrorCollector(
    private val viewModel: ThreadMessagesViewModel
) : FlowCollector<MessagingErrorEvent> {
    override suspend fun emit(value: MessagingErrorEvent) {
        viewModel.setViewEffect(
            when (value.code) {
                MessagingErrorEvent.Error.INSUFFICIENT_STORAGE -> {
                    ThreadMessagesViewEffect.ShowInsufficientStorageErrorEffect
                }
                MessagingErrorEvent.Error.MONTHLY_LIMIT_REACHED -> {
                    ThreadMessagesViewEffect.ShowMonthlyMessagesLimitErrorEffect
                }
                // UNKNOWN and DAILY_LIMIT_REACHED share the connection error effect, so only the
                // monthly limit gets its own limit message.
                MessagingErrorEvent.Error.UNKNOWN, MessagingErrorEvent.Error.DAILY_LIMIT_REACHED -> {
                    ThreadMessagesViewEffect.ShowConnectionErrorEffect
                }
            }
        )
    }
}

/*
 * Handles pin and unpin results only for this screen's request id. A limit error becomes a view
 * effect. A success sets the pin menu state from the current thread's entry. A message is shown
 * only when that thread was the only one changed. All other event types are ignored.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

import com.dortevik.android.asl.events.PinUnpinThreadsResultEvent
import com.dortevik.mobile.ui.conversation.common.view.PinOptionState
import kotlinx.coroutines.flow.FlowCollector

internal class PinUnpinThreadsResultCollector(
    private val viewModel: BaseMessagesViewModel
) : FlowCollector<PinUnpinThreadsResultEvent> {

    override suspend fun emit(event: PinUnpinThreadsResultEvent) {
        // Results with any other request id are dropped here.
        if (event.requestId != "pin_unpin_messages_request_id") return
        when (event) {
            is PinUnpinThreadsResultEvent.MaximumLimitReachedError -> {
                viewModel.setViewEffect(MessagesViewEffect.ShowMaximumPinnedThreadsLimitReachedEffect)
            }

            is PinUnpinThreadsResultEvent.SuccessfullyPinUnpin -> {
                // This is null when no thread is open or the current thread is not in the result.
                // In that case neither the state nor the message changes.
                val threadPin =
                    event.threads.firstOrNull { it.threadId == viewModel.thread?.threadId }
                if (threadPin != null) {
                    viewModel.viewState = viewModel.viewState.copy(
                        pinMenuState = PinOptionState.from(threadPin)
                    )
                    // A batch of several threads updates the menu without a message; for example,
                    // pinning 3 threads at once shows none.
                    if (event.threads.size == 1) {
                        viewModel.setViewEffect(
                            MessagesViewEffect.ShowThreadPinnedUnpinnedMessageEffect(event.pinned)
                        )
                    }
                }
            }

            else -> Unit
        }
    }
}

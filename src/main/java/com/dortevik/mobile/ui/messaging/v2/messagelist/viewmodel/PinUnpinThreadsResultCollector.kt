/*
 * Reacts to pin/unpin results for the thread shown by the view model. A limit error raises the
 * limit effect only when it carries this request id. A success that includes this thread refreshes
 * the pin menu and may announce the change.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel

import com.dortevik.android.asl.events.PinUnpinThreadsResultEvent
import com.dortevik.android.asl.models.ThreadContainer
import com.dortevik.mobile.ui.messaging.v2.PinOptionState
import kotlinx.coroutines.flow.FlowCollector

internal class PinUnpinThreadsResultCollector(
    private val viewModel: ThreadMessagesViewModel
) : FlowCollector<PinUnpinThreadsResultEvent> {

    override suspend fun emit(pinUnpinEvent: PinUnpinThreadsResultEvent) {
        if (pinUnpinEvent is PinUnpinThreadsResultEvent.MaximumLimitReachedError) {
            // Limit errors with any other request id are ignored here, so no effect is set for
            // them.
            if (pinUnpinEvent.requestId == "pin_unpin_thread_from_thread_request_id") {
                viewModel.setViewEffect(
                    ThreadMessagesViewEffect.ShowMaximumPinnedThreadsLimitReachedEffect
                )
            }
        } else if (pinUnpinEvent is PinUnpinThreadsResultEvent.SuccessfullyPinUnpin) {
            val threads = pinUnpinEvent.threads
            // Only the first thread whose identifier equals the view model's is used; if none
            // matches, neither state nor effect changes, even for a one-thread event.
            threads.find {
                (it as ThreadContainer).thread.threadIdentifier == viewModel.threadIdentifier
            }?.let {
                // The menu option is derived from the matched thread itself, so it reflects that
                // thread as the event reports it.
                viewModel.viewState = viewModel.viewState.copy(
                    pinMenuState = PinOptionState.from(it as ThreadContainer)
                )
                if (threads.size == 1) { //the pinned/unpinned message is shown only for a single thread
                    viewModel.setViewEffect(
                        ThreadMessagesViewEffect.ShowThreadPinnedUnpinnedMessageEffect(pinUnpinEvent.pinned)
                    )
                }
            }
        }
    }

}

/*
 * Reacts to pin and unpin results by showing a snackbar, then refreshes the fragment's pin menu
 * state after each event.
 */
package com.dortevik.mobile.ui.chat

import com.dortevik.android.asl.events.PinUnpinThreadsResultEvent
import com.dortevik.mobile.R
import kotlinx.coroutines.flow.FlowCollector

/**
 * Implementation of kotlin Flow [FlowCollector] for receiving results of
 * Thread pinning/unpinning.
 */
internal class PinUnpinResultCollector(
    private val fragment: ThreadMessagesFragment
) : FlowCollector<PinUnpinThreadsResultEvent> {

    override suspend fun emit(value: PinUnpinThreadsResultEvent) {
        when (value) {
            is PinUnpinThreadsResultEvent.MaximumLimitReachedError -> {
                // The limit message appears only for requests that carry this thread list request
                // id. Limit errors from other requests show nothing here.
                if (value.requestId == "pin_unpin_threads_from_threads_message_list_request_id") {
                    fragment.snackbar.setText(R.string.MaxPinThreadsReached)
                    fragment.snackbar.show()
                }
            }
            is PinUnpinThreadsResultEvent.SuccessfullyPinUnpin -> {
                fragment.showPinUnpinSnackBar(value.pinned)
            }
        }

        // This runs after every event, including limit errors with other request ids.
        fragment.renderMenuPinState()
    }
}

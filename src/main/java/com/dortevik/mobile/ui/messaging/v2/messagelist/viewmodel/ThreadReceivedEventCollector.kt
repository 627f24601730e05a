/*
 * Turns each pinned flag into the pin menu option: a pinned thread offers UNPIN, an unpinned one
 * offers PIN, replacing the previous option.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel

import com.dortevik.mobile.ui.messaging.v2.PinOptionState
import kotlinx.coroutines.flow.FlowCollector

internal class ThreadReceivedEventCollector(
    private val viewModel: ThreadMessagesViewModel
) : FlowCollector<Boolean> {

    override suspend fun emit(isPinned: Boolean) {
        viewModel.viewState = viewModel.viewState.copy(
            pinMenuState = if (isPinned) PinOptionState.UNPIN else PinOptionState.PIN
        )
    }

}

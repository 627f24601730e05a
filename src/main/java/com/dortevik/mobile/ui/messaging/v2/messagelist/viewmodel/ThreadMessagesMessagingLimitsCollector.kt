/*
 * Mirrors each emitted Boolean into the view state's messageUsageWarningVisible flag by replacing
 * viewState with a copy that keeps every other field.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class ThreadMessagesMessagingLimitsCollector(
    private val viewModel: ThreadMessagesViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val viewState = viewModel.viewState
        viewModel.viewState = viewState.copy(messageUsageWarningVisible = value)
    }
}

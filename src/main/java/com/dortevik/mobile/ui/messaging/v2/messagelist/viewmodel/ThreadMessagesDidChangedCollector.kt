/*
 * Turns each emission into a DidChanged view effect on the view model; the Unit value carries
 * nothing.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class ThreadMessagesDidChangedCollector(
    private val viewModel: ThreadMessagesViewModel
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        viewModel.setViewEffect(ThreadMessagesViewEffect.DidChanged)
    }
}

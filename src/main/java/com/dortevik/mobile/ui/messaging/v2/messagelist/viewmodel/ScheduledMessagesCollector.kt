/*
 * Narrows each emitted list of delayed messages to the shown thread and hands the result to the
 * view model.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel

import com.dortevik.android.asl.messaging.delayed.domain.DelayedMessageDomainModel
import kotlinx.coroutines.flow.FlowCollector

internal class ScheduledMessagesCollector(
    private val viewModel: ThreadMessagesViewModel
) : FlowCollector<List<DelayedMessageDomainModel>?> {

    override suspend fun emit(value: List<DelayedMessageDomainModel>?) {
        // A null emission counts as empty, so the scheduled info is cleared rather than left as
        // before.
        val messages = value ?: emptyList()
        val scheduledMessages =
            messages.filter { it.threadId == viewModel.threadIdentifier }

        viewModel.updateScheduledMessagesInfo(scheduledMessages)

    }

}

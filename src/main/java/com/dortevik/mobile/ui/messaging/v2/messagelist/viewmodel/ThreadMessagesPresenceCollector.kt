/*
 * Forwards each emitted presence model to the view model's updateMessages, the same call the
 * message-change collector makes after reloading messages.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel

import com.dortevik.android.asl.userpresence.interactor.UsersPresenceDomainModel
import kotlinx.coroutines.flow.FlowCollector

internal class ThreadMessagesPresenceCollector(
    private val viewModel: ThreadMessagesViewModel
) : FlowCollector<UsersPresenceDomainModel> {
    override suspend fun emit(value: UsersPresenceDomainModel) {
        viewModel.updateMessages(value)
    }
}

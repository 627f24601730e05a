/*
 * Passes each emitted presence snapshot to the view model's message update, so the shown messages
 * use it.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

import com.dortevik.android.asl.userpresence.interactor.UsersPresenceDomainModel
import kotlinx.coroutines.flow.FlowCollector

internal class PresenceStatusCollector(
    private val viewModel: BaseMessagesViewModel
) : FlowCollector<UsersPresenceDomainModel> {

    override suspend fun emit(value: UsersPresenceDomainModel) {
        viewModel.updateMessages(usersPresence = value)
    }
}

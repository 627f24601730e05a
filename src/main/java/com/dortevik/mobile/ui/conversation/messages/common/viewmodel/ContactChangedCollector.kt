/*
 * Pushes a snapshot of the view model's number map to the messages interactor under the view
 * model's mutex on the IO dispatcher, then asks the view model to update contacts.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

import com.dortevik.android.asl.contacts.domain.GroupedContacts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class ContactChangedCollector(
    private val viewModel: BaseMessagesViewModel
) : FlowCollector<GroupedContacts> {

    override suspend fun emit(value: GroupedContacts) {
        val contacts = withContext(Dispatchers.IO) {
            viewModel.mutex.withLock {
                // The map is copied while the lock is held, so the interactor gets a fixed
                // snapshot.
                val map = viewModel.numbersToMap.toMap()
                viewModel.messagesInteractor.updateContacts(map)
            }
        }
        // This runs after withContext returns, back on the collector's own dispatcher.
        viewModel.updateContacts()
    }
}

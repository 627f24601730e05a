/*
 * Refreshes contact names in the thread view model when grouped contacts are emitted; the emitted
 * value itself is never read.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel

import com.dortevik.android.asl.contacts.domain.GroupedContacts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class ThreadMessagesContactChangedCollector(
    private val viewModel: ThreadMessagesViewModel
) : FlowCollector<GroupedContacts> {
    override suspend fun emit(value: GroupedContacts) {
        val contactNames = withContext(Dispatchers.IO) {
            // The lookup runs on the IO dispatcher under the view model's mutex, and
            // updateContacts gets a snapshot of numbersToMap; the names it returns are applied
            // after switching back.
            viewModel.mutex.withLock {
                // make a copy of the map
                val map = viewModel.numbersToMap.toMap()
                viewModel.messagesInteractor.updateContacts(map)
            }
        }
        viewModel.updateContacts(contactNames)
    }
}

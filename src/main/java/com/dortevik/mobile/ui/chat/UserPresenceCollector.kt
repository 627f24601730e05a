/*
 * Passes each user presence snapshot from the flow to the message adapter, so the statuses it
 * shows are refreshed.
 */
package com.dortevik.mobile.ui.chat

import com.dortevik.android.asl.userpresence.interactor.UsersPresenceDomainModel
import kotlinx.coroutines.flow.FlowCollector

internal class UserPresenceCollector(private val fragment: ThreadMessagesFragment) :
    FlowCollector<UsersPresenceDomainModel> {
    override suspend fun emit(value: UsersPresenceDomainModel) {
        fragment.mAdapter.updateUserPresenceStatus(value)
    }

}

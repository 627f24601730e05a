/*
 * Gives presence statuses from the manager registered in ServiceManager, either as a throttled
 * flow or as the current snapshot.
 */
package com.dortevik.android.asl.userpresence.interactor

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.userpresence.manager.UserPresenceManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.transform
import kotlin.time.Duration.Companion.seconds

class UserPresenceInteractor {
    // Each status update is followed by a 5 second pause before the next one is taken
    val userPresenceStatus: Flow<UsersPresenceDomainModel> =
        getUserPresenceManager().getUserPresenceStatus().transform {
            // The pause runs in the collector after each emit, so no further upstream value is
            // taken until it ends.
            emit(it)
            delay(5.seconds)
        }

    private fun getServiceManager() = ServiceManager.getInstance()

    private fun getUserPresenceManager(): UserPresenceManager =
        getServiceManager().getManagerV2("mattermost_user_manager") as UserPresenceManager

    /**
     * Reads the current value directly, bypassing the throttling of userPresenceStatus.
     */
    fun getStatuses(): UsersPresenceDomainModel = getUserPresenceManager().getUserPresenceStatus().value
}

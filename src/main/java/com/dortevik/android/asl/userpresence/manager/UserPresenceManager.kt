/*
 * Manager contract that exposes users' presence as an observable StateFlow and offers a forced
 * do-not-disturb refresh.
 */
package com.dortevik.android.asl.userpresence.manager

import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.userpresence.interactor.UsersPresenceDomainModel
import kotlinx.coroutines.flow.StateFlow

interface UserPresenceManager : IManager {
    fun forceDndUpdate()
    fun getUserPresenceStatus(): StateFlow<UsersPresenceDomainModel>
}

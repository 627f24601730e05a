/*
 * Defines the contract for tracking messaging limits: a state holding the latest view of limits, a
 * stream of limits to announce, and calls that load limits, replace them, hide one type or react
 * to a push naming limit types.
 */
package com.dortevik.android.asl.messaging.limits.domain.manager

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitDomainModel
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface MessagingLimitsManager : IManager {
    val messagingLimitsState: StateFlow<MessagingLimitsState>
    /**
     * Unlike the state, this stream carries single events, one per limit that should be announced.
     */
    val limitReachedFlow: Flow<MessagingLimitDomainModel>

    suspend fun getMessagingLimits(): Result<List<MessagingLimitDomainModel>>

    fun hideLimit(limitType: MessagingLimitType)

    fun updateMessagingLimits(limits: List<MessagingLimitDomainModel>)

    suspend fun processMessagingLimitPush(limitTypes: Set<MessagingLimitType>)
}

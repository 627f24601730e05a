/*
 * Declares the call queue state holder that the interactor resolves from the service registry.
 * Actions take an account id and a user id and report only success or failure, while their data
 * reaches callers through the three state flows.
 */
package com.dortevik.android.asl.callqueue.domain

import com.dortevik.android.asl.callqueue.domain.models.CallQueueDomainModel
import com.dortevik.android.asl.callqueue.domain.models.CallQueueRecipientDomainStatus
import com.dortevik.android.asl.errorhandling.domain.Result
import kotlinx.coroutines.flow.StateFlow

interface CallQueueManager {

    val recipientStatusState: StateFlow<CallQueueRecipientDomainStatus>

    val callQueuesState: StateFlow<List<CallQueueDomainModel>>

    val callQueuesLoginEnabledState: StateFlow<Boolean>

    suspend fun updateLoginEnabled(accountId: String)

    suspend fun getRecipientStatus(accountId: String, userId: String): Result<Unit>

    /**
     * useLocalIds arrives unchanged from the interactor's caller.
     */
    suspend fun requestCallQueues(accountId: String, userId: String, useLocalIds: Boolean): Result<Unit>

    suspend fun startSession(accountId: String, userId: String): Result<Unit>

    suspend fun endSession(accountId: String, userId: String): Result<Unit>

    suspend fun resumeSession(accountId: String, userId: String): Result<Unit>

    suspend fun pauseSession(accountId: String, userId: String): Result<Unit>
}

/*
 * Declares the data operations behind call queues, each wrapping its outcome in a Result; the
 * remote data source has the matching calls but returns raw response models.
 */
package com.dortevik.android.asl.callqueue.domain

import com.dortevik.android.asl.callqueue.data.models.CallQueueLoginEnabledModel
import com.dortevik.android.asl.callqueue.domain.models.CallQueueDomainStatus
import com.dortevik.android.asl.callqueue.domain.models.CallQueueRecipientDomainStatus
import com.dortevik.android.asl.errorhandling.domain.Result

internal interface CallQueueRepository {
    /**
     * The status may be null even inside a successful result, so callers must handle both a
     * failure and an absent status.
     */
    suspend fun getCallQueueStatus(
        accountId: String,
        queueId: String
    ): Result<CallQueueDomainStatus?>

    suspend fun getCallQueues(accountId: String, userId: String): Result<List<String>>

    suspend fun getCallQueueInfo(accountId: String, queueId: String): Result<String?>

    suspend fun getRecipientStatus(
        accountId: String,
        userId: String
    ): Result<CallQueueRecipientDomainStatus>

    /**
     * Login and logout report only success or failure, while the ready and away calls also return
     * the resulting recipient status.
     */
    suspend fun loginToAllQueues(accountId: String, userId: String): Result<Unit>

    suspend fun logoutFromQueues(accountId: String, userId: String): Result<Unit>

    suspend fun setReadyStatus(
        accountId: String,
        userId: String
    ): Result<CallQueueRecipientDomainStatus>

    suspend fun setAwayStatus(
        accountId: String,
        userId: String
    ): Result<CallQueueRecipientDomainStatus>

    suspend fun getLoginEnabled(accountId: String): Result<CallQueueLoginEnabledModel>

}

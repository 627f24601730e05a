/*
 * Adapts the remote data source to the domain repository by turning each thrown exception into a
 * Result.Failure and each return into a Result.Success. Exceptions are mapped through
 * ExceptionHandler.handle, so callers branch on the Result and no exception escapes. Some methods
 * reshape the payload on success: the queue name is extracted, the status is converted to the
 * domain type, and the members list is filtered to one user's queue ids. Login and logout pass on
 * no data, only whether the call succeeded. The class holds no state of its own, so the methods
 * can be called in any order.
 */
package com.dortevik.android.asl.callqueue.data

import com.dortevik.android.asl.callqueue.data.models.CallQueueLoginEnabledModel
import com.dortevik.android.asl.callqueue.data.source.CallQueueRemoteDataSourceImpl
import com.dortevik.android.asl.callqueue.domain.CallQueueRepository
import com.dortevik.android.asl.callqueue.domain.models.CallQueueDomainStatus
import com.dortevik.android.asl.callqueue.domain.models.CallQueueRecipientDomainStatus
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Result

/**
 * Depends on the concrete remote data source rather than an interface.
 */
internal class CallQueueRepositoryImpl(
    private val apiSource: CallQueueRemoteDataSourceImpl
) : CallQueueRepository {

    override suspend fun getCallQueueInfo(accountId: String, queueId: String): Result<String?> =
        try {
            // Only the queue's name is kept, and the result type allows it to be null.
            Result.Success(apiSource.getCallQueueInfo(accountId, queueId).queueInfo.name)
        } catch (e: Exception) {
            // Every failure path below goes through the same handler, so callers see one failure
            // shape whatever the exception type.
            Result.Failure(ExceptionHandler.handle(e))
        }

    override suspend fun getCallQueueStatus(
        accountId: String,
        queueId: String
    ): Result<CallQueueDomainStatus?> =
        try {
            Result.Success(apiSource.getCallQueueStatus(accountId, queueId).toDomain())
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }

    override suspend fun getCallQueues(accountId: String, userId: String): Result<List<String>> =
        try {
            // Fetches every member of the account and filters on the device to the queue ids that
            // belong to this user, so each call downloads the full member list.
            Result.Success(apiSource.getCallQueuesMembers(accountId).findQueueIdsByUserId(userId))
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }

    override suspend fun getRecipientStatus(
        accountId: String,
        userId: String
    ): Result<CallQueueRecipientDomainStatus> =
        try {
            Result.Success(apiSource.getRecipientStatus(accountId, userId))
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }

    override suspend fun loginToAllQueues(accountId: String, userId: String): Result<Unit> =
        try {
            apiSource.loginToAllQueues(accountId, userId)
            // Success carries no value here, so success is signalled only by the call returning
            // without throwing.
            Result.Success()
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }

    override suspend fun logoutFromQueues(accountId: String, userId: String): Result<Unit> =
        try {
            apiSource.logoutFromQueues(accountId, userId)
            Result.Success()
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }

    override suspend fun setReadyStatus(
        accountId: String,
        userId: String
    ): Result<CallQueueRecipientDomainStatus> =
        try {
            // The returned status comes from the data source's response to the change, not from a
            // separate read.
            Result.Success(apiSource.setReadyStatus(accountId, userId))
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }

    override suspend fun setAwayStatus(
        accountId: String,
        userId: String
    ): Result<CallQueueRecipientDomainStatus> =
        try {
            Result.Success(apiSource.setAwayStatus(accountId, userId))
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }

    /**
     * The data model is passed through unconverted, unlike the status calls above.
     */
    override suspend fun getLoginEnabled(accountId: String): Result<CallQueueLoginEnabledModel> =
        try {
            Result.Success(apiSource.getLoginEnabled(accountId))
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
}

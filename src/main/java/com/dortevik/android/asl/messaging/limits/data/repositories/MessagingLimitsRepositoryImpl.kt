/*
 * Fetches messaging limits from the data source and maps them to domain models wrapped in Result.
 * Any Exception thrown while fetching or mapping becomes a Failure through ExceptionHandler. A
 * missing data section, or a null limit or usage field, gives IncorrectDataError. Only the
 * combined call turns a limit of -1 into LimitsNotConfigured. The single-type call returns a -1
 * limit as a Success.
 */
package com.dortevik.android.asl.messaging.limits.data.repositories

import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.messaging.limits.data.models.MessagingLimitsResponse
import com.dortevik.android.asl.messaging.limits.data.models.MessagingMonthlyLimitResponse
import com.dortevik.android.asl.messaging.limits.data.models.MessagingStorageLimitResponse
import com.dortevik.android.asl.messaging.limits.data.models.Monthly
import com.dortevik.android.asl.messaging.limits.data.models.Storage
import com.dortevik.android.asl.messaging.limits.data.source.MessagingLimitsDataSource
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitDomainModel
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitError
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitType
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitType.MESSAGES
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitType.STORAGE
import com.dortevik.android.asl.messaging.limits.domain.repositories.MessagingLimitsRepository

internal class MessagingLimitsRepositoryImpl(
    private val dataSource: MessagingLimitsDataSource
) : MessagingLimitsRepository {

    private companion object {
        /**
         * Sentinel limit meaning limits are not configured. Only getLimitsResult checks for it.
         */
        private const val LIMITS_NOT_CONFIGURED = -1  // Messaging limits not configured
    }

    /**
     * Both successful mapping and caught exceptions end up as a Result, so this method only throws
     * what Exception does not cover.
     */
    override suspend fun getMessagingLimits(): Result<List<MessagingLimitDomainModel>> = try {
        getLimitsResult(dataSource.getMessagingLimits())
    } catch (exception: Exception) {
        Result.Failure(ExceptionHandler.handle(exception))
    }

    override suspend fun getMessagingLimit(type: MessagingLimitType): Result<MessagingLimitDomainModel> = try {
        // Calls only the endpoint for the requested type. The when covers both enum constants
        // without an else branch.
        val domainModel = when (type) {
            MESSAGES -> getLimit(dataSource.getMessagingMonthlyLimit())
            STORAGE -> getLimit(dataSource.getMessagingStorageLimit())
        }

        // A null model means the response section was missing or one of its fields was null.
        if (domainModel == null) {
            Result.Failure(Error.IncorrectDataError)
        } else {
            Result.Success(domainModel)
        }
    } catch (exception: Exception) {
        Result.Failure(ExceptionHandler.handle(exception))
    }

    private fun getLimitsResult(response: MessagingLimitsResponse): Result<List<MessagingLimitDomainModel>> {
         // The checks run in order and return on the first failure, so monthly problems are
         // reported before storage ones. For example, a monthly limit of -1 together with a
         // missing storage section gives LimitsNotConfigured.
         val limits = response.data ?: return Result.Failure(Error.IncorrectDataError)
         val domainModels = mutableListOf<MessagingLimitDomainModel>()
         val monthlyLimitDomainModel = limits.monthly?.toDomainModel()
             ?: return Result.Failure(Error.IncorrectDataError)
         if (monthlyLimitDomainModel.limit == LIMITS_NOT_CONFIGURED) {
             return Result.Failure(MessagingLimitError.LimitsNotConfigured)
         }

         val storageLimitDomainModel = limits.storage?.toDomainModel()
             ?: return Result.Failure(Error.IncorrectDataError)
         if (storageLimitDomainModel.limit == LIMITS_NOT_CONFIGURED) {
             return Result.Failure(MessagingLimitError.LimitsNotConfigured)
         }

         // A successful list always holds exactly two models, with the monthly one first and the
         // storage one second.
         domainModels.add(monthlyLimitDomainModel)
         domainModels.add(storageLimitDomainModel)

         return Result.Success(domainModels)
    }

    /**
     * Kotlin picks the overload from the response type, so each endpoint reads only its own
     * section.
     */
    private fun getLimit(response: MessagingMonthlyLimitResponse) = response.monthly?.toDomainModel()

    private fun getLimit(response: MessagingStorageLimitResponse) = response.storage?.toDomainModel()

    /**
     * Both the limit and the usage are required. If either is null, the result is null, which
     * callers turn into IncorrectDataError.
     */
    private fun Monthly.toDomainModel(): MessagingLimitDomainModel? {
        val limit = accountSmsMonthlyLimit
        val usage = used

        return if (limit != null && usage != null) {
            MessagingLimitDomainModel(
                type = MESSAGES,
                limit = limit,
                used = usage
            )
        } else {
            null
        }
    }

    /**
     * Works like the monthly mapping but tags the model as STORAGE and reads the storage limit
     * field.
     */
    private fun Storage.toDomainModel(): MessagingLimitDomainModel? {
        val limit = accountSmsStorageLimit
        val usage = used

        return if (limit != null && usage != null) {
            MessagingLimitDomainModel(
                type = STORAGE,
                limit = limit,
                used = usage
            )
        } else {
            null
        }
    }
}

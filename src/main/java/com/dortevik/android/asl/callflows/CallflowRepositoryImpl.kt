/*
 * Loads callflows from the data source and wraps them in Result.Success. Any exception is turned
 * into Result.Failure through ExceptionHandler, so errors reach callers as values instead of being
 * thrown.
 */
package com.dortevik.android.asl.callflows

import com.dortevik.android.asl.callflows.apis.CallflowDataSource
import com.dortevik.android.asl.callflows.dto.CallflowDomainModel
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.AccountModel
import javax.inject.Inject

class CallflowRepositoryImpl @Inject constructor(
    private val callflowDataSource: CallflowDataSource,
) : CallflowRepository {
    override suspend fun getCallflows(account: AccountModel?): Result<List<CallflowDomainModel>> {
        return try {
            // A null account makes requireNotNull throw IllegalArgumentException. The catch below
            // turns that into a Failure, the same as any data source error.
            val callflows = callflowDataSource.getFaxes(requireNotNull(account))
            Result.Success(callflows)
        } catch (exception: Exception) {
            Result.Failure(ExceptionHandler.handle(exception))
        }
    }
}

/*
 * Adapts the call park data source to the domain repository. getParkCalls fetches the parked calls
 * for an account and returns them as a Success, and any Exception is turned into a Failure by
 * ExceptionHandler.
 */
package com.dortevik.android.asl.callpark.data

import com.dortevik.android.asl.callpark.data.api.CallParkDataSource
import com.dortevik.android.asl.callpark.domain.CallParkRepository
import com.dortevik.android.asl.callpark.domain.model.CallParkDomainModel
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.AccountModel

class CallParkDataRepositoryImpl(
    private val callParkDataSource: CallParkDataSource
) : CallParkRepository {

    override suspend fun getParkCalls(account: AccountModel): Result<List<CallParkDomainModel>> {
        return try {
            val result = callParkDataSource.getParkedCalls(account)
            // The data source's list is returned as it is, with no grouping or mapping.
            Result.Success(result)
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }
}

/*
 * Source of parked calls for one account, wrapped in Result so callers can tell a failure from
 * data.
 */
package com.dortevik.android.asl.callpark.domain

import com.dortevik.android.asl.callpark.domain.model.CallParkDomainModel
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.AccountModel

interface CallParkRepository {

    suspend fun getParkCalls(account: AccountModel): Result<List<CallParkDomainModel>>
}

/*
 * Contract for loading an account's parked calls and exposing the last loaded list as an
 * observable state.
 */
package com.dortevik.android.asl.callpark.domain

import com.dortevik.android.asl.callpark.domain.model.CallParkDomainModel
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.AccountModel
import kotlinx.coroutines.flow.StateFlow

interface CallParkManager {
    val callParkState: StateFlow<List<CallParkDomainModel>>

    suspend fun getCallPark(accountModel: AccountModel): Result<List<CallParkDomainModel>>
}

/*
 * Contract for loading an account's callflows as a Result, which holds either the domain models or
 * a wrapped failure rather than a thrown error.
 */
package com.dortevik.android.asl.callflows

import com.dortevik.android.asl.callflows.dto.CallflowDomainModel
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.AccountModel

interface CallflowRepository {
    suspend fun getCallflows(account: AccountModel?): Result<List<CallflowDomainModel>>
}

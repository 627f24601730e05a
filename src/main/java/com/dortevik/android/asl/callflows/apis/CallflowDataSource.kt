/*
 * Returns an account's callflows as domain models, keeping callers apart from the HTTP layer.
 */
package com.dortevik.android.asl.callflows.apis

import com.dortevik.android.asl.callflows.dto.CallflowDomainModel
import com.dortevik.android.asl.models.AccountModel

interface CallflowDataSource {

    suspend fun getFaxes(account: AccountModel): List<CallflowDomainModel>

}

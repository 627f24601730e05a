/*
 * Declares the suspend data-access contract for call flows: listing them, loading details, saving,
 * and fetching fax box and user call flows, each with its outcome wrapped in Result.
 */
package com.dortevik.android.asl.callflows.v2.domain

import com.dortevik.android.asl.callflows.v2.domain.models.CallFlowDetailsDomainModel
import com.dortevik.android.asl.callflows.v2.domain.models.CallFlowDomainModel
import com.dortevik.android.asl.callflows.v2.domain.models.FaxBoxCallflowDomainModel
import com.dortevik.android.asl.devices.models.DeviceDomainModel
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.AccountModel

interface CallFlowRepository {

    suspend fun getAvailableCallFlows(accountId: String): Result<List<CallFlowDomainModel>>

    /**
     * The caller supplies the device list to resolve endpoint ids against, plus an optional
     * personal voicemail box id.
     */
    suspend fun getCallFlowDetails(accountId: String, callFlowId: String, devices: List<DeviceDomainModel>, personalVmBoxId: String?): Result<CallFlowDetailsDomainModel>

    /**
     * Takes the whole domain model plus the account; the parser's createResponse has the same
     * inputs.
     */
    suspend fun saveCallFlow(callFlowData: CallFlowDetailsDomainModel, account: AccountModel): Result<Unit>

    suspend fun getFaxBoxCallFlows(account: AccountModel): Result<List<FaxBoxCallflowDomainModel>>

    suspend fun getUserCallFlows(account: AccountModel): Result<List<CallFlowDomainModel>>
}

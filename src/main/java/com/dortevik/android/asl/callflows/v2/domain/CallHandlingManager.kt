/*
 * Defines the contract for call handling: loading and choosing call flows, plus reading and
 * writing call forwarding. Besides suspend operations returning Result, it exposes three
 * StateFlows: the current call flow details, the forwarding model and all call flows.
 * CallForwardInteractor reads callForwardingModelState.value directly as the base for its edits,
 * so that value must be loaded before those edits can succeed.
 */
package com.dortevik.android.asl.callflows.v2.domain

import com.dortevik.android.asl.accountprefs.models.CallForwardDomainModel
import com.dortevik.android.asl.callflows.v2.domain.models.CallFlowDetailsDomainModel
import com.dortevik.android.asl.callflows.v2.domain.models.CallFlowDomainModel
import com.dortevik.android.asl.devices.models.DeviceDomainModel
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.AccountModel

import kotlinx.coroutines.flow.StateFlow

interface CallHandlingManager {

    val callFlowState: StateFlow<CallFlowDetailsDomainModel?>

    suspend fun getCallFlowDetails(accountId: String, callFlowId: String, devices: List<DeviceDomainModel>, personalVmBoxId: String?): Result<CallFlowDetailsDomainModel>

    suspend fun getAvailableCallFlows(accountModel: AccountModel): Result<List<CallFlowDomainModel>>

    suspend fun selectRingDevicesInSpecificOrder(accountModel: AccountModel, devices: List<DeviceDomainModel>): Result<Unit>

    suspend fun selectRingAllDevicesSimultaneously(accountModel: AccountModel): Result<Unit>

    suspend fun saveCallFlow(callFlowModel: CallFlowDetailsDomainModel, accountModel: AccountModel): Result<Unit>

    /**
     * callForwardType defaults to null, so a caller can toggle forwarding without naming a target.
     */
    suspend fun enableCallForwarding(enable: Boolean, accountModel: AccountModel, callForwardType: CallForwardDomainModel.CallForwardType? = null): Result<Unit>

    /**
     * The Result can succeed with a null model.
     */
    suspend fun getCallForwarding(accountModel: AccountModel): Result<CallForwardDomainModel?>

    suspend fun saveCallForwarding(model: CallForwardDomainModel, accountModel: AccountModel): Result<Unit>

    val callForwardingModelState: StateFlow<CallForwardDomainModel?>

    val allCallFlowsState: StateFlow<List<CallFlowDomainModel>>

}

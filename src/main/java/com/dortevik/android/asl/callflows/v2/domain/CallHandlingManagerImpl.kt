/*
 * Caches call-flow details, call-forwarding settings and the list of available call flows in three
 * state flows, filled from two repositories. Each fetch or save updates its flow only when the
 * repository reports success, so observers see the last value that was loaded or saved
 * successfully. The ring-mode switches read the cached call flow, first turn call forwarding off
 * through enableCallForwarding, and then save the converted flow through saveCallFlow. Those
 * switches need getCallFlowDetails and getCallForwarding to have run first; otherwise they return
 * IncorrectDataError. onCleared puts every flow back to its initial value.
 */
package com.dortevik.android.asl.callflows.v2.domain

import com.dortevik.android.asl.accountprefs.models.CallForwardDomainModel
import com.dortevik.android.asl.accountprefs.repositories.AccountPreferencesRepository
import com.dortevik.android.asl.callflows.v2.domain.models.CallFlowData
import com.dortevik.android.asl.callflows.v2.domain.models.CallFlowDetailsDomainModel
import com.dortevik.android.asl.callflows.v2.domain.models.CallFlowDomainModel
import com.dortevik.android.asl.callflows.v2.domain.models.DeviceOrderRule
import com.dortevik.android.asl.devices.models.DeviceDomainModel
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.models.AccountModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class CallHandlingManagerImpl(
    private val callFlowRepository: CallFlowRepository,
    private val accountPreferencesRepository: AccountPreferencesRepository
) : CallHandlingManager, IManager {

    /**
     * Null until getCallFlowDetails or saveCallFlow succeeds; the ring-mode switches read it as
     * their starting point.
     */
    private val _callFlowState = MutableStateFlow<CallFlowDetailsDomainModel?>(null)
    override val callFlowState = _callFlowState.asStateFlow()

    /**
     * Null until getCallForwarding succeeds; enableCallForwarding cannot build a model without it.
     */
    private val _callForwardingModelState = MutableStateFlow<CallForwardDomainModel?>(null)
    override val callForwardingModelState = _callForwardingModelState.asStateFlow()

    private val _allCallFlowsState = MutableStateFlow<List<CallFlowDomainModel>>(listOf())
    override val allCallFlowsState = _allCallFlowsState.asStateFlow()

    override suspend fun getAvailableCallFlows(accountModel: AccountModel): Result<List<CallFlowDomainModel>> {
        val result = callFlowRepository.getAvailableCallFlows(
            accountId = accountModel.accountId
        )

        if (result is Result.Success) {
            // A success that carries null data becomes a Failure with IncorrectDataError, and the
            // cached list keeps its old value.
            _allCallFlowsState.value = result.data ?: return Result.Failure(Error.IncorrectDataError)
        }

        return result
    }

    override suspend fun getCallForwarding(accountModel: AccountModel): Result<CallForwardDomainModel?> {
        val result = accountPreferencesRepository.getCallForwarding(
            account = accountModel
        )

        if (result is Result.Success) {
            // Null data is stored as it comes, which clears any previously cached forwarding
            // model.
            _callForwardingModelState.value = result.data
        }

        return result
    }

    override suspend fun getCallFlowDetails(
        accountId: String,
        callFlowId: String,
        devices: List<DeviceDomainModel>,
        personalVmBoxId: String?
    ): Result<CallFlowDetailsDomainModel> {
        val result = callFlowRepository.getCallFlowDetails(
            accountId = accountId,
            callFlowId = callFlowId,
            devices = devices,
            personalVmBoxId = personalVmBoxId
        )

        if (result is Result.Success) {
            _callFlowState.value = result.data
        }

        return result
    }

    override suspend fun enableCallForwarding(
        enable: Boolean, accountModel: AccountModel, callForwardType: CallForwardDomainModel.CallForwardType?
    ): Result<Unit> {

        // The cached model is copied, so fields other than isEnabled and callForwardType are kept.
        // When callForwardType is null, the current type stays; for example, passing false with no
        // type only flips isEnabled.
        val callForwardingModel = _callForwardingModelState.value ?: return Result.Failure(Error.IncorrectDataError)
        val callForwardingCopy = callForwardingModel.copy(
            isEnabled = enable,
            callForwardType = callForwardType ?: callForwardingModel.callForwardType
        )

        return saveCallForwarding(callForwardingCopy, accountModel)
    }

    override suspend fun selectRingAllDevicesSimultaneously(accountModel: AccountModel): Result<Unit> {
        // Fails before any repository call if no details have been loaded.
        val currentCallFlow = _callFlowState.value ?: return Result.Failure(Error.IncorrectDataError)

        // Call forwarding is turned off before the ring mode is changed
        val updatedCallFlow = when(val result = enableCallForwarding(false, accountModel)) {
            is Result.Success -> result
            is Result.Failure -> return Result.Failure(result.error)
        }.let {
            // The success value from turning forwarding off is not used; only its success lets the
            // switch go on. A conversion keeps the shared data and drops any device order rules.
            when (currentCallFlow) {
                is CallFlowDetailsDomainModel.RingDevicesSimultaneously ->
                    currentCallFlow
                is CallFlowDetailsDomainModel.RingDevicesInSpecificOrder ->
                    CallFlowDetailsDomainModel.RingDevicesSimultaneously(
                        data = currentCallFlow.data
                    )
            }
        }

        // If forwarding was turned off but this save fails, forwarding stays off and its state
        // shows that, while the cached call flow is unchanged.
        return saveCallFlow(updatedCallFlow, accountModel)
    }

    override suspend fun saveCallFlow(
        callFlowModel: CallFlowDetailsDomainModel,
        accountModel: AccountModel
    ): Result<Unit> {
        val result = callFlowRepository.saveCallFlow(
            callFlowData = callFlowModel,
            account = accountModel
        )

        return when (result) {
            is Result.Success -> {
                // Caches the model that was passed in, not anything read back from the repository.
                _callFlowState.value = callFlowModel
                Result.Success()
            }

            is Result.Failure -> result
        }
    }

    override suspend fun selectRingDevicesInSpecificOrder(
        accountModel: AccountModel,
        devices: List<DeviceDomainModel>
    ): Result<Unit> {

        val callFlowData =
            _callFlowState.value ?: return Result.Failure(Error.IncorrectDataError)

        // Call forwarding is turned off before the ring mode is changed
        val updatedCallFlowData = when (val result = enableCallForwarding(false, accountModel)) {
            is Result.Success -> result
            is Result.Failure -> return Result.Failure(result.error)
        }.let {
            // A flow that is already in specific-order mode is saved with its existing rules, and
            // the devices argument is ignored.
            when (callFlowData) {
                is CallFlowDetailsDomainModel.RingDevicesInSpecificOrder ->
                    callFlowData
                is CallFlowDetailsDomainModel.RingDevicesSimultaneously ->
                    addAllDevicesToCallFlow(
                        callFlowData = callFlowData.data,
                        devices = devices,
                        ringsTimeout = callFlowData.data.ringsTimeout
                    )
            }
        }

        return saveCallFlow(updatedCallFlowData, accountModel)
    }

    private fun addAllDevicesToCallFlow(
        callFlowData: CallFlowData,
        devices: List<DeviceDomainModel>,
        ringsTimeout: Int
    ): CallFlowDetailsDomainModel.RingDevicesInSpecificOrder {
        // Builds one rule that holds every given device, using the flow's own ringsTimeout. For
        // example, three devices and a timeout of 20 give a single rule of three devices with
        // timeout 20.
        return CallFlowDetailsDomainModel.RingDevicesInSpecificOrder(
            data = callFlowData,
            deviceOrderRulesList = listOf(
                DeviceOrderRule(
                    devices = devices,
                    timeout = ringsTimeout
                )
            )
        )
    }

    override suspend fun saveCallForwarding(
        model: CallForwardDomainModel,
        accountModel: AccountModel
    ): Result<Unit> {
        val result = accountPreferencesRepository.saveCallForwarding(
            model, accountModel
        )

        // On success the saved model becomes the cached forwarding state. The repository result is
        // returned in both branches.
        when (result) {
            is Result.Success ->
                _callForwardingModelState.emit(model)

            is Result.Failure -> return result
        }

        return result
    }

    /**
     * Restores the same null and empty values a new instance starts with, so no cached data
     * outlives the manager's use.
     */
    override fun onCleared() {
        _callForwardingModelState.value = null
        _allCallFlowsState.value = emptyList()
        _callFlowState.value = null
    }
}

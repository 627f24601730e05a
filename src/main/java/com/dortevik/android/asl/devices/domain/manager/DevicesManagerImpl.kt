/*
 * Forwards device calls to the repository and copies selected results into two state flows.
 * getConnectedDevices publishes the list only for unfiltered, successful requests. getDevice and
 * renameDevice pass their result through processDeviceResult, which publishes the device or logs
 * the user out when the device is not found. renameDevice then refreshes the list with an
 * unfiltered call, and onCleared resets both flows.
 */
package com.dortevik.android.asl.devices.domain.manager

import com.dortevik.android.asl.base.account.AccountProperties
import com.dortevik.android.asl.devices.domain.models.DeviceDomainModel
import com.dortevik.android.asl.devices.domain.repository.DevicesRepository
import com.dortevik.android.asl.errorhandling.domain.NetworkError
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoginManager
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.utils.ASLog
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DevicesManagerImpl(private val devicesRepository: DevicesRepository) : DevicesManager,
    IManager {

    private val _allDevicesState = MutableStateFlow<List<DeviceDomainModel>>(emptyList())
    override val allDevicesState: StateFlow<List<DeviceDomainModel>> = _allDevicesState.asStateFlow()

    private val _deviceFlow = MutableStateFlow<DeviceState>(DeviceState.NotInitialised)
    override val deviceFlow: StateFlow<DeviceState> = _deviceFlow.asStateFlow()

    override suspend fun updateDevicesByRevisions(accountProperties: AccountProperties) {
        devicesRepository.updateDevicesByRevisions(accountProperties.accountId, accountProperties.login)
    }

    override suspend fun getConnectedDevices(accountId: String, userId: String, onlyMobile: Boolean): Result<List<DeviceDomainModel>> {
        val result = devicesRepository.getConnectedDevices(accountId, userId, onlyMobile)
        // Only unfiltered results are published, so the full list is never replaced by the
        // mobile-only subset; on failure the last list stays in place.
        if (result is Result.Success && !onlyMobile) {
            _allDevicesState.emit(result.data ?: emptyList())
        }
        return result
    }

    override suspend fun unlinkDevice(accountId: String, device: DeviceDomainModel): Result<Void> {
        return devicesRepository.unlinkDevice(accountId, device)
    }

    override suspend fun getDevice(accountId: String, userId: String, deviceId: String): Result<DeviceDomainModel> {
        val result = devicesRepository.getDevice(
            accountId = accountId,
            ownerId = userId,
            deviceId = deviceId
        )
        // The boolean result is ignored here; only the flow update or logout side effect matters.
        processDeviceResult(result)
        return result
    }

    override suspend fun renameDevice(accountId: String, userId: String, deviceId: String, deviceName: String): Result<DeviceDomainModel> {
        val result: Result<DeviceDomainModel> = devicesRepository.renameDevice(
            accountId = accountId,
            ownerId = userId,
            deviceId = deviceId,
            deviceName = deviceName
        )
        // The list is refreshed only when a device was published; the refresh result is discarded,
        // so a failed refresh leaves the old list.
        if (processDeviceResult(result)) {
            //Update list of devices
            getConnectedDevices(accountId, userId, false)
        }
        return result;
    }

    /**
     * Returns true only for a success with non-null data; failures and null-data successes return
     * false, and deviceFlow keeps its last value.
     */
    private suspend fun processDeviceResult(result: Result<DeviceDomainModel>): Boolean {
        when (result) {
            is Result.Success -> {
                result.data?.let {
                    _deviceFlow.emit(DeviceState.Device(it))
                    return true
                } ?: return false
            }

            is Result.Failure -> {
                val error = result.error
                // Other errors are not handled here and reach the caller only through the returned
                // result.
                if (error is NetworkError.NotFound) {
                    //Current device was deleted. Logout
                    ASLog.d("Current device was deleted. Logout")
                    (ServiceManager.getInstance()
                        .getManager("login") as ILoginManager).logoutAfterCall()
                }
            }
        }
        return false
    }

    /**
     * Observers then see no device and an empty list until new data is loaded.
     */
    override fun onCleared() {
        _allDevicesState.value = emptyList()
        _deviceFlow.value = DeviceState.NotInitialised
    }
}

/*
 * Keeps device data from DevicesRepository in two observable flows: the full connected-device list
 * and the single device most recently fetched or renamed. Each suspend method passes its arguments
 * to the repository and returns the repository's Result unchanged. Methods that publish to a flow
 * do so only on success. getDevice and renameDevice share processDeviceResult, which also ends the
 * session through the login manager when the device comes back NotFound. A successful rename
 * starts a fresh unfiltered list fetch so allDevicesState picks up the new name. onCleared returns
 * both flows to their starting values.
 */
package com.dortevik.android.asl.devices.managers

import com.dortevik.android.asl.devices.models.DeviceDomainModel
import com.dortevik.android.asl.devices.models.DeviceState
import com.dortevik.android.asl.devices.repository.DevicesRepository
import com.dortevik.android.asl.errorhandling.domain.NetworkError
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoginManager
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.utils.ASLog
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DevicesManager : IManager {

    private val deviceRepository = DevicesRepository()

    /**
     * Holds the last unfiltered list from getConnectedDevices; it starts empty and is emptied
     * again by onCleared.
     */
    private val _allDevicesState = MutableStateFlow<List<DeviceDomainModel>>(emptyList())
    val allDevicesState: StateFlow<List<DeviceDomainModel>> = _allDevicesState.asStateFlow()

    /**
     * Holds the last device published by processDeviceResult; it stays NotInitialised until a
     * fetch or rename succeeds with data.
     */
    private val _deviceFlow = MutableStateFlow<DeviceState>(DeviceState.NotInitialised)
    val deviceFlow: StateFlow<DeviceState> = _deviceFlow.asStateFlow()

    suspend fun updateDevicesByRevisions(currentAccount: AccountModel) {
        deviceRepository.updateDevicesByRevisions(
            currentAccount.accountId,
            currentAccount.login
        )
    }

    suspend fun getConnectedDevices(accountId: String, userId: String, onlyMobile: Boolean): Result<List<DeviceDomainModel>> {
        val result = deviceRepository.getConnectedDevices(accountId, userId, onlyMobile)
        // Only an unfiltered success replaces the shared list, so a mobile-only query never
        // narrows it; a Success with null data publishes an empty list.
        if (result is Result.Success && !onlyMobile) {
            _allDevicesState.emit(result.data ?: emptyList())
        }
        return result
    }

    suspend fun unlinkDevice(accountId: String, device: DeviceDomainModel): Result<Void?> {
        return deviceRepository.unlinkDevice(accountId, device)
    }

    suspend fun getDevice(accountId: String, userId: String, deviceId: String): Result<DeviceDomainModel> {
        val deviceResult = deviceRepository.getDevice(accountId, userId, deviceId)
        processDeviceResult(deviceResult)
        return deviceResult
    }

    suspend fun renameDevice(accountId: String, userId: String, deviceId: String, deviceName: String): Result<DeviceDomainModel> {
        val deviceResult = deviceRepository.renameDevice(accountId, userId, deviceId, deviceName)
        // A failed rename skips the refresh, and the refresh's own Result is discarded, so the
        // caller always gets the rename outcome.
        val isSuccess = processDeviceResult(deviceResult)
        if (isSuccess) {
            // reload the full device list so it reflects the new name
            getConnectedDevices(accountId, userId, false)
        }
        return deviceResult
    }

    /**
     * Returns true only for a Success carrying a device, which it also publishes; a Success with
     * null data or any Failure leaves deviceFlow unchanged and returns false.
     */
    private suspend fun processDeviceResult(result: Result<DeviceDomainModel>): Boolean {
        return when(result) {
            is Result.Success -> {
                if (result.data != null) {
                    _deviceFlow.emit(DeviceState.Device(result.data))
                    true
                } else false
            }
            is Result.Failure -> {
                // Only NotFound triggers the logout through the manager registered as "login"; any
                // other error just yields false.
                if (result.error is NetworkError.NotFound) {
                    ASLog.d("Current device was deleted. Logout")
                    val loginManager = ServiceManager.getInstance().getManager("login") as ILoginManager
                    loginManager.logoutAfterCall()
                }
                false
            }
        }
    }

    override fun onCleared() {
        // Assigns value directly because this override does not suspend and so cannot call emit.
        _allDevicesState.value = emptyList()
        _deviceFlow.value = DeviceState.NotInitialised
    }
}

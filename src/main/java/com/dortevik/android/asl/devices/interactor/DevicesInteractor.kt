/*
 * Gives callers one entry point for device operations. getDevices and unlinkDevice take explicit
 * ids and run on the IO dispatcher. getDevice, getAllDevices and renameDevice read the current
 * account and return a LogoutError failure when there is none. Device state comes straight from
 * the devices manager's StateFlows, and a single shared instance is created eagerly.
 */
package com.dortevik.android.asl.devices.interactor

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.devices.managers.DevicesManager
import com.dortevik.android.asl.devices.models.DeviceDomainModel
import com.dortevik.android.asl.devices.models.DeviceState
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

class DevicesInteractor {

    /**
     * This getter does not cache, so each access asks ServiceManager again; the two manager
     * getters below do the same on every call.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val devicesManager: DevicesManager
        get() = serviceManager.getManagerV2("devices") as DevicesManager

    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager

    suspend fun getDevices(accountId: String, userId: String): Result<List<DeviceDomainModel>> {
        return withContext(Dispatchers.IO) {
            // Passing onlyMobile = true narrows this list, whereas getAllDevices passes false.
            devicesManager.getConnectedDevices(accountId = accountId, userId = userId, onlyMobile = true)
        }
    }

    suspend fun unlinkDevice(accountId: String, deviceDomainModel: DeviceDomainModel): Result<Void?> {
        return withContext(Dispatchers.IO) {
            devicesManager.unlinkDevice(accountId = accountId, device = deviceDomainModel)
        }
    }

    suspend fun getDevice(): Result<DeviceDomainModel> {
        // Runs on the caller's dispatcher, with the device identified by the account's accountId,
        // ownerId and deviceId.
        val account = accountManager.currentAccount
        return account?.let {
            devicesManager.getDevice(
                accountId = it.accountId,
                userId = it.ownerId,
                deviceId = it.deviceId)
        } ?: Result.Failure(Error.LogoutError)
    }

    suspend fun getAllDevices(): Result<List<DeviceDomainModel>> {
        val account = accountManager.currentAccount
        return account?.let {
            devicesManager.getConnectedDevices(
                accountId = it.accountId,
                userId = it.ownerId,
                onlyMobile = false)
        } ?: Result.Failure(Error.LogoutError)
    }

    suspend fun renameDevice(deviceName: String): Result<DeviceDomainModel> {
        val account = accountManager.currentAccount
        return account?.let {
            // Renames the current account's own device, not an arbitrary one.
            devicesManager.renameDevice(
                accountId = it.accountId,
                userId = it.ownerId,
                deviceId = it.deviceId,
                deviceName = deviceName)
        } ?: Result.Failure(Error.LogoutError)
    }

    /**
     * These flows belong to the devices manager, so every caller observes the same shared state.
     */
    fun getDeviceFlow(): StateFlow<DeviceState> = devicesManager.deviceFlow

    fun getDevicesStateFlow(): StateFlow<List<DeviceDomainModel>> = devicesManager.allDevicesState

    companion object {
        const val MAX_LENGTH_NAME = 50

        private val instance = DevicesInteractor()

        fun getInstance(): DevicesInteractor = instance
    }
}

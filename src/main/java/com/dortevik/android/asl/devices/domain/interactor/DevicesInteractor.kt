/*
 * Exposes device operations as suspend functions by forwarding each call to the devices manager,
 * which is looked up through the ServiceManager singleton on every access rather than cached.
 * Calls that take explicit ids switch to Dispatchers.IO. Calls that rely on the signed-in account
 * read it from the account manager and stay on the caller's dispatcher. The two state flows are
 * handed through unchanged.
 */
package com.dortevik.android.asl.devices.domain.interactor

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.devices.domain.manager.DeviceState
import com.dortevik.android.asl.devices.domain.manager.DevicesManager
import com.dortevik.android.asl.devices.domain.models.DeviceDomainModel
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

class DevicesInteractor {

    /**
     * These getters run on every access, so each call resolves the managers afresh from
     * ServiceManager.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val devicesManager: DevicesManager
        get() = serviceManager.getManagerV2("devices") as DevicesManager

    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager

    suspend fun getDevices(accountId: String, userId: String): Result<List<DeviceDomainModel>> =
        withContext(Dispatchers.IO) {
            // This passes true as the last flag, while getAllDevices passes false with the current
            // account's ids.
            devicesManager.getConnectedDevices(accountId, userId, true)
        }

    suspend fun unlinkDevice(accountId: String, deviceDomainModel: DeviceDomainModel): Result<Void?> =
        withContext(Dispatchers.IO) {
            devicesManager.unlinkDevice(accountId, deviceDomainModel)
        }

    suspend fun getDevice(): Result<DeviceDomainModel> {
        // When there is no current account, the devices manager is not touched and the call
        // returns a LogoutError failure.
        return accountManager.currentAccount?.let { account ->
            devicesManager.getDevice(account.accountId, account.ownerId, account.deviceId)
        } ?: Result.Failure(Error.LogoutError)
    }

    suspend fun getAllDevices(): Result<List<DeviceDomainModel>> {
        return accountManager.currentAccount?.let { account ->
            devicesManager.getConnectedDevices(account.accountId, account.ownerId, false)
        } ?: Result.Failure(Error.LogoutError)
    }

    suspend fun renameDevice(deviceName: String): Result<DeviceDomainModel> {
        return accountManager.currentAccount?.let { account ->
            devicesManager.renameDevice(account.accountId, account.ownerId, account.deviceId, deviceName)
        } ?: Result.Failure(Error.LogoutError)
    }

    val deviceFlow: StateFlow<DeviceState>
        get() = devicesManager.deviceFlow

    val devicesStateFlow: StateFlow<List<DeviceDomainModel>>
        get() = devicesManager.allDevicesState

    companion object {
        const val MAX_LENGTH_NAME = 50

        /**
         * Creating this instance eagerly is harmless because the manager getters are not invoked
         * until a method or flow is first used.
         */
        val instance = DevicesInteractor()
    }
}

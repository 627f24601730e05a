/*
 * Declares device operations scoped by account and user, each returning a Result except the
 * revision update. It also exposes two read-only state flows that observers watch for the current
 * device and the full device list.
 */
package com.dortevik.android.asl.devices.domain.manager

import com.dortevik.android.asl.base.account.AccountProperties
import com.dortevik.android.asl.devices.domain.models.DeviceDomainModel
import com.dortevik.android.asl.errorhandling.domain.Result
import kotlinx.coroutines.flow.StateFlow

interface DevicesManager {
    val deviceFlow: StateFlow<DeviceState>
    val allDevicesState: StateFlow<List<DeviceDomainModel>>

    /**
     * When onlyMobile is false and the call succeeds, the implementation also publishes the
     * returned list to allDevicesState.
     */
    suspend fun getConnectedDevices(
        accountId: String,
        userId: String,
        onlyMobile: Boolean
    ): Result<List<DeviceDomainModel>>

    suspend fun updateDevicesByRevisions(
        accountProperties: AccountProperties
    )

    suspend fun getDevice(
        accountId: String,
        userId: String,
        deviceId: String
    ): Result<DeviceDomainModel>

    suspend fun unlinkDevice(
        accountId: String,
        device: DeviceDomainModel
    ): Result<Void>

    /**
     * In the implementation, a successful rename also updates the current device and refreshes the
     * full list.
     */
    suspend fun renameDevice(
        accountId: String,
        userId: String,
        deviceId: String,
        deviceName: String
    ): Result<DeviceDomainModel>

}

/*
 * Declares the remote device operations: a hero lookup that returns a string-keyed map, device
 * lists per user or per account, reading and renaming a single device, and unlinking one. The
 * @Throws annotations make Java callers handle failures as checked exceptions.
 */
package com.dortevik.android.asl.devices.data.source

import com.dortevik.android.asl.devices.data.models.DeviceDescriptionWebModel
import com.dortevik.android.asl.devices.data.models.HeroDevicePostModel
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.webapi.KazooDeviceSipData

interface DevicesDataSourceRemote {
    @Throws(Exception::class)
    suspend fun get(
        accountId: String,
        postModel: HeroDevicePostModel
    ): Map<String, KazooDeviceSipData>

    /**
     * The onlyMobile flag chooses between the user's mobile devices and the full device list for
     * that user.
     */
    @Throws(Exception::class)
    suspend fun get(accountId: String, userId: String, onlyMobile: Boolean): List<KazooDeviceSipData>

    @Throws(Exception::class)
    suspend fun getAllDndDevices(accountId: String): List<KazooDeviceSipData>

    @Throws(Exception::class)
    suspend fun getAllEnabledDevices(accountId: String): List<KazooDeviceSipData>

    @Throws(Exception::class)
    suspend fun getAllOomaDndDevices(accountId: String): List<KazooDeviceSipData>

    /**
     * The result is nullable, so callers must handle a missing description as well as a thrown
     * exception.
     */
    @Throws(Exception::class)
    suspend fun getDevice(
        accountId: String,
        userId: String,
        deviceId: String
    ): DeviceDescriptionWebModel?

    @Throws(Exception::class)
    suspend fun renameDevice(
        accountId: String,
        userId: String,
        deviceId: String,
        deviceName: String
    ): DeviceDescriptionWebModel

    @Throws(Exception::class)
    suspend fun unlink(accountId: String, userId: String, deviceId: String): Result<Void>
}

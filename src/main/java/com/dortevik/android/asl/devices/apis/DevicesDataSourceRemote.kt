/*
 * Declares suspending remote calls for an account's device SIP data. Lists can be fetched per user
 * or across the account, and there are single-device read, rename and unlink calls.
 */
package com.dortevik.android.asl.devices.apis

import com.dortevik.android.asl.devices.impl.DeviceDescription
import com.dortevik.android.asl.devices.webapi.HeroDevicePostModel
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.webapi.KazooDeviceSipData

interface DevicesDataSourceRemote {

    @Throws(Exception::class)
    suspend fun get(accountId: String, userId: String, onlyMobile: Boolean): List<KazooDeviceSipData>

    @Throws(Exception::class)
    suspend fun getAllDndDevices(accountId: String): List<KazooDeviceSipData>

    @Throws(Exception::class)
    suspend fun getAllOomaDndDevices(accountId: String): List<KazooDeviceSipData>

    @Throws(Exception::class)
    suspend fun getAllEnabledDevices(accountId: String): List<KazooDeviceSipData>

    /**
     * Failure can surface either as a thrown exception or through the returned Result.
     */
    @Throws(Exception::class)
    suspend fun unlink(accountId: String, userId: String, deviceId: String): Result<Void>

    /**
     * Besides throwing, this may also return null.
     */
    @Throws(Exception::class)
    suspend fun getDevice(accountId: String, userId: String, deviceId: String): DeviceDescription?

    @Throws(Exception::class)
    suspend fun renameDevice(
        accountId: String,
        userId: String,
        deviceId: String,
        deviceName: String,
    ): DeviceDescription?

    @Throws(Exception::class)
    suspend fun get(
        accountId: String,
        postModel: HeroDevicePostModel,
    ): Map<String, KazooDeviceSipData>
}

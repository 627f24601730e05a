/*
 * Declares suspend operations for reading, refreshing, renaming and unlinking devices, so each
 * must be called from a coroutine. Two result shapes mix here: local, revision-based and
 * all-device reads yield data-layer DeviceModelDbModel rows, while filtered and single-device
 * queries yield DeviceDomainModel. Every call except getLocally wraps its outcome in Result, so
 * callers branch on success or error instead of catching exceptions.
 */
package com.dortevik.android.asl.devices.domain.repository

import com.dortevik.android.asl.devices.data.models.DeviceModelDbModel
import com.dortevik.android.asl.devices.domain.models.DeviceDomainModel
import com.dortevik.android.asl.errorhandling.domain.Result

interface DevicesRepository {
    suspend fun getLocally(login: String): List<DeviceModelDbModel>

    suspend fun updateDevicesByRevisions(accountId: String, login: String): Result<List<DeviceModelDbModel>>

    suspend fun getConnectedDevices(accountId: String, userId: String, onlyMobile: Boolean): Result<List<DeviceDomainModel>>

    suspend fun getAllDevices(accountId: String, login: String) : Result<List<DeviceModelDbModel>>

    suspend fun getAllEnabledDevices(accountId: String) : Result<List<DeviceDomainModel>>

    suspend fun getAllDndDevices(accountId: String) : Result<List<DeviceDomainModel>>

    suspend fun getAllOomaDndDevices(accountId: String) : Result<List<DeviceDomainModel>>

    suspend fun getDevice(accountId: String, ownerId: String, deviceId: String) : Result<DeviceDomainModel>

    suspend fun renameDevice(accountId: String, ownerId: String, deviceId: String, deviceName: String): Result<DeviceDomainModel>

    suspend fun unlinkDevice(accountId: String, device: DeviceDomainModel): Result<Void>
}

/*
 * Fetches device lists from a remote source, maps them to database or domain models, and keeps a
 * local cache per login in step with the remote. getAllDevices does a full fetch and overwrites
 * the cache, while updateDevicesByRevisions posts the cached ids and revisions and then applies
 * only the deletions and updates that come back. The remaining getters map remote SIP data
 * straight to domain models without touching the cache. All remote-backed methods except
 * unlinkDevice catch exceptions and return Result.Failure built by ExceptionHandler.
 */
package com.dortevik.android.asl.devices.data.repository

import com.dortevik.android.asl.devices.data.deviceName
import com.dortevik.android.asl.devices.data.models.DeviceDescriptionWebModel
import com.dortevik.android.asl.devices.data.models.DeviceModelDbModel
import com.dortevik.android.asl.devices.data.models.HeroDevicePostModel
import com.dortevik.android.asl.devices.data.source.DevicesDataSourceLocal
import com.dortevik.android.asl.devices.data.source.DevicesDataSourceRemote
import com.dortevik.android.asl.devices.domain.models.DeviceDomainModel
import com.dortevik.android.asl.devices.domain.models.DeviceType
import com.dortevik.android.asl.devices.domain.repository.DevicesRepository
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.webapi.KazooDeviceSipData
import com.dortevik.android.asl.utils.ASLog
import java.text.ParseException
import java.util.LinkedHashMap

class DevicesRepositoryImpl(
    private val remoteDataSource: DevicesDataSourceRemote,
    private val localDataSource: DevicesDataSourceLocal
) : DevicesRepository {

    override suspend fun getAllDevices(accountId: String, login: String): Result<List<DeviceModelDbModel>> {
        try {
            val map = remoteDataSource.get(accountId, HeroDevicePostModel())
            // Null values and entries that fail isValid are dropped here, so they are neither
            // returned nor saved.
            val data: List<KazooDeviceSipData> = map.values.filterNotNull().filter { it.isValid() }
            val devicesData = convert(data, login)
            // The save runs before the return, so if it throws, the caller gets a Failure even
            // though the remote fetch succeeded.
            localDataSource.save(devicesData, login)
            return Result.Success(devicesData)
        } catch (e: Exception) {
            ASLog.e("$LOG_TAG getAllDevices error", e)
            return Result.Failure(ExceptionHandler.handle(e))
        }
    }

    override suspend fun getAllEnabledDevices(accountId: String): Result<List<DeviceDomainModel>> {
        return try {
            // Devices whose names start with "ip_phone" in any letter case, such as "IP_Phone 5",
            // are excluded; the other list getters do no such filtering.
            val items = remoteDataSource.getAllEnabledDevices(accountId).filterNot { item ->
                item.name.startsWith("ip_phone", ignoreCase = true)
            }
            Result.Success(convert(items))
        } catch (e: Exception) {
            ASLog.e("$LOG_TAG getAllEnabledDevices error", e)
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    override suspend fun getAllOomaDndDevices(accountId: String): Result<List<DeviceDomainModel>> {
        return try {
            val items = remoteDataSource.getAllOomaDndDevices(accountId)
            Result.Success(convert(items))
        } catch (e: Exception) {
            ASLog.e("$LOG_TAG getAllOomaDndDevices error", e)
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    override suspend fun getAllDndDevices(accountId: String): Result<List<DeviceDomainModel>> {
        return try {
            val items = remoteDataSource.getAllDndDevices(accountId)
            Result.Success(convert(items))
        } catch (e: Exception) {
            ASLog.e("$LOG_TAG getAllDndDevices error", e)
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    override suspend fun getConnectedDevices(
        accountId: String,
        userId: String,
        onlyMobile: Boolean
    ): Result<List<DeviceDomainModel>> {
        return try {
            val result = remoteDataSource.get(accountId, userId, onlyMobile)
            Result.Success(convert(result))
        } catch (e: Exception) {
            ASLog.e("$LOG_TAG getConnectedDevices error", e)
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    override suspend fun updateDevicesByRevisions(
        accountId: String,
        login: String
    ): Result<List<DeviceModelDbModel>> = try {
        // The cache is read first because its id-to-revision map is what gets posted to the
        // remote.
        val cachedDevices = localDataSource.get(login)
        val devicesWithRevisions = getDevicesIdsWithRevision(cachedDevices)
        val response = remoteDataSource.get(accountId, HeroDevicePostModel(devicesWithRevisions))
        // An empty response is treated as no changes: the cached list is returned unchanged and
        // nothing is written locally.
        if (response.isEmpty()) {
            Result.Success(cachedDevices)
        } else {
            val forDeletion: MutableSet<String> = mutableSetOf()
            val forUpdate: MutableList<KazooDeviceSipData> = mutableListOf()
            val iterator = response.iterator()
            while (iterator.hasNext()) {
                val (id, data) = iterator.next()
                // A null or invalid value marks its id for deletion, and a valid one marks it for
                // update. For example, the response {"a": valid, "b": null} updates a and deletes
                // b.
                if (data?.isValid() == true) {
                    forUpdate.add(data)
                } else {
                    forDeletion.add(id)
                }
            }
            // These guards keep the local source from being called with empty collections.
            if (forDeletion.isNotEmpty()) {
                localDataSource.delete(forDeletion.toList())
            }
            if (forUpdate.isNotEmpty()) {
                val data = convert(forUpdate, login)
                localDataSource.update(data)
            }
            // The result is reread from the local source after the writes, so it reflects both
            // deletions and updates without any in-memory merge.
            val devices = getLocally(login)
            Result.Success(devices)
        }
    } catch (e: Exception) {
        // Unlike the other catch blocks, this one does not log the exception.
        Result.Failure(ExceptionHandler.handle(e))
    }

    override suspend fun getLocally(login: String): List<DeviceModelDbModel> {
        return localDataSource.get(login)
    }

    override suspend fun unlinkDevice(accountId: String, device: DeviceDomainModel): Result<Void> {
        // This call has no try/catch, so exceptions from the remote source reach the caller
        // directly.
        return remoteDataSource.unlink(accountId, device.userId, device.id)
    }

    override suspend fun getDevice(
        accountId: String,
        ownerId: String,
        deviceId: String
    ): Result<DeviceDomainModel> {
        return try {
            // A null response or a failed parse gives IncorrectDataError instead of throwing.
            val domainModel = remoteDataSource.getDevice(accountId, ownerId, deviceId)?.parse()
            domainModel?.let {
                Result.Success(domainModel)
            } ?: Result.Failure(Error.IncorrectDataError)
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    override suspend fun renameDevice(
        accountId: String,
        ownerId: String,
        deviceId: String,
        deviceName: String
    ): Result<DeviceDomainModel> {
        return try {
            val domainModel = remoteDataSource.renameDevice(
                accountId,
                ownerId,
                deviceId,
                deviceName
            ).parse()
            // As in getDevice, a response without an id or owner id becomes IncorrectDataError.
            domainModel?.let {
                Result.Success(domainModel)
            } ?: Result.Failure(Error.IncorrectDataError)
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    /**
     * Keys are device ids and values are revisions. LinkedHashMap keeps the cache order, and if a
     * device id appears twice, the later revision wins.
     */
    private fun getDevicesIdsWithRevision(devices: List<DeviceModelDbModel>): Map<String, String> {
        val devicesWithRevisions = LinkedHashMap<String, String>()
        devices.forEach {
            devicesWithRevisions[it.deviceId] = it.revision
        }
        return devicesWithRevisions
    }

    /**
     * Each entry is mapped to a database model tagged with the login. An empty input gives an
     * empty list.
     */
    private fun convert(
        data: List<KazooDeviceSipData>,
        login: String
    ): List<DeviceModelDbModel> {
        val result = mutableListOf<DeviceModelDbModel>()
        if (data.isNotEmpty()) {
            data.forEach { device ->
                result.add(DeviceModelDbModel.from(device, login))
            }
        }
        return result
    }

    /**
     * Returns null when data is missing or when its id or ownerId is null. The name comes from
     * deviceName rather than from the inner data.
     */
    private fun DeviceDescriptionWebModel.parse(): DeviceDomainModel? {
        var domainModel: DeviceDomainModel? = null
        data?.let { innerData ->
            val deviceType = parseDeviceType(innerData.deviceType)
            val lastLoginDate = parseLastLoginDate(innerData.extraInfo?.lastLoginDate)
            if (innerData.id != null && innerData.ownerId != null) {
                domainModel = DeviceDomainModel(
                    innerData.id,
                    innerData.ownerId,
                    deviceName,
                    deviceType,
                    lastLoginDate
                )
            }
        }
        return domainModel
    }

    /**
     * Null and unrecognised types fall through to IPHONE. For example, "browserphone" maps to
     * ANDROID and "softphone" maps to DESKTOP.
     */
    private fun parseDeviceType(deviceType: String?): DeviceType {
        return when (deviceType) {
            "bizapp_mobile", "sip_device" -> DeviceType.ANDROID
            "softphone" -> DeviceType.DESKTOP
            "browserphone" -> DeviceType.ANDROID
            else -> DeviceType.IPHONE
        }
    }

    /**
     * Returns epoch milliseconds. A null input, a ParseException or a null parse result all leave
     * 0L, so 0 stands for an unknown date.
     */
    private fun parseLastLoginDate(lastLoginDate: String?): Long {
        var parsedDate = 0L
        try {
            if (lastLoginDate != null) {
                parsedDate = KazooDeviceSipData.WEB_DATE_FORMAT.parse(lastLoginDate)?.time
                    ?: 0L
            }
        } catch (ignored: ParseException) {
        }
        return parsedDate
    }

    /**
     * Entries without an id or ownerId are skipped silently. The display name prefers
     * extraInfo.devName and falls back to name.
     */
    private fun convert(data: List<KazooDeviceSipData>): List<DeviceDomainModel> {
        val list = mutableListOf<DeviceDomainModel>()
        if (data.isNotEmpty()) {
            data.forEach { device ->
                val deviceType = parseDeviceType(device.deviceType)
                val lastLoginDate = parseLastLoginDate(device.extraInfo?.lastLoginDate)
                if (device.id != null && device.ownerId != null) {
                    list.add(
                        DeviceDomainModel(
                            device.id,
                            device.ownerId,
                            device.extraInfo?.devName ?: device.name,
                            deviceType,
                            lastLoginDate
                        )
                    )
                }
            }
        }
        return list
    }


    companion object {
        /**
         * This prefix is prepended to every log message written by this class.
         */
        private const val LOG_TAG = "DevicesRepository:"
    }

}

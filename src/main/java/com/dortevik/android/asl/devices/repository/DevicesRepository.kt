/*
 * Fetches device records from a remote source, filters them and converts them into two model
 * shapes, and keeps a local copy per login in step with the server. getAllDevices stores its
 * converted list through save. updateDevicesByRevisions sends the local id-to-revision map with
 * its request, then deletes or updates local rows according to the reply before reading them back.
 * The other queries map remote results straight to DeviceDomainModel and do not touch local
 * storage. Most public calls catch exceptions and return Result.Failure built by ExceptionHandler.
 */
package com.dortevik.android.asl.devices.repository

import com.dortevik.android.asl.devices.apis.DevicesDataSourceLocal
import com.dortevik.android.asl.devices.apis.DevicesDataSourceRemote
import com.dortevik.android.asl.devices.impl.DeviceDescription
import com.dortevik.android.asl.devices.impl.DevicesDataSourceLocalImpl
import com.dortevik.android.asl.devices.impl.DevicesDataSourceRemoteImpl
import com.dortevik.android.asl.devices.models.DeviceDomainModel
import com.dortevik.android.asl.devices.models.DeviceModel
import com.dortevik.android.asl.devices.models.DeviceType
import com.dortevik.android.asl.devices.webapi.HeroDevicePostModel
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.webapi.KazooDeviceSipData
import com.dortevik.android.asl.utils.ASLog
import java.text.ParseException

private const val LOG_TAG: String = "DevicesRepository:"

class DevicesRepository {

    /**
     * Both data sources are constructed here rather than passed in, so each repository instance
     * creates its own pair.
     */
    private val remoteDataSource: DevicesDataSourceRemote = DevicesDataSourceRemoteImpl()
    private val localDataSource: DevicesDataSourceLocal = DevicesDataSourceLocalImpl()

    suspend fun getAllDevices(
        accountId: String,
        login: String,
    ): Result<List<DeviceModel>> {
        return try {
            // The HeroDevicePostModel is built with no arguments, whereas updateDevicesByRevisions
            // passes the local id-to-revision map. Only the map's values are used here, and null
            // or invalid entries are dropped before conversion.
            remoteDataSource.get(accountId, HeroDevicePostModel()).let { devices ->
                val validDevices = devices.values.filterNotNull().filter { it.isValid() }
                // The local save runs before Success is built. If save throws, the catch returns
                // Failure even though the remote fetch succeeded.
                convert(validDevices, login).also { localDataSource.save(it, login) }.let { Result.Success(it) }
            }
        } catch (ex: Exception) {
            ASLog.e("DevicesRepository: getAllDevices error", ex)
            Result.Failure(ExceptionHandler.handle(ex))
        }
    }

    /**
     * These queries go through the domain-model convert, which skips entries lacking id or
     * ownerId. Their results are never stored locally.
     */
    suspend fun getAllEnabledDevices(accountId: String): Result<List<DeviceDomainModel>> {
        return try {
            remoteDataSource.getAllEnabledDevices(accountId)
                .let { devices -> Result.Success(convert(devices)) }
        } catch (e: Exception) {
            ASLog.e("DevicesRepository: getAllEnabledDevices error", e)
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    suspend fun getAllOomaDndDevices(accountId: String): Result<List<DeviceDomainModel>> {
        return try {
            remoteDataSource.getAllOomaDndDevices(accountId)
                .let { devices -> Result.Success(convert(devices)) }
        } catch (e: Exception) {
            ASLog.e("DevicesRepository: getAllOomaDndDevices error", e)
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    suspend fun getAllDndDevices(accountId: String): Result<List<DeviceDomainModel>> {
        return try {
            remoteDataSource.getAllDndDevices(accountId)
                .let { devices -> Result.Success(convert(devices)) }
        } catch (e: Exception) {
            ASLog.e("DevicesRepository: getAllDndDevices error", e)
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    suspend fun getConnectedDevices(
        accountId: String,
        userId: String,
        onlyMobile: Boolean,
    ): Result<List<DeviceDomainModel>> {
        return try {
            // onlyMobile is passed through to the remote query unchanged; no filtering by type
            // happens here.
            remoteDataSource.get(accountId, userId, onlyMobile)
                .let { devices -> Result.Success(convert(devices)) }
        } catch (e: Exception) {
            ASLog.e("DevicesRepository: getConnectedDevices error", e)
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    suspend fun updateDevicesByRevisions(accountId: String, login: String): Result<List<DeviceModel>> {
        return try {
            // The local list is read first because its revisions form the request, and it is also
            // the result when the reply is empty.
            val localDevices = localDataSource.get(login)
            val idsWithRevisions = getDevicesIdsWithRevision(localDevices)
            remoteDataSource.get(accountId, HeroDevicePostModel(idsWithRevisions)).let { devices ->
                if (devices.isEmpty()) {
                    Result.Success(localDevices)
                } else {
                    // devices presented by null or invalid data in the response
                    // should be deleted from local storage
                    val deletedDevicesIds = mutableListOf<String>()
                    val validDevices = mutableListOf<KazooDeviceSipData>()
                    // Each key is a device id. A null or invalid value sends that id to deletion.
                    // For example, a reply {a: valid, b: null} updates a and deletes b.
                    devices.forEach { (key, response) ->
                        if (response != null && response.isValid()) {
                            validDevices.add(response)
                        } else {
                            deletedDevicesIds.add(key)
                        }
                    }
                    // Deletes run before updates, and each step is skipped when its list is empty.
                    if (deletedDevicesIds.isNotEmpty()) {
                        localDataSource.delete(deletedDevicesIds)
                    }
                    if (validDevices.isNotEmpty()) {
                        convert(validDevices, login).let { converted ->
                            localDataSource.update(converted)
                        }
                    }
                    // The result is re-read from storage so it reflects deletions and updates
                    // together, including devices the reply did not mention.
                    Result.Success(getLocally(login))
                }
            }
        } catch (e: Exception) {
            // Unlike the other catch blocks, this one maps the error without logging it.
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    suspend fun unlinkDevice(accountId: String, device: DeviceDomainModel): Result<Void?> {
        // There is no try here, so any exception from unlink reaches the caller, and the Result is
        // whatever the remote source returns.
        return remoteDataSource.unlink(accountId, device.userId, device.id)
    }

    suspend fun getDevice(
        accountId: String,
        ownerId: String,
        deviceId: String,
    ): Result<DeviceDomainModel> = try {
        // A null response and a record missing id or ownerId both produce IncorrectDataError.
        remoteDataSource.getDevice(accountId, ownerId, deviceId)?.parse()?.let { Result.Success(it) }
            ?: Result.Failure(Error.IncorrectDataError)
    } catch (e: Exception) {
        Result.Failure(ExceptionHandler.handle(e))
    }

    suspend fun renameDevice(
        accountId: String,
        ownerId: String,
        deviceId: String,
        deviceName: String,
    ): Result<DeviceDomainModel> = try {
        remoteDataSource.renameDevice(accountId, ownerId, deviceId, deviceName)?.parse()?.let { Result.Success(it) }
            ?: Result.Failure(Error.IncorrectDataError)
    } catch (e: Exception) {
        Result.Failure(ExceptionHandler.handle(e))
    }

    /**
     * associate keeps the later revision when two local devices share a deviceId.
     */
    private fun getDevicesIdsWithRevision(devices: List<DeviceModel>): Map<String, String> =
        devices.associate { device -> Pair(device.deviceId, device.revision) }

    /**
     * Each record becomes a DeviceModel for the given login. Empty input gives an empty list, so
     * the isNotEmpty check does not change the result.
     */
    private fun convert(data: List<KazooDeviceSipData>, login: String): List<DeviceModel> = mutableListOf<DeviceModel>().also { list ->
        if (data.isNotEmpty()) {
            data.forEach { kazooDevice ->
                list.add(DeviceModel.from(kazooDevice, login))
            }
        }
    }

    /**
     * The name comes straight from deviceName, whereas the list convert prefers extraInfo.devName
     * over name.
     */
    private fun DeviceDescription.parse(): DeviceDomainModel? {
        return with(data) {
            val type = parseDeviceType(deviceType)
            val lastLoginDate = parseLastLoginDate(extraInfo?.lastLoginDate)
            return if (id != null && ownerId != null) {
                DeviceDomainModel(id, ownerId, deviceName, type, lastLoginDate)
            } else {
                null
            }
        }
    }

    private fun parseDeviceType(deviceType: String?): DeviceType {
        // Any value not listed, including null, falls back to IPHONE. For example, "softphone"
        // gives DESKTOP and "browserphone" gives ANDROID.
        return when (deviceType) {
            "softphone" -> DeviceType.DESKTOP
            "bizapp_mobile", "sip_device", DEVICE_TYPE_BROWSER_PHONE -> DeviceType.ANDROID
            else -> DeviceType.IPHONE
        }
    }

    private fun parseLastLoginDate(lastLoginDate: String?): Long {
        return try {
            // A missing date and an unparsable date both give 0, so callers cannot tell the two
            // apart.
            lastLoginDate?.let { KazooDeviceSipData.WEB_DATE_FORMAT.parse(it)?.time } ?: 0
        } catch (e: ParseException) {
            0
        }
    }

    private fun convert(devices: List<KazooDeviceSipData>): List<DeviceDomainModel> {
        val listOfDevices = mutableListOf<DeviceDomainModel>()
        if (devices.isNotEmpty()) {
            devices.forEach { kazooDevice ->
                val deviceType = parseDeviceType(kazooDevice.deviceType)
                val lastLoginDate = parseLastLoginDate(kazooDevice.extraInfo?.lastLoginDate)
                // Records without id or ownerId are skipped without notice, so the output can be
                // shorter than the input.
                if (kazooDevice.id != null && kazooDevice.ownerId != null) {
                    listOfDevices.add(
                        DeviceDomainModel(
                            kazooDevice.id,
                            kazooDevice.ownerId,
                            kazooDevice.extraInfo?.devName ?: kazooDevice.name,
                            deviceType,
                            lastLoginDate,
                        )
                    )
                }
            }
        }
        return listOfDevices
    }

    /**
     * Reads local storage directly, with no Result wrapping or catch, so its exceptions reach the
     * caller, including updateDevicesByRevisions, which catches them.
     */
    suspend fun getLocally(login: String): List<DeviceModel> =
        localDataSource.get(login)

    companion object {

        // Matched in parseDeviceType alongside the inline literals that map to ANDROID.
        private const val DEVICE_TYPE_BROWSER_PHONE: String = "browserphone"
    }
}

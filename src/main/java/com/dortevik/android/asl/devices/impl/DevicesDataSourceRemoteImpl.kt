/*
 * Reads, renames and unlinks an account's devices over HTTP by handing each call to a Retrofit
 * service built once per instance from the base URL and interceptors that ApiServiceDI supplies.
 * Most lookups return the device list or map taken from the response body. The user-scoped lookup
 * picks one of three endpoints. Unlink turns failed responses and IOExceptions into a generic
 * failure Result, while the other calls pass the service's result or exceptions straight through.
 */
package com.dortevik.android.asl.devices.impl

import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.devices.apis.DevicesDataSourceRemote
import com.dortevik.android.asl.devices.webapi.DevicesAPI
import com.dortevik.android.asl.devices.webapi.HeroDevicePostModel
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.models.webapi.KazooDeviceSipData
import java.io.IOException
import retrofit2.awaitResponse

internal class DevicesDataSourceRemoteImpl : DevicesDataSourceRemote {
    private val di = ApiServiceDI()
    /**
     * The interceptors list is spread into getRetrofit's vararg, and the resulting service is
     * created at construction and reused by every call.
     */
    private val apiService = WebAPIHelper.getInstance().getRetrofit(
        di.webUrl,
        *di.interceptors.toTypedArray()
    ).create(DevicesAPI::class.java)

    override suspend fun get(accountId: String, postModel: HeroDevicePostModel): Map<String, KazooDeviceSipData> =
        apiService.getMobileDevices(accountId, postModel).data

    override suspend fun get(accountId: String, userId: String, onlyMobile: Boolean): List<KazooDeviceSipData> =
        when {
            // The toggle is read on every call, so flipping it changes the endpoint without a new
            // instance; with onlyMobile false the toggle is ignored and all of the user's devices
            // are fetched.
            onlyMobile && Feature.LOGIN_CHECK_DEVICE_ENABLEMENTS.isEnabled ->
                apiService.getBizappMobileDevices(accountId, userId).devicesModels
            onlyMobile ->
                apiService.getMobileDevices(accountId, userId).devicesModels
            else ->
                apiService.getAllDevicesByUserId(accountId, userId).devicesModels
        }

    override suspend fun getAllEnabledDevices(accountId: String): List<KazooDeviceSipData> =
        apiService.getAllEnabledDevices(accountId).devicesModels

    override suspend fun getAllOomaDndDevices(accountId: String): List<KazooDeviceSipData> =
        apiService.getAllOomaDndDevices(accountId).devicesModels

    override suspend fun getAllDndDevices(accountId: String): List<KazooDeviceSipData> =
        apiService.getAllDndDevices(accountId).devicesModels

    override suspend fun getDevice(
        accountId: String,
        userId: String,
        deviceId: String
    ) = apiService.getDevice(accountId, userId, deviceId)

    /**
     * The body carries both the device id and the new name.
     */
    override suspend fun renameDevice(
        accountId: String,
        userId: String,
        deviceId: String,
        deviceName: String
    ) = apiService.renameDevice(
        accountId,
        userId,
        deviceId,
        DeviceDescription.Builder(deviceId, deviceName).build()
    )

    override suspend fun unlink(
        accountId: String,
        userId: String,
        deviceId: String
    ): Result<Nothing> =
        try {
            // awaitResponse suspends until the call completes, and isSuccessful holds only for 2xx
            // codes, so a 404, for example, becomes GenericError.
            if (apiService.unlinkDevice(accountId, userId, deviceId).awaitResponse().isSuccessful)
                Result.Success()
            else Result.Failure(Error.GenericError)
        } catch (e: IOException) {
            Result.Failure(Error.GenericError)
        }
}

/*
 * Reads and changes device records for an account through a Retrofit service whose base URL and
 * interceptors come from ApiServiceDI. Every method except unlink hands back the response body, or
 * its data or devicesModels field, so failures reach the caller as whatever the service call
 * throws. Only unlink turns its outcome into a Result. The per-user lookup chooses among three
 * endpoints using the onlyMobile flag and a feature toggle.
 */
package com.dortevik.android.asl.devices.data.source

import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.devices.data.DeviceDescriptionFactory
import com.dortevik.android.asl.devices.data.models.DeviceDescriptionWebModel
import com.dortevik.android.asl.devices.data.models.HeroDevicePostModel
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.models.webapi.KazooDeviceSipData

import java.io.IOException
import retrofit2.awaitResponse

class DevicesDataSourceRemoteImpl : DevicesDataSourceRemote {
    private val apiServiceDi = ApiServiceDI()

    /**
     * The Retrofit service is built on first use rather than at construction, and the same
     * instance serves every later call.
     */
    private val apiService: DevicesAPI by lazy {
        WebAPIHelper.getInstance().getRetrofit(
            apiServiceDi.webUrl,
            apiServiceDi.interceptors.toTypedArray()
        ).create(DevicesAPI::class.java)
    }

    override suspend fun get(accountId: String, postModel: HeroDevicePostModel): Map<String, KazooDeviceSipData> =
        apiService.getMobileDevices(accountId, postModel).data

    override suspend fun get(accountId: String, userId: String, onlyMobile: Boolean): List<KazooDeviceSipData> =
        if (onlyMobile) {
            // The toggle is read on every call, so switching it changes which mobile endpoint is
            // used on the next lookup without recreating this object.
            if (Feature.LOGIN_CHECK_DEVICE_ENABLEMENTS.isEnabled) {
                apiService.getBizappMobileDevices(accountId, userId).devicesModels
            } else {
                apiService.getMobileDevices(accountId, userId).devicesModels
            }
        } else {
            // When onlyMobile is false, the toggle is ignored.
            apiService.getAllDevicesByUserId(accountId, userId).devicesModels
        }

    @Throws(Exception::class)
    override suspend fun getAllEnabledDevices(accountId: String): List<KazooDeviceSipData> =
        apiService.getAllEnabledDevices(accountId).devicesModels

    @Throws(Exception::class)
    override suspend fun getAllOomaDndDevices(accountId: String): List<KazooDeviceSipData> =
        apiService.getAllOomaDndDevices(accountId).devicesModels

    @Throws(Exception::class)
    override suspend fun getAllDndDevices(accountId: String): List<KazooDeviceSipData> =
        apiService.getAllDndDevices(accountId).devicesModels

    @Throws(Exception::class)
    override suspend fun getDevice(accountId: String, userId: String, deviceId: String): DeviceDescriptionWebModel =
        apiService.getDevice(accountId, userId, deviceId)

    /**
     * The request body is built by DeviceDescriptionFactory from the device id and the new name.
     */
    @Throws(Exception::class)
    override suspend fun renameDevice(
        accountId: String,
        userId: String,
        deviceId: String,
        deviceName: String
    ): DeviceDescriptionWebModel =
        apiService.renameDevice(accountId, userId, deviceId, DeviceDescriptionFactory.create(deviceId, deviceName))

    /**
     * Any non-2xx response or transport error becomes Failure(GenericError) with the body
     * discarded.
     */
    override suspend fun unlink(accountId: String, userId: String, deviceId: String): Result<Void> =
        try {
            // awaitResponse returns the response even for an error status, so success is decided
            // by isSuccessful here.
            if (apiService.unlinkDevice(accountId, userId, deviceId).awaitResponse().isSuccessful)
                Result.Success()
            else
                Result.Failure(Error.GenericError)
        } catch (e: IOException) {
            // Only IOException is caught; any other exception propagates to the caller.
            Result.Failure(Error.GenericError)
        }
}

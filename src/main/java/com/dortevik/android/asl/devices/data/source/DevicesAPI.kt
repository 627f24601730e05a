/*
 * Declares the Retrofit endpoints for device data under one account. There is one POST to the hero
 * path and several GET queries on the account device list that differ only in their filter
 * parameters. Per-user paths read, rename and delete a single device. Every query parameter is
 * marked encoded, so Retrofit sends its value without URL-encoding it.
 */
package com.dortevik.android.asl.devices.data.source

import com.dortevik.android.asl.devices.data.models.DeviceDescriptionWebModel
import com.dortevik.android.asl.devices.data.models.DevicesResponseDataModel
import com.dortevik.android.asl.devices.data.models.DevicesWebModel
import com.dortevik.android.asl.devices.data.models.HeroDevicePostModel

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface DevicesAPI {

    /**
     * Shares its name with the GET overload below; Kotlin picks the overload by argument types, so
     * passing a HeroDevicePostModel selects this POST and its DevicesWebModel result.
     */
    @POST("accounts/{account_id}/hero")
    suspend fun getMobileDevices(
        @Path("account_id") accountId: String,
        @Body devices: HeroDevicePostModel
    ): DevicesWebModel

    /**
     * Kotlin callers that pass only the account and user ids get the defaults, so the request
     * carries paginate=true and filter_name=mobile.
     */
    @GET("accounts/{account_id}/devices")
    suspend fun getMobileDevices(
        @Path("account_id") accountId: String,
        @Query(encoded = true, value = "filter_owner_id") userId: String,
        @Query(encoded = true, value = "paginate") paginate: Boolean = true,
        @Query(encoded = true, value = "filter_name") name: String = "mobile",
    ): DevicesResponseDataModel

    @GET("accounts/{account_id}/devices")
    suspend fun getAllEnabledDevices(
        @Path("account_id") accountId: String,
        @Query(encoded = true, value = "filter_enabled") enabled: Boolean = true,
    ): DevicesResponseDataModel

    /**
     * Sends filter_enabled and filter_do_not_disturb.enabled in the same request, both true unless
     * the caller overrides them.
     */
    @GET("accounts/{account_id}/devices")
    suspend fun getAllDndDevices(
        @Path("account_id") accountId: String,
        @Query(encoded = true, value = "filter_enabled") enabled: Boolean = true,
        @Query(encoded = true, value = "filter_do_not_disturb.enabled") isDnd: Boolean = true
    ): DevicesResponseDataModel

    @GET("accounts/{account_id}/devices")
    suspend fun getBizappMobileDevices(
        @Path("account_id") accountId: String,
        @Query(encoded = true, value = "filter_owner_id") userId: String,
        @Query(encoded = true, value = "paginate") paginate: Boolean = true,
        @Query(encoded = true, value = "filter_client_type") name: String = "bizapp_mobile",
    ): DevicesResponseDataModel


    /**
     * Unless overridden, the timeout and key filters are sent as -1 and ooma_dnd.
     */
    @GET("accounts/{account_id}/devices")
    suspend fun getAllOomaDndDevices(
        @Path("account_id") accountId: String,
        @Query(encoded = true, value = "filter_enabled") enabled: Boolean = true,
        @Query(encoded = true, value = "filter_not_ooma_dnd.timeout") isOomaDnd: Long = -1,
        @Query(encoded = true, value = "has_key") isDndDevice: String = "ooma_dnd",
    ): DevicesResponseDataModel


    @GET("accounts/{account_id}/devices")
    suspend fun getAllDevicesByUserId(
        @Path("account_id") accountId: String,
        @Query(encoded = true, value = "filter_owner_id") userId: String,
        @Query(encoded = true, value = "paginate") paginate: Boolean = true,
    ): DevicesResponseDataModel

    /**
     * Addresses one device by account, owner and device ids in the path, and returns a single
     * description rather than a list response.
     */
    @GET("accounts/{account_id}/users/{owner_id}/devices/{device_id}")
    suspend fun getDevice(
        @Path("account_id") accountId: String,
        @Path("owner_id") userID: String,
        @Path("device_id") deviceId: String
    ): DeviceDescriptionWebModel

    /**
     * The body is a whole DeviceDescriptionWebModel even though the parameter is named deviceName;
     * the response is decoded into the same type.
     */
    @PATCH("accounts/{account_id}/users/{owner_id}/devices/{device_id}")
    suspend fun renameDevice(
        @Path("account_id") accountId: String,
        @Path("owner_id") userID: String,
        @Path("device_id") deviceId: String,
        @Body deviceName: DeviceDescriptionWebModel
    ): DeviceDescriptionWebModel


    /**
     * Not suspend: it returns a Retrofit Call that sends nothing until the caller executes or
     * enqueues it, and its Void body carries no data.
     */
    @DELETE("accounts/{account_id}/users/{owner_id}/devices/{device_id}")
    fun unlinkDevice(
        @Path("account_id") accountId: String,
        @Path("owner_id") userID: String,
        @Path("device_id") deviceId: String
    ): Call<Void>
}

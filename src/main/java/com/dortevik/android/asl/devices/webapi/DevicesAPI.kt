/*
 * Retrofit interface for an account's devices. Several GET calls share the
 * accounts/{account_id}/devices path and differ only in their query filters. Three calls address
 * one device by account, owner and device ids: fetching it, renaming it with a PATCH body, and
 * deleting it. One POST sends a string map to the hero endpoint. The interface holds no state;
 * Retrofit builds the implementation and fills in each call's path and query values from its
 * arguments.
 */
package com.dortevik.android.asl.devices.webapi

import com.dortevik.android.asl.devices.impl.DeviceDescription
import com.dortevik.android.asl.devices.models.DevicesResponseDataModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Internal, so only this module can call it; the implementation comes from Retrofit, not from a
 * class in this code.
 */
internal interface DevicesAPI {

    /**
     * Kotlin callers that omit the defaults send paginate=true and filter_name=mobile, e.g.
     * accountId "a1" and userId "u9" request
     * accounts/a1/devices?filter_owner_id=u9&paginate=true&filter_name=mobile. With encoded =
     * true, query values go into the URL unescaped, so any reserved characters in userId must
     * already be percent-encoded.
     */
    @GET("accounts/{account_id}/devices")
    suspend fun getMobileDevices(
        @Path(
            "account_id"
        ) accountId: String,
        @Query(
            "filter_owner_id",
            encoded = true
        ) userId: String,
        @Query(
            "paginate",
            encoded = true
        ) paginate: Boolean = true,
        @Query(
            "filter_name",
            encoded = true
        ) name: String = "mobile"
    ): DevicesResponseDataModel

    /**
     * Returns list of users devices.
     */
    @GET("accounts/{account_id}/devices")
    suspend fun getBizappMobileDevices(
        @Path(
            "account_id"
        ) accountId: String,
        @Query(
            "filter_owner_id",
            encoded = true
        ) userId: String,
        @Query(
            "paginate",
            encoded = true
        ) paginate: Boolean = true,
        @Query(
            "filter_client_type",
            encoded = true
        ) name: String = "bizapp_mobile"
    ): DevicesResponseDataModel

    /**
     * Has the same owner and paginate filters as getMobileDevices but no name filter, so it
     * returns every device the owner has rather than only the mobile ones.
     */
    @GET("accounts/{account_id}/devices")
    suspend fun getAllDevicesByUserId(
        @Path(
            "account_id"
        ) accountId: String,
        @Query(
            "filter_owner_id",
            encoded = true
        ) userId: String,
        @Query(
            "paginate",
            encoded = true
        ) paginate: Boolean = true
    ): DevicesResponseDataModel

    /**
     * Filters only on filter_enabled, with no owner filter and no paginate parameter. It therefore
     * spans the whole account, and the query carries only what is sent here.
     */
    @GET("accounts/{account_id}/devices")
    suspend fun getAllEnabledDevices(
        @Path(
            "account_id"
        ) accountId: String,
        @Query(
            "filter_enabled",
            encoded = true
        ) enabled: Boolean = true
    ): DevicesResponseDataModel

    /**
     * @param isOomaDnd value sent as the filter_not_ooma_dnd.timeout filter
     * @param isDndDevice key the returned devices must have
     */
    @GET("accounts/{account_id}/devices")
    suspend fun getAllOomaDndDevices(
        @Path(
            "account_id"
        ) accountId: String,
        @Query(
            "filter_enabled",
            encoded = true
        ) enabled: Boolean = true,
        @Query(
            "filter_not_ooma_dnd.timeout",
            encoded = true
        ) isOomaDnd: Long = -1,
        @Query(
            "has_key",
            encoded = true
        ) isDndDevice: String = "ooma_dnd"
    ): DevicesResponseDataModel

    /**
     * Both filters default to true, so a call with only accountId asks for enabled devices whose
     * do_not_disturb.enabled is true.
     */
    @GET("accounts/{account_id}/devices")
    suspend fun getAllDndDevices(
        @Path(
            "account_id"
        ) accountId: String,
        @Query(
            "filter_enabled",
            encoded = true
        ) enabled: Boolean = true,
        @Query(
            "filter_do_not_disturb.enabled",
            encoded = true
        ) isDnd: Boolean = true
    ): DevicesResponseDataModel

    /**
     * Returns one device rather than a list. unlinkDevice and renameDevice use the same path and
     * the same three ids.
     */
    @GET("accounts/{account_id}/users/{owner_id}/devices/{device_id}")
    suspend fun getDevice(
        @Path(
            "account_id"
        ) accountId: String,
        @Path(
            "owner_id"
        ) userID: String,
        @Path(
            "device_id"
        ) deviceId: String
    ): DeviceDescription

    /**
     * Overloads the name getMobileDevices, and Kotlin picks this one by its HeroDevicePostModel
     * argument. It POSTs to the hero path and returns a key-to-SIP-data map, not a
     * DevicesResponseDataModel.
     */
    @POST("accounts/{account_id}/hero")
    suspend fun getMobileDevices(
        @Path("account_id") accountId: String,
        @Body devices: HeroDevicePostModel
    ): DevicesWebModel

    /**
     * Deletes/unlinks a device.
     *
     * @param accountId id of the account
     * @param userID id of the user
     * @param deviceId id of the device
     */
    @DELETE("accounts/{account_id}/users/{owner_id}/devices/{device_id}")
    fun unlinkDevice(
        @Path("account_id") accountId: String,
        @Path(
            "owner_id"
        ) userID: String,
        @Path(
            "device_id"
        ) deviceId: String
    ): Call<Void>

    /**
     * @param accountId id of the account
     * @param userID id of the user
     * @param deviceName is an object of type DeviceDescription
     */
    @PATCH("accounts/{account_id}/users/{owner_id}/devices/{device_id}")
    suspend fun renameDevice(
        @Path(
            "account_id"
        ) accountId: String,
        @Path(
            "owner_id"
        ) userID: String,
        @Path(
            "device_id"
        ) deviceId: String,
        @Body deviceName: DeviceDescription
    ): DeviceDescription
}

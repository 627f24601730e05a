/*
 * Declares the Retrofit endpoints for devices, voicemail boxes and messages, call logs, extension
 * and user preferences, messaging, and account numbers. Each method returns an RxJava Single that
 * emits one parsed model or a raw ResponseBody, or an error. Paths are relative, so they resolve
 * against the URL that BaseWebApi reads from app config. Paged lists take a nullable start_key,
 * and Retrofit leaves a null query value out of the URL, so one method fetches both the first page
 * and later ones.
 */
package com.dortevik.android.asl.v2.network.api

import com.dortevik.android.asl.models.webapi.AccountSettingsModel
import com.dortevik.android.asl.models.webapi.CallLogsModel
import com.dortevik.android.asl.models.webapi.CallingModeModel
import com.dortevik.android.asl.models.webapi.CellularCallingModeModel
import com.dortevik.android.asl.models.webapi.CellularVerificationCodeModel
import com.dortevik.android.asl.models.webapi.DidWebModel
import com.dortevik.android.asl.models.webapi.ExtensionPreferencesModel
import com.dortevik.android.asl.models.webapi.ExtensionsModel
import com.dortevik.android.asl.models.webapi.KazooAccountModel
import com.dortevik.android.asl.models.webapi.KazooAllDevicesModel
import com.dortevik.android.asl.models.webapi.KazooDeviceWithSip
import com.dortevik.android.asl.models.webapi.KazooVoicemailMessagesModel
import com.dortevik.android.asl.models.webapi.KazooVoicemailsBoxModel
import com.dortevik.android.asl.models.webapi.MessageContainer
import com.dortevik.android.asl.models.webapi.OomaPhoneNumbersSpnModel
import com.dortevik.android.asl.models.webapi.PreferencesSecurityModel
import com.dortevik.android.asl.models.webapi.UnreadMessagesModel
import com.dortevik.android.asl.voicemails.data.api.models.VoicemailsUpdateModel
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface KazooWebApiService : WebApiService {

    /**
     * Setting Accept-Encoding to identity explicitly asks for an uncompressed body, and OkHttp
     * then adds no gzip handling of its own.
     */
    @GET("messaging/dids")
    @Headers("Accept-Encoding:identity")
    fun getDids(@Query("messagingUser") content: String): Single<DidWebModel>

    @GET("accounts/{account_id}/users/{owner_id}/devices")
    fun getAllKazooDevices(@Path("account_id") accountId: String, @Path("owner_id") ownerId: String): Single<KazooAllDevicesModel>

    /**
     * Uses the same URL as getAllKazooDevices, with filter_hw_id narrowing the list, so the result
     * is still the list model even when only one device matches.
     */
    @GET("accounts/{account_id}/users/{owner_id}/devices")
    fun getFilteredKazooDevice(
            @Path("account_id") accountId: String,
            @Path("owner_id") ownerId: String,
            @Query("filter_hw_id") HwId: String
    ): Single<KazooAllDevicesModel>

    @GET("accounts/{account_id}/devices/{device_id}")
    fun getConcreteKazooDevice(@Path("account_id") accountId: String, @Path("device_id") deviceId: String): Single<KazooDeviceWithSip>

    @DELETE("accounts/{account_id}/devices/{device_id}")
    fun deleteKazooDevice(@Path("account_id") accountId: String, @Path("device_id") deviceId: String): Single<KazooDeviceWithSip>

    /**
     * Shares its URL and method with setCallingMode, but this one parses the reply as a device
     * while the other returns the raw body.
     */
    @POST("accounts/{account_id}/devices/{device_id}")
    fun updateKazooDevice(
            @Path("account_id") accountId: String, @Path("device_id") deviceId: String, @Body kazooDevice: KazooDeviceWithSip?
    ): Single<KazooDeviceWithSip>

    /**
     * Unlike updateKazooDevice, the path has no device id, so the device is PUT to the account's
     * devices collection.
     */
    @PUT("accounts/{account_id}/devices")
    fun createMobileDevice(@Path("account_id") accountId: String, @Body device: KazooDeviceWithSip): Single<KazooDeviceWithSip>

    /**
     * The device id and cell number go into the query string, and Retrofit URL-encodes them.
     */
    @GET("accounts/{account_id}/ooma_verification")
    fun getCellularVerificationCode(@Path("account_id") accountId: String, @Query("device_id") deviceId: String, @Query("cell_number") cellNumber: String): Single<CellularVerificationCodeModel>

    @GET("accounts/{account_id}/users/{owner_id}/oomamobilefeatures")
    fun getOomaMobileFeatures(@Path("account_id") accountId: String?, @Path("owner_id") ownerId: String?): Single<AccountSettingsModel>

    @GET("accounts/{account_id}/vmboxes")
    fun getVoicemailsBox(@Path("account_id") accountId: String?, @Query("filter_mailbox") extensionNumber: String?): Single<KazooVoicemailsBoxModel>

    @GET("accounts/{account_id}/vmboxes/{vmbox_id}/messages?filter_folder=new")
    fun getUnreadVoicemailMessages(@Path("account_id") accountId: String?, @Path("vmbox_id") voicemailBoxId: String?): Single<KazooVoicemailMessagesModel>

    /**
     * Page size is fixed at 10 in the path; a null nextStartKey drops start_key and fetches the
     * first page, while a non-null key continues from that point.
     */
    @GET("accounts/{account_id}/vmboxes/{vmbox_id}/messages?page_size=10")
    fun getVoicemailMessages(
            @Path("account_id") accountId: String?,
            @Path("vmbox_id") voicemailBoxId: String?,
            @Query("start_key") nextStartKey: String?
    ): Single<KazooVoicemailMessagesModel>

    /**
     * Returns the raw body so the audio bytes can be read or saved without a converter; the third
     * value fills {media_id}.
     */
    @GET("accounts/{account_id}/vmboxes/{vmbox_id}/messages/{media_id}/raw")
    fun getVoicemailDownload(@Path("account_id") accountId: String, @Path("vmbox_id") voicemailBoxId: String, @Path("media_id") voicemailBoxPath: String): Single<ResponseBody>

    @POST("accounts/{account_id}/vmboxes/{vmbox_id}/messages")
    fun updateVoicemail(@Path("account_id") accountId: String?, @Path("vmbox_id") voicemailBoxId: String?, @Body model: VoicemailsUpdateModel?): Single<ResponseBody>

    @HTTP(method = "DELETE", path = "accounts/{account_id}/vmboxes/{vmbox_id}/messages", hasBody = true)
    fun deleteVoicemail(@Path("account_id") accountId: String?, @Path("vmbox_id") voicemailBoxId: String?, @Body model: VoicemailsUpdateModel?): Single<ResponseBody>

    /**
     * Page size is fixed at 30, and a null nextStartKey leaves out start_key to fetch the first
     * page.
     */
    @GET("accounts/{account_id}/users/{owner_id}/ooma_cdrs/interaction?page_size=30")
    fun getCallLogs(
            @Path("account_id") accountId: String,
            @Path("owner_id") ownerId: String,
            @Query("start_key") nextStartKey: String?
    ): Single<CallLogsModel>

    @GET("accounts/{account_id}/extensions")
    fun getExtensions(@Path("account_id") accountId: String): Single<ExtensionsModel>

    /**
     * GET and POST on the same extension URL read and write one model type, so a fetched model can
     * be changed and posted back.
     */
    @GET("accounts/{account_id}/extensions/{extension}")
    fun getPreferences(
            @Path("account_id") accountId: String,
            @Path("extension") extension: String
    ): Single<ExtensionPreferencesModel>

    /**
     * Works the same way for the user URL: this method reads a PreferencesSecurityModel and
     * setPreferencesSecurity posts one back.
     */
    @GET("accounts/{account_id}/users/{owner_id}")
    fun getPreferencesSecurity(
            @Path("account_id") accountId: String,
            @Path("owner_id") ownerId: String
    ): Single<PreferencesSecurityModel>

    @POST("accounts/{account_id}/extensions/{extension}")
    fun setPreferences(
            @Path("account_id") accountId: String,
            @Path("extension") extension: String,
            @Body model: ExtensionPreferencesModel
    ): Single<ResponseBody>

    @POST("accounts/{account_id}/users/{owner_id}")
    fun setPreferencesSecurity(
            @Path("account_id") accountId: String,
            @Path("owner_id") ownerId: String,
            @Body model: PreferencesSecurityModel
    ): Single<ResponseBody>

    /**
     * All messaging GETs hit one URL and differ only in their query flags; the Long timestamp is
     * sent as its decimal text.
     */
    @GET("messaging")
    @Headers("Accept-Encoding:identity")
    fun getMessages(@Query("localNumber") localNumber: String, @Query("timestamp") timeStamp: Long): Single<ResponseBody>

    /**
     * unreadCountOnly is sent as true or false, from the Boolean's text form.
     */
    @GET("messaging")
    @Headers("Accept-Encoding:identity")
    fun getUnreadMessagesCount(@Query("localNumber") localNumber: String, @Query("unreadCountOnly") isUnreadCount: Boolean): Single<UnreadMessagesModel?>

    /**
     * This overload fetches the first page of threads and has no start_key; the next overload adds
     * it for later pages.
     */
    @GET("messaging")
    @Headers("Accept-Encoding:identity")
    fun getThreads(@Query("localNumber") localNumber: String, @Query("threadsOnly") threadsOnly: Boolean, @Query("page_size") pageSize: Int): Single<ResponseBody>

    @GET("messaging")
    @Headers("Accept-Encoding:identity")
    fun getThreads(
            @Query("localNumber") localNumber: String,
            @Query("threadsOnly") threadsOnly: Boolean,
            @Query("start_key") startKey: String,
            @Query("page_size") pageSize: Int
    ): Single<ResponseBody>

    /**
     * With encoded = true, Retrofit sends remoteNumbers exactly as given, so any characters that
     * need escaping must already be escaped by the caller.
     */
    @GET("messaging")
    @Headers("Accept-Encoding:identity")
    fun getMessagesForRemoteNumbers(@Query("localNumber") localNumber: String, @Query(value = "remoteNumber", encoded = true) remoteNumbers: String, @Query("page_size") pageSize: Int): Single<ResponseBody>

    /**
     * Takes the same query plus start_key for pages after the first.
     */
    @GET("messaging")
    @Headers("Accept-Encoding:identity")
    fun getMessagesForRemoteNumbers(
            @Query("localNumber") localNumber: String,
            @Query(value = "remoteNumber", encoded = true) remoteNumbers: String,
            @Query("page_size") pageSize: Int,
            @Query("start_key") startKey: String
    ): Single<ResponseBody>

    @POST("messaging")
    @Headers("Accept-Encoding:identity")
    fun sendMessage(@Body message: MessageContainer): Single<ResponseBody>

    @HTTP(method = "DELETE", path = "messaging", hasBody = true)
    @Headers("Accept-Encoding:identity")
    fun deleteMessage(@Body messageContainer: MessageContainer): Single<ResponseBody>

    @POST("messaging/delivered")
    @Headers("Accept-Encoding:identity")
    fun markAsDelivered(@Body messageContainer: MessageContainer): Single<ResponseBody>

    @POST("messaging/read")
    @Headers("Accept-Encoding:identity")
    fun markAsRead(@Body messageContainer: MessageContainer): Single<ResponseBody>

    @GET("accounts/{account_id}")
    fun getKazooAccount(@Path("account_id") accountId: String): Single<KazooAccountModel>

    /**
     * Reads the calling mode from its own subpath, while setCallingMode writes it by posting a
     * whole device model to the device URL.
     */
    @GET("accounts/{account_id}/devices/{device_id}/calling_mode")
    fun getCallingMode(@Path("account_id") accountId: String, @Path("device_id") deviceId: String): Single<CallingModeModel>

    @POST("accounts/{account_id}/devices/{device_id}")
    fun setCallingMode(@Path("account_id") accountId: String?, @Path("device_id") deviceId: String?, @Body kazooDeviceWithSip: KazooDeviceWithSip?): Single<ResponseBody>

    /**
     * The only method that KazooWebApi exposes.
     */
    @GET("accounts/{account_id}/ooma_phone_numbers")
    fun getNumbers(@Path("account_id") accountId: String): Single<OomaPhoneNumbersSpnModel>

    /**
     * PUTs the cellular calling model to the account's outgoing cellular URL and returns the reply
     * unparsed.
     */
    @PUT("accounts/{account_id}/ooma_cellular/outgoing")
    fun invokeCellularCall(@Path("account_id") accountId: String?, @Body cellularCallingModeModel: CellularCallingModeModel?): Single<ResponseBody>
}

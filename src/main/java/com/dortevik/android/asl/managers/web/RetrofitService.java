/*
 * Declares the main web API as Retrofit calls, with each path built from the string constants
 * above its methods. Path placeholders are filled by @Path arguments named by the same constants.
 * Most calls sit under accounts/{account_id}, while the messaging calls use the messaging path and
 * pass the local number as a query parameter. Some paths carry fixed query strings, and Retrofit
 * appends any @Query arguments after them, leaving out any that are null. Each method only builds
 * a Call, so nothing is sent until the caller executes or enqueues it.
 */
package com.dortevik.android.asl.managers.web;

import com.dortevik.android.asl.models.webapi.AccountSettingsModel;
import com.dortevik.android.asl.models.webapi.CallLogsModel;
import com.dortevik.android.asl.models.webapi.CallflowsParkModel;
import com.dortevik.android.asl.models.webapi.CellularCallingModeModel;
import com.dortevik.android.asl.models.webapi.CellularVerificationCodeModel;
import com.dortevik.android.asl.models.webapi.DndTimeoutWebModel;
import com.dortevik.android.asl.models.webapi.ExtensionPreferencesModel;
import com.dortevik.android.asl.models.webapi.ExtensionsModel;
import com.dortevik.android.asl.models.webapi.KazooAccountModel;
import com.dortevik.android.asl.models.webapi.KazooAccountVoicemailConfigModel;
import com.dortevik.android.asl.models.webapi.KazooAllDevicesModel;
import com.dortevik.android.asl.models.webapi.KazooChannels;
import com.dortevik.android.asl.models.webapi.KazooDeviceDndPatchModel;
import com.dortevik.android.asl.models.webapi.KazooDeviceWithSip;
import com.dortevik.android.asl.models.webapi.KazooDownloadMediaData;
import com.dortevik.android.asl.models.webapi.KazooMediaData;
import com.dortevik.android.asl.models.webapi.KazooUploadMediaModel;
import com.dortevik.android.asl.models.webapi.KazooUserWebModel;
import com.dortevik.android.asl.models.webapi.MessageContainer;
import com.dortevik.android.asl.models.webapi.OomaPhoneNumbersSpnModel;
import com.dortevik.android.asl.models.webapi.ParkedSlot;
import com.dortevik.android.asl.models.webapi.UnreadMessagesModel;
import com.dortevik.android.asl.models.webapi.KazooVoicemailDetailsModel;
import com.dortevik.android.asl.models.webapi.KazooVoicemailMessagesModel;
import com.dortevik.android.asl.models.webapi.KazooVoicemailsBoxModel;
import com.dortevik.android.asl.voicemails.data.api.models.VoicemailsUpdateModel;
import com.dortevik.android.asl.account.impl.PasswordChangeModel;
import com.dortevik.android.asl.models.webapi.PreferencesSecurityModel;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RetrofitService {
    String VERIFICATION_TYPE = "type";
    String TIMESTAMP = "timestamp";
    String MESSAGING = "messaging";
    /**
     * The qualified RetrofitService.MEDIA_ID is needed because MEDIA_ID is declared further down.
     * Java rejects a forward reference by simple name in a field initializer, and as a constant it
     * is still inlined, giving messaging/s3_media/{media_id}.
     */
    String GET_MEDIA_FROM_KAZOO = MESSAGING + "/s3_media/{" + RetrofitService.MEDIA_ID + "}";
    String UPLOAD_MEDIA_TO_KAZOO = MESSAGING + "/s3_media";

    String CELL_NUMBER_ID = "cell_number";
    /**
     * DEVICE_ID names a path placeholder in the device paths and a query parameter in
     * getCellularVerificationCode, so changing its value changes both.
     */
    String DEVICE_ID = "device_id";
    String ACCOUNT_ID = "account_id";
    String OWNER_ID = "owner_id";
    String CELL_PHONE = "accounts/{" + ACCOUNT_ID + "}/ooma_cellular/outgoing";
    String CELLULAR_VERIFICATION_CODE = "accounts/{" + ACCOUNT_ID + "}/ooma_verification";
    /**
     * Qualified for the same forward-reference reason as GET_MEDIA_FROM_KAZOO. setPreferences
     * POSTs to this same path.
     */
    String KAZOO_GET_PREFERENCES = "accounts/{" + ACCOUNT_ID + "}/extensions/{" + RetrofitService.EXTENSION + "}";
    /**
     * This path starts with a slash, so Retrofit resolves it against the host root instead of the
     * base URL's path, and it has no account segment.
     */
    String KAZOO_PREFERENCES = "/extensions/{" + RetrofitService.EXTENSION + "}";
    String KAZOO_ACCOUNT = "accounts/{" + ACCOUNT_ID + "}";
    String KAZOO_ACCOUNT_VOICEMAIL_CONFIG = "accounts/{" + ACCOUNT_ID + "}/configs/voicemail";
    String KAZOO_ALL_DEVICES_FOR_USER = "accounts/{" + ACCOUNT_ID + "}/users/{" + OWNER_ID + "}/devices";
    String KAZOO_FILTERED_DEVICE = "accounts/{" + ACCOUNT_ID + "}/devices";
    String KAZOO_CONCRETE_DEVICE = "accounts/{" + ACCOUNT_ID + "}/devices/{" + DEVICE_ID + "}";
    String KAZOO_CONCRETE_DEVICE_DND = "accounts/{" + ACCOUNT_ID + "}/devices/{" + DEVICE_ID + "}/ooma_dnd";
    String KAZOO_CREATE_DEVICE = "accounts/{" + ACCOUNT_ID + "}/devices";
    /**
     * The feature-code filter is fixed in the path itself, and getCallParkPrefix adds no query
     * arguments to it.
     */
    String KAZOO_GET_CALL_PARK_PREFIX = "accounts/{" + ACCOUNT_ID + "}/callflows?filter_featurecode.name=park_and_retrieve";
    String GET_PARKED_CALLS = "accounts/{" + ACCOUNT_ID + "}/parked_calls";
    String KAZOO_CHANNELS = "accounts/{" + ACCOUNT_ID + "}/channels";
    String KAZOO_EXT_LIST = "accounts/{" + ACCOUNT_ID + "}/extensions";
    String KAZOO_GET_CALL_MODE = "accounts/{" + ACCOUNT_ID + "}/devices/{" + DEVICE_ID + "}/calling_mode";
    String OOMA_MOBILE_FEATURES = "accounts/{" + ACCOUNT_ID + "}/users/{" + OWNER_ID + "}/oomamobilefeatures";
    String KAZOO_OWNER = "accounts/{" + ACCOUNT_ID + "}/users/{" + OWNER_ID + "}";
    String KAZOO_GET_PHONE_NUMBERS = "accounts/{" + ACCOUNT_ID + "}/ooma_phone_numbers";
    String DIDS = MESSAGING + "/dids";
    String LOCAL_NUMBER = "localNumber";
    String REMOTE_NUMBER = "remoteNumber";
    String PAGE_SIZE = "page_size";
    /**
     * Kept as a string because it is spliced into KAZOO_GET_CALL_LOGS, while the messaging calls
     * pass their page size as an int under PAGE_SIZE.
     */
    String CALL_LOGS_PAGE_SIZE = "30";
    String THREADS_ONLY = "threadsOnly";
    String START_KEY = "start_key";
    String UNREAD_COUNT_ONLY = "unreadCountOnly";
    /**
     * Same value as START_KEY. getCallLogs uses this name, and the messaging and voicemail calls
     * use START_KEY.
     */
    String START_KEY_ID = "start_key";
    /**
     * getCallLogs appends its arguments after the fixed page size. For example, start key abc,
     * created_from 100 and a null created_to give ...?page_size=30&start_key=abc&created_from=100.
     */
    String KAZOO_GET_CALL_LOGS = "accounts/{" + ACCOUNT_ID + "}/users/{" + OWNER_ID + "}/ooma_cdrs/interaction?" + PAGE_SIZE + "=" + CALL_LOGS_PAGE_SIZE; // 30 items
    String FILTER_OWNER_ID = "filter_owner_id";
    String FILTER_HW_ID = "filter_hw_id";
    String EXTENSION = "extension";
    String FROM = "from";
    String MARK_AS_READ = MESSAGING + "/read";
    String MARK_AS_DELIVERED = MESSAGING + "/delivered";
    String MARK_AS_UNREAD = MESSAGING + "/unread";
    String S3_MEDIA = MESSAGING + "/s3_media";
    String MEDIA_ID = "media_id";
    String BOX_ID = "box_id";
    String FILTER_BY = "filterBy";
    String CALL_LOG_CREATED_FROM = "created_from";
    String CALL_LOG_CREATED_TO = "created_to";
    String ID = "id";
    String APP_ID = "app_id";

    @GET(KAZOO_GET_PREFERENCES)
    Call<ExtensionPreferencesModel> getPreferences(@Path(ACCOUNT_ID) String accountId,
                                                   @Path(EXTENSION) String extension);

    /**
     * Writes to the same path getPreferences reads, sending the whole preferences model and
     * returning the raw body.
     */
    @POST(KAZOO_GET_PREFERENCES)
    Call<ResponseBody> setPreferences(@Path(ACCOUNT_ID) String accountId,
                                      @Path(EXTENSION) String extension,
                                      @Body ExtensionPreferencesModel extensionPreferencesWebModel);

    @GET(KAZOO_ACCOUNT)
    Call<KazooAccountModel> getKazooAccount(@Path(ACCOUNT_ID) String accountId);

    @GET(KAZOO_ACCOUNT_VOICEMAIL_CONFIG)
    Call<KazooAccountVoicemailConfigModel> getKazooAccountVoicemailConfig(@Path(ACCOUNT_ID) String accountId);

    @GET(KAZOO_ALL_DEVICES_FOR_USER)
    Call<KazooAllDevicesModel> getAllKazooDevicesForUser(@Path(ACCOUNT_ID) String accountId,
                                                         @Path(OWNER_ID) String ownerId);

    @GET(KAZOO_CONCRETE_DEVICE)
    Call<KazooDeviceWithSip> getConcreteKazooDevice(@Path(ACCOUNT_ID) String accountId,
                                                    @Path(DEVICE_ID) String deviceId);

    @GET(KAZOO_EXT_LIST)
    Call<ExtensionsModel> getExtensions(@Path(ACCOUNT_ID) String accountId);

    /**
     * Either filter may be null to leave it out. Passing both restricts the list to devices of one
     * owner with one hardware id.
     */
    @GET(KAZOO_FILTERED_DEVICE)
    Call<KazooAllDevicesModel> getFilteredKazooDevice(@Path(ACCOUNT_ID) String accountId,
                                                      @Query(FILTER_OWNER_ID) String ownerId,
                                                      @Query(FILTER_HW_ID) String macAddressHardwareId);

    /**
     * Creates a device with PUT on the devices collection. A null acceptCharges drops the
     * accept_charges parameter instead of sending false.
     */
    @PUT(KAZOO_CREATE_DEVICE)
    Call<KazooDeviceWithSip> createMobileDevice(@Path(ACCOUNT_ID) String accountId,
                                                @Body KazooDeviceWithSip model,
                                                @Query("accept_charges") Boolean acceptCharges);

    /**
     * updateKazooDevice and patchKazooDeviceDnd both PATCH the same device path and differ in
     * body: a full device model plus the charges flag, or a DND-only model.
     */
    @PATCH(KAZOO_CONCRETE_DEVICE)
    Call<KazooDeviceWithSip> updateKazooDevice(@Path(ACCOUNT_ID) String accountId,
                                               @Path(DEVICE_ID) String deviceId,
                                               @Body KazooDeviceWithSip model,
                                               @Query("accept_charges") Boolean acceptCharges);

    /**
     * This writes DND through the device record itself, unlike getKazooDeviceDnd and
     * updateKazooDeviceDnd, which use the DND subpath.
     */
    @PATCH(KAZOO_CONCRETE_DEVICE)
    Call<KazooDeviceWithSip> patchKazooDeviceDnd(@Path(ACCOUNT_ID) String accountId,
                                                 @Path(DEVICE_ID) String deviceId,
                                                 @Body KazooDeviceDndPatchModel model);

    /**
     * Accept-Encoding:identity asks for an uncompressed reply. Setting the header by hand also
     * keeps OkHttp from adding gzip and decompressing on its own.
     */
    @Headers("Accept-Encoding:identity")
    @GET(KAZOO_CONCRETE_DEVICE_DND)
    Call<DndTimeoutWebModel> getKazooDeviceDnd(@Path(ACCOUNT_ID) String accountId,
                                               @Path(DEVICE_ID) String deviceId);

    @Headers("Accept-Encoding:identity")
    @POST(KAZOO_CONCRETE_DEVICE_DND)
    Call<DndTimeoutWebModel> updateKazooDeviceDnd(@Path(ACCOUNT_ID) String accountId,
                                                  @Path(DEVICE_ID) String deviceId,
                                                  @Body DndTimeoutWebModel model);

    @GET(KAZOO_CHANNELS)
    Call<KazooChannels> getKazooChannels(@Path(ACCOUNT_ID) String accountId);

    @GET(KAZOO_GET_CALL_PARK_PREFIX)
    Call<CallflowsParkModel> getCallParkPrefix(@Path(ACCOUNT_ID) String accountId);

    /**
     * Starts the outgoing cellular call with PUT and returns the raw body.
     */
    @PUT(CELL_PHONE)
    Call<ResponseBody> invokeCellularCall(@Path(ACCOUNT_ID) String accountId,
                                          @Body CellularCallingModeModel usageModeModel);

    /**
     * Two overloads of one GET: this one omits the type parameter and the next adds it. Device id
     * and cell number travel in the query string, not the path.
     */
    @GET(CELLULAR_VERIFICATION_CODE)
    Call<CellularVerificationCodeModel> getCellularVerificationCode(@Path(ACCOUNT_ID) String accountId,
                                                                    @Query(DEVICE_ID) String deviceId,
                                                                    @Query(CELL_NUMBER_ID) String cell_number);

    @GET(CELLULAR_VERIFICATION_CODE)
    Call<CellularVerificationCodeModel> getCellularVerificationCode(@Path(ACCOUNT_ID) String accountId,
                                                                    @Query(DEVICE_ID) String deviceId,
                                                                    @Query(CELL_NUMBER_ID) String cell_number,
                                                                    @Query(VERIFICATION_TYPE) String type);

    /**
     * Reads a features subpath of the user rather than the user record that getUser returns.
     */
    @GET(OOMA_MOBILE_FEATURES)
    Call<AccountSettingsModel> getOomaMobileFeatures(@Path(ACCOUNT_ID) String accountId,
                                                     @Path(OWNER_ID) String ownerId);

    @GET(KAZOO_OWNER)
    Call<KazooUserWebModel> getUser(@Path(ACCOUNT_ID) String accountId,
                                    @Path(OWNER_ID) String ownerId);

    /**
     * The security preferences are read from the owner's user record.
     */
    @GET(KAZOO_OWNER)
    Call<PreferencesSecurityModel> getSecurityPreferences(@Path(ACCOUNT_ID) String accountId,
                                                          @Path(OWNER_ID) String ownerId);

    /**
     * changePassword and updateUser both PATCH the user record that getUser and
     * getSecurityPreferences read, differing only in the body model.
     */
    @PATCH(KAZOO_OWNER)
    Call<ResponseBody> changePassword(@Path(ACCOUNT_ID) String accountId,
                                      @Path(OWNER_ID) String ownerId,
                                      @Body PasswordChangeModel model);

    @PATCH(KAZOO_OWNER)
    Call<ResponseBody> updateUser(@Path(ACCOUNT_ID) String accountId,
                                  @Path(OWNER_ID) String ownerId,
                                  @Body KazooUserWebModel model);

    @GET(KAZOO_GET_PHONE_NUMBERS)
    Call<OomaPhoneNumbersSpnModel> getNumbers(@Path(ACCOUNT_ID) String accountId);

    /**
     * The first overload fetches the first page of threads. The second continues from a start key
     * taken from an earlier page. The boolean is sent as true or false and the page size in
     * decimal.
     */
    @Headers("Accept-Encoding:identity")
    @GET(MESSAGING)
    Call<ResponseBody> getThreads(@Query(LOCAL_NUMBER) String localPhoneId,
                                  @Query(THREADS_ONLY) boolean threadsOnly,
                                  @Query(PAGE_SIZE) int page_size);

    @Headers("Accept-Encoding:identity")
    @GET(MESSAGING)
    Call<ResponseBody> getThreads(@Query(LOCAL_NUMBER) String localPhoneId,
                                  @Query(THREADS_ONLY) boolean threadsOnly,
                                  @Query(START_KEY) String startKey,
                                  @Query(PAGE_SIZE) int page_size);

    /**
     * Same messaging path, but with unreadCountOnly set the reply is mapped into a count model
     * instead of being left raw.
     */
    @Headers("Accept-Encoding:identity")
    @GET(MESSAGING)
    Call<UnreadMessagesModel> getUnreadMessagesCount(@Query(LOCAL_NUMBER) String localPhoneId,
                                                     @Query(UNREAD_COUNT_ONLY) boolean unreadCountOnly);

    /**
     * remoteNumber is marked encoded, so Retrofit inserts it as given without percent-encoding.
     * Callers must encode characters such as '+' or '&' themselves, or they alter or split the
     * query.
     */
    @Headers("Accept-Encoding:identity")
    @GET(MESSAGING)
    Call<ResponseBody> getMessagesForRemoteNumbers(@Query(LOCAL_NUMBER) String localPhoneId,
                                                   @Query(encoded = true, value = REMOTE_NUMBER) String remoteNumber,
                                                   @Query(PAGE_SIZE) int page_size,
                                                   @Query(START_KEY) String startKey,
                                                   @Query(FILTER_BY) String filterBy);

    /**
     * Same as the previous overload without start_key, for the first page of the conversation.
     */
    @Headers("Accept-Encoding:identity")
    @GET(MESSAGING)
    Call<ResponseBody> getMessagesForRemoteNumbers(@Query(LOCAL_NUMBER) String localPhoneId,
                                                   @Query(encoded = true, value = REMOTE_NUMBER) String remoteNumber,
                                                   @Query(PAGE_SIZE) int page_size,
                                                   @Query(FILTER_BY) String filterBy);

    /**
     * Selects messages by timestamp instead of by page. The long is written in decimal, for
     * example timestamp=12345.
     */
    @GET(MESSAGING)
    @Headers("Accept-Encoding:identity")
    Call<ResponseBody> getMessages(@Query(LOCAL_NUMBER) String localPhoneId,
                                   @Query(TIMESTAMP) long timestamp,
                                   @Query(FILTER_BY) String filterBy);

    @Headers("Accept-Encoding:identity")
    @POST(MESSAGING)
    Call<ResponseBody> sendMessage(@Body MessageContainer messageContainer);

    @Headers("Accept-Encoding:identity")
    @HTTP(method = "DELETE", path = MESSAGING, hasBody = true)
    Call<ResponseBody> deleteMessage(@Body MessageContainer messageContainer);

    /**
     * The read, delivered and unread marks each POST a MessageContainer to their own subpath of
     * messaging.
     */
    @Headers("Accept-Encoding:identity")
    @POST(MARK_AS_READ)
    Call<ResponseBody> markAsRead(@Body MessageContainer messageContainer);

    @Headers("Accept-Encoding:identity")
    @POST(MARK_AS_DELIVERED)
    Call<ResponseBody> markAsDelivered(@Body MessageContainer messageContainer);

    @Headers("Accept-Encoding:identity")
    @POST(MARK_AS_UNREAD)
    Call<ResponseBody> markAsUnread(@Body MessageContainer messageContainer);

    /**
     * getMediaFromKazoo and deleteMedia use the same media path, with GET and DELETE, and both
     * need the local number as a query parameter.
     */
    @Headers("Accept-Encoding:identity")
    @GET(GET_MEDIA_FROM_KAZOO)
    Call<KazooDownloadMediaData> getMediaFromKazoo(@Path(MEDIA_ID) String mediaId,
                                                   @Query(LOCAL_NUMBER) String localNumber);

    /**
     * Posts to the media collection path without an id, and the reply carries the data of the
     * stored media.
     */
    @Headers("Accept-Encoding:identity")
    @POST(UPLOAD_MEDIA_TO_KAZOO)
    Call<KazooMediaData> uploadMediaToKazoo(@Body KazooUploadMediaModel uploadModel);

    @Headers("Accept-Encoding:identity")
    @DELETE(GET_MEDIA_FROM_KAZOO)
    Call<ResponseBody> deleteMedia(@Path(MEDIA_ID) String mediaId,
                                   @Query(LOCAL_NUMBER) String localNumber);

    /**
     * The dates are Long rather than long so that a null leaves created_from or created_to out. A
     * null lastFetchedId likewise drops start_key and fetches the first page.
     */
    @GET(KAZOO_GET_CALL_LOGS)
    Call<CallLogsModel> getCallLogs(@Path(ACCOUNT_ID) String accountId,
                                    @Path(OWNER_ID) String ownerId,
                                    @Query(START_KEY_ID) String lastFetchedId,
                                    @Query(CALL_LOG_CREATED_FROM) Long createdFrom,
                                    @Query(CALL_LOG_CREATED_TO) Long createdTo);

    /**
     * The reply is converted straight into a list of parked slots, with no wrapper model.
     */
    @GET(GET_PARKED_CALLS)
    Call<List<ParkedSlot>> getParkedSlots(@Path(ACCOUNT_ID) String accountId);

    /**
     * Voicemail paths: the box list, and the messages of one box, with inbox, unread and
     * single-message variants derived from the messages path.
     */
    String VMBOX_ID = "vmbox_id";
    String FILTER_MAILBOX = "filter_mailbox";
    String KAZOO_VOICEMAIL_BOX = "accounts/{" + ACCOUNT_ID + "}/vmboxes";
    String KAZOO_VOICEMAIL_MESSAGES = "accounts/{" + ACCOUNT_ID + "}/vmboxes/{" + VMBOX_ID + "}/messages";
    /**
     * Fixed filters give 20 messages per page and skip those in the deleted folder. getVoicemails
     * appends start_key after them.
     */
    String KAZOO_VOICEMAILS_INBOX = KAZOO_VOICEMAIL_MESSAGES + "?page_size=20&filter_not_folder=deleted";
    /**
     * Keeps only messages in the new folder. getUnreadVoicemails adds no page size or start key.
     */
    String KAZOO_VOICEMAIL_MESSAGES_UNREAD = KAZOO_VOICEMAIL_MESSAGES + "?filter_folder=new";
    /**
     * Built from KAZOO_VOICEMAIL_MESSAGES, which has no query string, so the media id lands in the
     * path as .../messages/{media_id}. Deriving it from the inbox or unread constants would place
     * it after the '?'.
     */
    String KAZOO_VOICEMAIL_DETAILS = KAZOO_VOICEMAIL_MESSAGES + "/{" + RetrofitService.MEDIA_ID + "}";

    /**
     * The boxes of the account whose mailbox number is the given extension.
     */
    @GET(KAZOO_VOICEMAIL_BOX)
    Call<KazooVoicemailsBoxModel> getVoicemailsBox(@Path(ACCOUNT_ID) String accountId,
                                                   @Query(FILTER_MAILBOX) String extension);

    /**
     * A null start key is left out of the URL, so it fetches the first page.
     */
    @GET(KAZOO_VOICEMAILS_INBOX)
    Call<KazooVoicemailMessagesModel> getVoicemails(@Path(ACCOUNT_ID) String accountId,
                                                    @Path(VMBOX_ID) String vmboxId,
                                                    @Query(START_KEY) String startKey);

    @GET(KAZOO_VOICEMAIL_MESSAGES_UNREAD)
    Call<KazooVoicemailMessagesModel> getUnreadVoicemails(@Path(ACCOUNT_ID) String accountId,
                                                          @Path(VMBOX_ID) String vmboxId);

    /**
     * Reads one message of the box by its media id, filling all three path placeholders.
     */
    @GET(KAZOO_VOICEMAIL_DETAILS)
    Call<KazooVoicemailDetailsModel> getVoicemailDetails(@Path(ACCOUNT_ID) String accountId,
                                                         @Path(VMBOX_ID) String vmboxId,
                                                         @Path(MEDIA_ID) String mediaId);

    /**
     * Moves the listed messages to the folder named in the body.
     */
    @POST(KAZOO_VOICEMAIL_MESSAGES)
    Call<ResponseBody> updateVoicemails(@Path(ACCOUNT_ID) String accountId,
                                        @Path(VMBOX_ID) String vmboxId,
                                        @Body VoicemailsUpdateModel model);

    @HTTP(method = "DELETE", path = KAZOO_VOICEMAIL_MESSAGES, hasBody = true)
    Call<ResponseBody> deleteVoicemails(@Path(ACCOUNT_ID) String accountId,
                                        @Path(VMBOX_ID) String vmboxId,
                                        @Body VoicemailsUpdateModel model);
}

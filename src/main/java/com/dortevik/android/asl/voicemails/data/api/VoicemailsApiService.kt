/*
 * Declares the Retrofit calls for voicemail boxes and their messages. Each relative URL comes from
 * the constants at the end, and Retrofit fills their brace placeholders from the @Path arguments,
 * so every placeholder name must match a @Path key. Several URLs already carry a fixed query
 * string for folder filters, page size or counting flags, and Retrofit appends any @Query
 * arguments after it. All calls except the raw download are suspend functions that return the
 * parsed model directly.
 */
package com.dortevik.android.asl.voicemails.data.api

import com.dortevik.android.asl.base.api.ACCOUNT_ID
import com.dortevik.android.asl.base.api.CREATED_FROM
import com.dortevik.android.asl.base.api.CREATED_TO
import com.dortevik.android.asl.base.api.FIELD_FILTER_OWNER_ID as FILTER_OWNER_ID
import com.dortevik.android.asl.base.api.OWNER_ID
import com.dortevik.android.asl.base.api.START_KEY
import com.dortevik.android.asl.voicemails.data.api.models.KazooVoicemailBoxesModelV2
import com.dortevik.android.asl.voicemails.data.api.models.KazooVoicemailDetailsModel
import com.dortevik.android.asl.voicemails.data.api.models.KazooVoicemailMessagesModel
import com.dortevik.android.asl.voicemails.data.api.models.KazooVoicemailsBoxModel
import com.dortevik.android.asl.voicemails.data.api.models.VoicemailsUpdateModel

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface VoicemailsApiService {
    /**
     * Shares its URL with getAllVoicemailBoxesForAccount; a null ownerId leaves out the filter
     * parameter, so both calls then send the same request.
     */
    @GET(KAZOO_VOICEMAIL_BOX)
    suspend fun getVoicemailsBox(
        @Path(ACCOUNT_ID) accountId: String,
        @Query(FILTER_OWNER_ID) ownerId: String?
    ): KazooVoicemailsBoxModel

    @GET(KAZOO_VOICEMAIL_BOX)
    suspend fun getAllVoicemailBoxesForAccount(
        @Path(ACCOUNT_ID) accountId: String
    ): KazooVoicemailsBoxModel

    /**
     * Both ids go into the path, so ownerId must be non-null here, because Retrofit rejects a null
     * path value.
     */
    @GET(KAZOO_VOICEMAIL_BOXES_V2)
    suspend fun getVoicemailBoxesV2(
        @Path(ACCOUNT_ID) accountId: String,
        @Path(OWNER_ID) ownerId: String?,
    ): KazooVoicemailBoxesModelV2

    @GET(KAZOO_VOICEMAIL_MESSAGES_UNREAD)
    suspend fun getUnreadVoicemailMessages(
        @Path(ACCOUNT_ID) accountId: String,
        @Path(VMBOX_ID) vmBoxId: String,
    ): KazooVoicemailMessagesModel

    /**
     * Returns up to 20 messages outside the deleted folder. Pass the start key from the previous
     * page to get the next page; null arguments are left out of the query.
     */
    @GET(KAZOO_VOICEMAILS_INBOX)
    suspend fun getVoicemailMessages(
        @Path(ACCOUNT_ID) accountId: String,
        @Path(VMBOX_ID) vmBoxId: String,
        @Query(START_KEY) nextStartKey: String?,
        @Query(CREATED_FROM) fromDate: Long?,
        @Query(CREATED_TO) toDate: Long?,
    ): KazooVoicemailMessagesModel

    /**
     * Takes the same paging and date parameters as getVoicemailMessages, but is limited to the
     * deleted folder.
     */
    @GET(KAZOO_VOICEMAILS_DELETED)
    suspend fun getDeletedVoicemails(
        @Path(ACCOUNT_ID) accountId: String,
        @Path(VMBOX_ID) vmBoxId: String,
        @Query(START_KEY) nextStartKey: String?,
        @Query(CREATED_FROM) fromDate: Long?,
        @Query(CREATED_TO) toDate: Long?,
    ): KazooVoicemailMessagesModel

    /**
     * Posts the update model to the whole message collection of the box.
     */
    @POST(KAZOO_VOICEMAIL_MESSAGES)
    suspend fun updateVoicemail(
        @Path(ACCOUNT_ID) accountId: String,
        @Path(VMBOX_ID) vmBoxId: String,
        @Body model: VoicemailsUpdateModel
    ): ResponseBody?

    @GET(KAZOO_DOWNLOAD_VOICEMAIL_DETAILS)
    suspend fun getVoicemailDetails(
            @Path(ACCOUNT_ID) accountId: String,
            @Path(VMBOX_ID) vmBoxId: String,
            @Path(MEDIA_ID) mediaId: String
    ): KazooVoicemailDetailsModel

    /**
     * Not suspend: it returns a Call that the caller must execute or enqueue, and the body holding
     * the raw message media should be closed once it has been read.
     */
    @GET(KAZOO_DOWNLOAD_VOICEMAIL)
    fun getVoicemailDownload(
            @Path(ACCOUNT_ID) accountId: String,
            @Path(VMBOX_ID) vmBoxId: String,
            @Path(MEDIA_ID) mediaId: String
    ): Call<ResponseBody?>

    @HTTP(method = "DELETE", path = KAZOO_VOICEMAIL_MESSAGES, hasBody = true)
    suspend fun deleteVoicemailsCompletely(
            @Path(ACCOUNT_ID) accountId: String,
            @Path(VMBOX_ID) vmBoxId: String,
            @Body model: VoicemailsUpdateModel
    ): ResponseBody
}

/**
 * These names must match the braces in the paths below.
 */
private const val VMBOX_ID = "vmbox_id"
private const val MEDIA_ID = "media_id"

/**
 * Kept as a string because it is spliced straight into the inbox and deleted URLs.
 */
private const val VOICEMAILS_PAGE_SIZE = "20"
private const val KAZOO_VOICEMAIL_BOX = "accounts/{$ACCOUNT_ID}/vmboxes"
private const val KAZOO_VOICEMAIL_MESSAGES = "accounts/{$ACCOUNT_ID}/vmboxes/{$VMBOX_ID}/messages"
private const val KAZOO_VOICEMAIL_MESSAGES_UNREAD = "accounts/{$ACCOUNT_ID}/vmboxes/{$VMBOX_ID}/messages?filter_folder=new"
private const val KAZOO_VOICEMAILS_INBOX = "accounts/{$ACCOUNT_ID}/vmboxes/{$VMBOX_ID}/messages?page_size=$VOICEMAILS_PAGE_SIZE&filter_not_folder=deleted"
private const val KAZOO_VOICEMAILS_DELETED = "accounts/{$ACCOUNT_ID}/vmboxes/{$VMBOX_ID}/messages?page_size=$VOICEMAILS_PAGE_SIZE&filter_folder=deleted"
/**
 * Targets a user's shared and personal boxes and asks for message counts and detailed records.
 */
private const val KAZOO_VOICEMAIL_BOXES_V2 = "accounts/{$ACCOUNT_ID}/users/{$OWNER_ID}/vmboxes/shared_and_personal?count_message=true&detailed=true"

private const val KAZOO_DOWNLOAD_VOICEMAIL_DETAILS = "accounts/{$ACCOUNT_ID}/vmboxes/{$VMBOX_ID}/messages/{$MEDIA_ID}"
private const val KAZOO_DOWNLOAD_VOICEMAIL = "accounts/{$ACCOUNT_ID}/vmboxes/{$VMBOX_ID}/messages/{$MEDIA_ID}/raw"


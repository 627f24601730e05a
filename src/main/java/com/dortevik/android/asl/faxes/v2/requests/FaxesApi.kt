/*
 * Retrofit endpoints for an account's faxes and fax boxes: listing faxes by folder (inbox, outbox
 * or outgoing) or through a fax box path, streaming one fax's attachment, and deleting a fax. The
 * companion's templates build the URLs, with {account_id}, {faxes_folder}, {fax_id} and
 * {faxbox_id} filled from @Path arguments. Folder lists and deletes take their filters as a query
 * map, while the fax box inbox takes an optional creation range.
 */
package com.dortevik.android.asl.faxes.v2.requests

import com.dortevik.android.asl.faxes.v2.requests.models.FaxBoxesResponse
import com.dortevik.android.asl.faxes.v2.requests.models.FaxRemovedResponse
import com.dortevik.android.asl.faxes.v2.requests.models.InboxFaxesResponse
import com.dortevik.android.asl.faxes.v2.requests.models.OutboxFaxesResponse
import com.dortevik.android.asl.faxes.v2.requests.models.OutgoingFaxesResponse
import okhttp3.ResponseBody
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming

interface FaxesApi {

    /**
     * Resolves to accounts/{account_id}/faxboxes with the owner sent as the filter_owner_id query
     * parameter.
     */
    @GET(FAXBOXES)
    suspend fun getFaxBoxes(
        @Path("account_id") accountId: String,
        @Query(FILTER_OWNER_ID) ownerId: String,
    ): FaxBoxesResponse

    @GET(FAX_ATTACHMENT)
    @Streaming
    suspend fun getFaxAttachment(
        @Path("account_id") accountId: String,
        @Path(FAX_ID) faxId: String,
        @Path(FAXES_FOLDER_NAME) faxesFolder: String,
    ): ResponseBody?

    @GET(INBOX_FAXES)
    suspend fun getInboxFaxesViaFaxBoxPath(
        @Path("account_id") accountId: String,
        @Path(FAXBOX_ID) filterBoxId: String,
        @Query("created_from") from: Long? = null,
        @Query("created_to") to: Long? = null,
    ): InboxFaxesResponse

    @DELETE("$FAXES_FOLDER_PATH/{$FAX_ID}")
    suspend fun deleteFax(
        @Path("account_id") accountId: String,
        @Path(FAXES_FOLDER_NAME) faxesFolder: String,
        @Path(FAX_ID) faxId: String,
        @QueryMap filters: Map<String, String?>,
    ): FaxRemovedResponse

    /**
     * Unlike deleteFax, the folder segment here is fixed: accounts/{account_id}/faxes/inbox.
     */
    @GET("$FAXES_PATH/$FOLDER_INBOX")
    suspend fun getInboxFaxes(
        @Path("account_id") accountId: String,
        @QueryMap filters: Map<String, String?>,
    ): InboxFaxesResponse

    /**
     * Same folder listing as getInboxFaxes, but for the outbox folder and parsed into
     * OutboxFaxesResponse.
     */
    @GET("$FAXES_PATH/$FOLDER_OUTBOX")
    suspend fun getOutboxFaxes(
        @Path("account_id") accountId: String,
        @QueryMap filters: Map<String, String?>,
    ): OutboxFaxesResponse

    /**
     * Outgoing folder listing, parsed into OutgoingFaxesResponse.
     */
    @GET("$FAXES_PATH/$FOLDER_OUTGOING")
    suspend fun getOutgoingFaxes(
        @Path("account_id") accountId: String,
        @QueryMap filters: Map<String, String?>,
    ): OutgoingFaxesResponse

    companion object {
        private const val FAXBOXES = "accounts/{account_id}/faxboxes"
        private const val FILTER_OWNER_ID = "filter_owner_id"
        private const val FAXES_PATH = "accounts/{account_id}/faxes"
        private const val FAXES_FOLDER_NAME = "faxes_folder"
        private const val FAX_ID = "fax_id"
        /**
         * Expands to "accounts/{account_id}/faxes/{faxes_folder}/{fax_id}/attachment"; the braces
         * stay in the string for Retrofit to fill in.
         */
        private const val FAX_ATTACHMENT = "$FAXES_PATH/{$FAXES_FOLDER_NAME}/{$FAX_ID}/attachment"
        private const val FAXES_FOLDER_PATH = "$FAXES_PATH/{$FAXES_FOLDER_NAME}"
        private const val FAXBOX_ID = "faxbox_id"
        private const val INBOX_FAXES = "$FAXBOXES/{$FAXBOX_ID}/faxes/inbox"
        /**
         * These folder names are public, unlike the path templates, and they form the fixed last
         * segment of the three folder-listing URLs.
         */
        const val FOLDER_INBOX = "inbox"
        const val FOLDER_OUTBOX = "outbox"
        const val FOLDER_OUTGOING = "outgoing"
    }
}

/*
 * Declares the Retrofit HTTP endpoints for creating, editing, acting on, cancelling and reading
 * delayed messages. Each method returns an unexecuted Call, which the repository implementation
 * runs synchronously. All paths hang off one base collection path, and single-message operations
 * fill its {msg_id} segment from the msgId argument.
 */
package com.dortevik.android.asl.messaging.delayed.api

import com.dortevik.android.asl.messaging.delayed.api.models.ActionDelayedMessageApiRequestModel
import com.dortevik.android.asl.messaging.delayed.api.models.CancelDelayedMessagesByIdApiRequestModel
import com.dortevik.android.asl.messaging.delayed.api.models.CancelDelayedMessagesByThreadIdApiRequestModel
import com.dortevik.android.asl.messaging.delayed.api.models.CreateDelayedMessageApiRequestModel
import com.dortevik.android.asl.messaging.delayed.api.models.CreateDelayedMessageApiResponseModel
import com.dortevik.android.asl.messaging.delayed.api.models.DelayedMessageApiResponseModel
import com.dortevik.android.asl.messaging.delayed.api.models.DelayedMessagesListApiResponseModel
import com.dortevik.android.asl.messaging.delayed.api.models.DelayedMessagesSummaryApiResponseModel
import com.dortevik.android.asl.messaging.delayed.api.models.UpdateDelayedMessageApiRequestModel
import com.dortevik.android.asl.models.webapi.StatusModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface MessagingDelayedSendApi {

    /**
     * Paths have no leading slash, so Retrofit resolves them against the base URL, keeping any
     * path segment the base URL already has.
     */
    @POST(SCHEDULED)
    fun createDelayedMessage(
        @Body model: CreateDelayedMessageApiRequestModel
    ): Call<CreateDelayedMessageApiResponseModel>

    @PATCH(SCHEDULED_MESSAGE_ID)
    fun updateDelayedMessage(
        @Path(MSG_ID) msgId: String,
        @Body model: UpdateDelayedMessageApiRequestModel
    ): Call<DelayedMessageApiResponseModel>

    /**
     * Uses the same per-message path as the PATCH update; the HTTP method and the body's action
     * field tell the two operations apart.
     */
    @POST(SCHEDULED_MESSAGE_ID)
    fun performActionDelayedMessage(
        @Path(MSG_ID) msgId: String,
        @Body model: ActionDelayedMessageApiRequestModel
    ): Call<StatusModel>

    @DELETE(SCHEDULED_MESSAGE_ID)
    fun cancelDelayedMessage(
        @Path(MSG_ID) msgId: String
    ): Call<StatusModel>

    @HTTP(method = "DELETE", path = SCHEDULED, hasBody = true)
    fun cancelDelayedMessagesById(
        @Body model: CancelDelayedMessagesByIdApiRequestModel
    ): Call<StatusModel>

    /**
     * Same method and path as cancelDelayedMessagesById; only the shape of the JSON body differs
     * between the two bulk cancels.
     */
    @HTTP(method = "DELETE", path = SCHEDULED, hasBody = true)
    fun cancelDelayedMessagesByThreadId(
        @Body model: CancelDelayedMessagesByThreadIdApiRequestModel
    ): Call<StatusModel>

    @GET(SCHEDULED)
    fun getDelayedMessagesSummary(
        @Query(LOCAL_NUMBER) localNumber: String?,
        @Query(REMOTE_NUMBER) remoteNumbers: List<String>?
    ): Call<DelayedMessagesSummaryApiResponseModel>

    @GET(SCHEDULED_MESSAGE_ID)
    fun getDelayedMessage(
        @Path(MSG_ID) msgId: String
    ): Call<DelayedMessageApiResponseModel>

    /**
     * Unlike the summary call, remoteNumbers here is a single String, so it is sent as one
     * remoteNumber value exactly as given.
     */
    @GET(SCHEDULED_JOBS)
    fun getDelayedMessagesList(
        @Query(LOCAL_NUMBER) localNumber: String?,
        @Query(REMOTE_NUMBER) remoteNumbers: String?,
        @Query(MODIFIED_FROM) modifiedFrom: Long?
    ): Call<DelayedMessagesListApiResponseModel>


    companion object {
        private const val SCHEDULED = "messaging/ooma_scheduled"
        private const val SCHEDULED_MESSAGE_ID = "messaging/ooma_scheduled/{msg_id}"
        private const val SCHEDULED_JOBS = "messaging/ooma_scheduled/jobs"
        // Must match the {msg_id} placeholder in SCHEDULED_MESSAGE_ID, or Retrofit rejects the
        // method when it builds the request.
        private const val MSG_ID = "msg_id"
        private const val LOCAL_NUMBER = "localNumber"
        private const val REMOTE_NUMBER = "remoteNumber"
        private const val MODIFIED_FROM = "modified_from"
    }
}

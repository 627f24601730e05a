/*
 * Declares the Retrofit endpoints for call queues, their members and queue recipients as suspend
 * functions, so each call runs inside a coroutine and returns the decoded body or throws. Every
 * route starts under an account, so the account id always fills the account placeholder, and the
 * other ids fill the queue or owner placeholders. The private constants at the bottom compose
 * these route templates from one another. Two recipient routes serve as both GET and POST, reading
 * and writing the same resource.
 */
package com.dortevik.android.asl.callqueue.data

import com.dortevik.android.asl.base.api.ACCOUNT_ID
import com.dortevik.android.asl.base.api.OWNER_ID
import com.dortevik.android.asl.callqueue.data.models.CallQueueInfoModel
import com.dortevik.android.asl.callqueue.data.models.CallQueueLoginEnabledModel
import com.dortevik.android.asl.callqueue.data.models.CallQueueRecipientBody
import com.dortevik.android.asl.callqueue.data.models.CallQueueStatusBody
import com.dortevik.android.asl.callqueue.data.models.CallQueueStatusModel
import com.dortevik.android.asl.callqueue.data.models.CallQueuesMembersModel
import com.dortevik.android.asl.callqueue.domain.models.CallQueueRecipientDomainStatus
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

internal interface CallQueueApiService {

    @GET(QUEUE_INFO)
    suspend fun getCallQueueInfo(
        @Path(ACCOUNT_ID) accountId: String,
        @Path(QUEUE_ID) callQueueId: String
    ): CallQueueInfoModel

    @GET(QUEUE_STATUS)
    suspend fun getCallQueueStatus(
        @Path(ACCOUNT_ID) accountId: String,
        @Path(QUEUE_ID) callQueueId: String
    ): CallQueueStatusModel

    @GET(QUBICLE_MEMBERS)
    suspend fun getCallQueuesMembers(
        @Path(ACCOUNT_ID) accountId: String
    ): CallQueuesMembersModel

    /**
     * Shares its route with postRecipientStatus; the GET reads the recipient's current status and
     * decodes it straight into the domain status type, with no data-layer model in between.
     */
    @GET(QUBICLE_RECIPIENT_STATUS)
    suspend fun getRecipientStatus(
        @Path(ACCOUNT_ID) accountId: String,
        @Path(OWNER_ID) callQueueId: String
    ): CallQueueRecipientDomainStatus

    @GET(QUEUE_LOGIN_ENABLED)
    suspend fun getLoginEnabled(
        @Path(ACCOUNT_ID) accountId: String
    ): CallQueueLoginEnabledModel

    /**
     * Posts the given body to the recipient resource and decodes the response into the same body
     * type.
     */
    @POST(QUBICLE_RECIPIENTS_OWNER_ID)
    suspend fun postRecipientAction(
        @Path(ACCOUNT_ID) accountId: String,
        @Path(OWNER_ID) callQueueId: String,
        @Body body: CallQueueRecipientBody
    ): CallQueueRecipientBody

    /**
     * Writes a new status by sending a status body to the same route the GET above reads.
     */
    @POST(QUBICLE_RECIPIENT_STATUS)
    suspend fun postRecipientStatus(
        @Path(ACCOUNT_ID) accountId: String,
        @Path(OWNER_ID) callQueueId: String,
        @Body body: CallQueueStatusBody
    ): CallQueueRecipientDomainStatus
}

private const val OWNER_ID = "owner_id"

private const val QUEUE_ID = "queue_id"

/**
 * Base route for a queue; QUEUE_INFO appends the queue id, and QUEUE_STATUS appends the id plus
 * "/status".
 */
private const val QUBICLE_QUEUES = "accounts/{$ACCOUNT_ID}/qubicle_queues"

private const val QUBICLE_MEMBERS = "accounts/{$ACCOUNT_ID}/ooma_qubicle_members"

private const val QUBICLE_RECIPIENTS_OWNER_ID = "accounts/{$ACCOUNT_ID}/qubicle_recipients/{$OWNER_ID}"

private const val QUEUE_INFO = "$QUBICLE_QUEUES/{$QUEUE_ID}"

private const val QUEUE_STATUS = "$QUBICLE_QUEUES/{$QUEUE_ID}/status"

private const val QUBICLE_RECIPIENT_STATUS = "$QUBICLE_RECIPIENTS_OWNER_ID/status"

private const val QUEUE_LOGIN_ENABLED =
    "accounts/{${ACCOUNT_ID}}/callflows?filter_featurecode.name=qubicle[action=login]"

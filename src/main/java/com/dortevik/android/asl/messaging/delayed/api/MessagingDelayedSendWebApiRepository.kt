/*
 * Defines the blocking contract for delayed-message operations that callers use in place of the
 * raw HTTP interface, with every outcome wrapped in a Result. Operations that carry no payload
 * return Result<Void>, so success there only signals acceptance by the server.
 */
package com.dortevik.android.asl.messaging.delayed.api

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.messaging.delayed.api.models.CreateDelayedMessageResponseData
import com.dortevik.android.asl.messaging.delayed.api.models.DelayedMessageActions
import com.dortevik.android.asl.messaging.delayed.api.models.DelayedMessageItemData
import com.dortevik.android.asl.messaging.delayed.api.models.DelayedMessagesSummaryData

internal interface MessagingDelayedSendWebApiRepository {
    /**
     * Takes at most one mediaId, while updateDelayedMessage takes a list; delaySec and startTs are
     * both optional and passed on as given.
     */
    fun createDelayedMessage(
        clientId: String,
        localNumber: String,
        remoteNumbers: List<String>,
        text: String?,
        mediaId: String?,
        postedBy: String,
        delaySec: Long?,
        startTs: Long?
    ): Result<CreateDelayedMessageResponseData>

    /**
     * msgId picks the message; every other argument is nullable and goes into the request body
     * unchanged.
     */
    fun updateDelayedMessage(
        msgId: String,
        remoteNumbers: List<String>?,
        text: String?,
        mediaIds: List<String>?,
        delaySec: Long?,
        startTs: Long?
    ): Result<DelayedMessageItemData>

    fun performActionDelayedMessage(msgId: String, action: DelayedMessageActions): Result<Void>

    fun cancelDelayedMessage(msgId: String): Result<Void>

    fun cancelDelayedMessagesById(msgIds: List<String>): Result<Void>

    fun cancelDelayedMessagesByThreadId(localNumber: String, remoteNumbers: List<String>): Result<Void>

    fun getDelayedMessagesSummary(
        localNumber: String?,
        remoteNumbers: List<String>?
    ): Result<DelayedMessagesSummaryData>

    fun getDelayedMessage(msgId: String): Result<DelayedMessageItemData>

    /**
     * remoteNumbers is one String here, not the List used by getDelayedMessagesSummary.
     */
    fun getDelayedMessagesList(
        localNumber: String?,
        remoteNumbers: String?,
        modifiedFrom: Long?
    ): Result<List<DelayedMessageItemData>>
}

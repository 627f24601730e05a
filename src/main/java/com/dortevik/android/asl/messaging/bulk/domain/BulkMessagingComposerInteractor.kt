/*
 * Sends a bulk message by wrapping the messaging manager's callback API in suspend calls.
 * Immediate and scheduled sends both go through sendBulkMessage, and only the scheduled one passes
 * a delay. Media ids are accepted but never forwarded.
 */
package com.dortevik.android.asl.messaging.bulk.domain

import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IMessagingManager
import com.dortevik.android.asl.messagecompose.domain.BaseMessagingComposeInteractor
import com.dortevik.android.asl.messaging.conversation.BaseMessagingComposerInteractor
import kotlin.coroutines.suspendCoroutine

internal class BulkMessagingComposerInteractor : BaseMessagingComposerInteractor(), BaseMessagingComposeInteractor {
    private val messagingManager =
        ServiceManager.getInstance().getManager("messaging_manager") as IMessagingManager

    override suspend fun sendMessage(
        receivers: List<String>,
        text: String,
        mediaIds: List<String>?
    ): Result<Unit> = sendBulkMessage(receivers, text)

    /**
     * Waits for bulkSend to resume the continuation. On success with a campaign id, it then waits
     * for getBulkCampaign, discards that result and returns Success. A null id skips the fetch but
     * still returns Success.
     */
    private suspend fun sendBulkMessage(
        receivers: List<String>,
        text: String,
        delay: Long? = null
    ): Result<Unit> = when (val result = suspendCoroutine<Result<String>?> { messagingManager.bulkSend(receivers, text, null, delay, it) }) {
        is Result.Success -> result.data?.let { id -> suspendCoroutine<Any?> { c -> messagingManager.getBulkCampaign(id, c) } }.let { Result.Success() }
        is Result.Failure -> Result.Failure(result.error)
        // The callback delivered no result at all, so this is reported as incorrect data.
        null -> Result.Failure(Error.IncorrectDataError, null)
    }

    override suspend fun sendScheduledMessage(
        receivers: List<String>,
        text: String,
        mediaIds: List<String>?,
        delay: Long
    ): Result<Unit> = sendBulkMessage(receivers, text, delay)
}

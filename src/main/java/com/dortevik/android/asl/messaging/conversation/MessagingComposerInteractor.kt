/*
 * Sends messages now or on a delay to a list of receivers, after checking every number and
 * wrapping the list in a ThreadIdentifier. An immediate send logs an attempt event, then hands the
 * thread to the messaging manager in one call. A scheduled send splits the text and each media id
 * into separate scheduled messages. Each one turns a manager callback into a suspend call, then
 * fetches the delayed message by the id it returns. Failures at any step are rewrapped as
 * Result.Failure and stop the steps after them.
 */
package com.dortevik.android.asl.messaging.conversation

import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.managers.interfaces.IMessagingManager
import com.dortevik.android.asl.messagecompose.domain.BaseMessagingComposeInteractor
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.messaging.ThreadIdentifier
import com.dortevik.jcc.types.CLTypes
import kotlin.coroutines.suspendCoroutine

class MessagingComposerInteractor : BaseMessagingComposerInteractor(),
        BaseMessagingComposeInteractor {

    /**
     * Looked up once per instance; the cast throws if the manager registered under this key is
     * missing or of another type.
     */
    private val messagingManager: IMessagingManager =
        ServiceManager.getInstance().getManager("messaging_manager") as IMessagingManager

    override suspend fun sendMessage(receivers: List<String>, text: String, mediaIds: List<String>?): Result<Unit> {
        // A Success whose data is null is reported as IncorrectDataError instead of being sent.
        return when (val result = createThreadId(receivers)) {
            is Result.Failure -> Result.Failure(result.error)
            is Result.Success -> result.data?.let { sendMessage(it, text, mediaIds) }
                    ?: Result.Failure(Error.IncorrectDataError)
        }
    }

    private fun sendMessage(threadId: ThreadIdentifier, text: String, mediaIds: List<String>?): Result<Unit> {
        // Logging comes first, so an attempt is recorded even when the manager then fails.
        logSendMessageAttempt(threadId)

        // Only success or failure is passed on; any data the manager returns with a Success is
        // dropped.
        return when (val result = messagingManager.sendMessages(threadId, text, mediaIds)) {
            is Result.Failure -> Result.Failure(result.error)
            is Result.Success -> Result.Success()
        }
    }

    override suspend fun sendScheduledMessage(
            receivers: List<String>,
            text: String,
            mediaIds: List<String>?,
            delay: Long,
    ): Result<Unit> {

        val result = createThreadId(receivers)
        if (result is Result.Failure) {
            return Result.Failure(result.error)
        }
        if (result is Result.Success) {
            // The numbers held by the identifier are what get scheduled; a null list falls through
            // to IncorrectDataError below.
            result.data?.remoteNumbers?.let { remoteNumbers ->
                return sendScheduledMessage(remoteNumbers, text, delay, mediaIds)
            }
        }
        return Result.Failure(Error.IncorrectDataError)
    }

    private fun createThreadId(receivers: List<String>): Result<ThreadIdentifier> =
        when (checkReceivers(receivers)) {
            // An empty list, or any number that ContactUtils rejects, gives InvalidNumbers.
            false -> Result.Failure(MessageComposerError.InvalidNumbers)
            else -> Result.Success(ThreadIdentifier(receivers))
        }

    private fun checkReceivers(receivers: List<String>): Boolean {
        return if (receivers.isNullOrEmpty()) {
            false
        } else {
            // Stops at the first invalid number without checking the rest.
            for (number in receivers) {
                if (!ContactUtils.isValidNumberForMessage(number)) {
                    return false
                }
            }
            true
        }
    }

    private suspend fun sendScheduledMessage(
            remoteNumbers: List<String>,
            messageText: String?,
            delaySec: Long,
            mediaIds: List<String>?
    ): Result<Unit> {
        // Text is scheduled only when it is non-empty, so empty text with two media ids schedules
        // two messages, each with null text.
        if (!messageText.isNullOrEmpty()) {
            val result = sendScheduledMessages(remoteNumbers, messageText, delaySec, null)
            if (result is Result.Failure) {
                return Result.Failure(result.error)
            }
        }
        // Each media attachment is scheduled as a separate message
        mediaIds?.forEach {
            val result = sendScheduledMessages(remoteNumbers, null, delaySec, it)
            if (result is Result.Failure) {
                // Returns on the first failed attachment; messages already scheduled by earlier
                // steps are not undone.
                return Result.Failure(result.error)
            }
        }
        return Result.Success()
    }

    // Schedules the message, then fetches the delayed message by the returned id
    private suspend fun sendScheduledMessages(
            remoteNumbers: List<String>,
            messageText: String?,
            delaySec: Long,
            mediaId: String?
    ): Result<Unit> =
        when(val result = suspendCoroutine<Result<String>?> { continuation ->
            messagingManager.sendScheduledMessage(
                    remoteNumbers,
                    messageText,
                    delaySec,
                    mediaId,
                    continuation)
        }) {
            is Result.Failure -> Result.Failure(result.error)
            // A null result from the callback is reported as a cancelled operation.
            null -> Result.Failure(MessageComposerError.CancelledOperation)
            is Result.Success -> {
                // The id of the scheduled message, needed for the follow-up fetch.
                val messageId = result.data
                if (messageId != null) {
                    // The fetch result only decides success or failure; its data is ignored.
                    when(val secondJob = suspendCoroutine<Result<*>?> { continuation ->
                        messagingManager.fetchDelayedMessage(messageId, continuation)
                    }) {
                        is Result.Failure -> Result.Failure(secondJob.error)
                        is Result.Success -> Result.Success()
                        null -> {
                            Result.Failure(MessageComposerError.CancelledOperation)
                        }
                    }
                } else {
                    // Scheduling succeeded but returned no id, so the delayed message cannot be
                    // fetched.
                    Result.Failure(Error.IncorrectDataError)
                }
            }
        }

    private fun logSendMessageAttempt(threadId: ThreadIdentifier) {
        val size = threadId.remoteNumbers.size

        // For example, three remote numbers log the group label, and a single number logs the
        // one-to-one label.
        val gaLabel =
                if (size > 1)
                    CLTypes.GaLabel.EVENT_MSG_TEXT_GROUP
                else
                    CLTypes.GaLabel.EVENT_MSG_TEXT_ONE_TO_ONE

        // The logger is looked up on every call rather than held in a field.
        val logger = ServiceManager
                .getInstance()
                .getManager("logger") as ILoggerManager

        logger.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_MSG_MESSAGE, CLTypes.GaAction.GA_MSG_SEND_ATTEMPT, gaLabel)
    }
}

package com.dortevik.android.asl.messaging.delayed.domain

import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IMessagingManager
import com.dortevik.android.messaging.ThreadIdentifier
import kotlinx.coroutines.flow.StateFlow
import kotlin.coroutines.suspendCoroutine

class ScheduledMessagesInteractor {

    /**
     * This is read once at construction, so it keeps the flow of whichever scheduled manager was
     * registered at that time.
     */
    val delayedFlow: StateFlow<List<DelayedMessageDomainModel>?> =
        getScheduledMessagesManager().scheduledMessagesFlow

    private fun getServiceManager(): ServiceManager {
        return ServiceManager.getInstance()
    }

    private fun getScheduledMessagesManager(): ScheduledMessagesManager {
        // The cast throws ClassCastException if the registered manager does not implement
        // ScheduledMessagesManager.
        return getServiceManager().getManagerV2("scheduled_manager") as ScheduledMessagesManager
    }

    private fun getMessagingManager(): IMessagingManager {
        return getServiceManager().getManager("messaging_manager") as IMessagingManager
    }

    suspend fun sendNowScheduledMessage(msgId: String): Result<Unit> {
        // The manager must resume the continuation exactly once. If it never resumes, this call
        // suspends forever; if it resumes twice, IllegalStateException is thrown. A null result
        // becomes an IncorrectDataError failure.
        return suspendCoroutine<Result<Unit>?> { continuation ->
            getMessagingManager().sendDelayMessageNow(msgId, continuation)
        }
            ?.also { result ->
                // Drop the local copy once the server has accepted the request
                if (result is Result.Success) {
                    getScheduledMessagesManager().deleteScheduledMessages(listOf(msgId))
                }
            } ?: Result.Failure(
            Error.IncorrectDataError, null
        )
    }

    suspend fun updateScheduledMessage(msgId: String, delay: Long): Result<DelayedMessageDomainModel> {
        // Only the delay argument is given; the others are passed as null.
        return suspendCoroutine<Result<DelayedMessageDomainModel>?> { continuation ->
            getMessagingManager().updateDelayedMessage(msgId, null, null, null, delay, null, continuation)
        }
            ?: Result.Failure(Error.IncorrectDataError, null)
    }

    suspend fun deleteScheduledMessage(msgIds: List<String>): Result<Unit> {
        return suspendCoroutine<Result<Unit>?> { continuation ->
            getMessagingManager().cancelDelayedMessagesById(msgIds, continuation)
        }
            ?.also { result ->
                if (result is Result.Success) {
                    // Local entries are removed only on Success, so a failed or null result leaves
                    // the flow unchanged.
                    getScheduledMessagesManager().deleteScheduledMessages(msgIds)
                }
            } ?: Result.Failure(Error.IncorrectDataError, null)
    }

    suspend fun deleteThreadScheduledMessage(threadId: ThreadIdentifier): Result<Unit> {
        return suspendCoroutine<Result<Unit>?> { continuation ->
            getMessagingManager().cancelDelayedMessagesByThreadId(threadId, continuation)
        }
            ?.also { result ->
                if (result is Result.Success) {
                    // The whole thread is cleared locally, but only after the server reports
                    // Success.
                    getScheduledMessagesManager().deleteScheduledThread(threadId)
                }
            } ?: Result.Failure(Error.IncorrectDataError, null)
    }

    suspend fun getScheduledMessageList(): Result<List<DelayedMessageDomainModel>> {
        return suspendCoroutine<Result<List<DelayedMessageDomainModel>>?> { continuation ->
            getMessagingManager().fetchDelayedMessages(null, 0L, continuation)
        }
            ?: Result.Failure(Error.IncorrectDataError, null)
    }

    suspend fun getScheduledMessageList(remoteNumbers: ThreadIdentifier): Result<List<DelayedMessageDomainModel>> {
        return suspendCoroutine<Result<List<DelayedMessageDomainModel>>?> { continuation ->
            getMessagingManager().fetchDelayedMessages(
                remoteNumbers, 0L, continuation
            )
        }
            ?: Result.Failure(Error.IncorrectDataError, null)
    }

    suspend fun getTotalScheduledMessages(): Result<Long> {
        return suspendCoroutine<Result<Long>?> { continuation ->
            getMessagingManager().fetchDelayedMessageSummary(null, continuation)
        } ?: Result.Failure(
            Error.IncorrectDataError, null
        )
    }

    fun isFileExist(mimetype: String, fullMediaUri: String): Boolean {
        // Any mimetype containing "image" reports false without asking the messaging manager.
        return if (!mimetype.contains("image")) {
            getMessagingManager().isFileExist(fullMediaUri)
        } else {
            false
        }
    }
}

/*
 * Sends composer messages through the chat manager taken from ServiceManager and maps its results
 * onto the composer's Result<Unit> contract. Only the first receiver is used as the channel id,
 * and a null media list is sent as empty. Scheduled sending always fails, and attachments are
 * always reported as available.
 */
package com.dortevik.android.asl.chat.interactor

import com.dortevik.android.asl.chat.repository.IChatManager
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.messagecompose.domain.BaseMessagingComposeInteractor
import com.dortevik.android.asl.messagecompose.domain.MessageComposerInteractor
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ChatComposerInteractor : BaseMessagingComposeInteractor, MessageComposerInteractor {

    /**
     * Chat channels take attachments at all times, so this never changes.
     */
    override val attachMediaAvailabilityFlow: StateFlow<Boolean> = MutableStateFlow(true).asStateFlow()

    /**
     * Nothing is started by this interactor, so there is nothing to release.
     */
    override fun onCleared() = Unit


    /**
     * The manager is looked up once, when the interactor is built, and the cast fails if the
     * registered manager is not an IChatManager.
     */
    private val chatManager: IChatManager = ServiceManager.getInstance().getManagerV2("mattermost_chat") as IChatManager

    override suspend fun sendMessage(
        receivers: List<String>,
        text: String,
        mediaIds: List<String>?,
    ): Result<Unit> {
        // With receivers ["a", "b"], only channel "a" is posted to. An empty list returns
        // Failure(IncorrectDataError) and never calls the manager.
        return receivers.firstOrNull()?.let { receiversId ->
            val result = chatManager.sendMessage(
                channelId = receiversId,
                text = text,
                mediaIds = mediaIds.orEmpty()
            )
            // Any success payload from the manager is dropped to fit Result<Unit>, and a failure
            // keeps its original error.
            when (result) {
                is Result.Success -> Result.Success()
                is Result.Failure -> Result.Failure(result.error)
            }
        } ?: Result.Failure(error = Error.IncorrectDataError)
    }

    /**
     * All arguments, delay included, are ignored.
     */
    override suspend fun sendScheduledMessage(
        receivers: List<String>,
        text: String,
        mediaIds: List<String>?,
        delay: Long,
    ): Result<Unit> {
        // Scheduled sending is not supported for chat
        return Result.Failure(Error.UnavailableFeatureError)
    }
}

/*
 * Implements IManager and IChatManager for when chat cannot be used, holding no state and doing no
 * work. Every Result-returning call except pin and unpin fails with Error.UnavailableFeatureError.
 * Boolean checks return false, nullable calls return null, and the request and draft calls do
 * nothing. Nothing in the class emits to its flows, so observers see chat as unavailable from
 * their first collection onward.
 */
package com.dortevik.android.asl.chat.repository

import android.net.Uri
import com.dortevik.android.asl.chat.models.ChannelCreatedResultDomainModel
import com.dortevik.android.asl.chat.models.ChannelEventType
import com.dortevik.android.asl.chat.models.ChatChannelDetailsDomainModel
import com.dortevik.android.asl.chat.models.ChatChannelDomainModel
import com.dortevik.android.asl.chat.models.ChatMediaRemoteDomainModel
import com.dortevik.android.asl.chat.models.ChatMessageDetailsDomain
import com.dortevik.android.asl.chat.models.ChatMessageDomainModel
import com.dortevik.android.asl.chat.models.ChatStateDomainModel
import com.dortevik.android.asl.chat.models.ChatUploadResultDataModel
import com.dortevik.android.asl.chat.models.ChatUserDomainModel
import com.dortevik.android.asl.chat.models.MattermostToKazooUserMappingDomainModel
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.events.ChatChannelNotificationInfo
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.push.models.ChatNotificationPushModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class EmptyChatManager : IManager, IChatManager {
    /**
     * Nothing needs setting up, so init returns at once and callers that wait on it are not held
     * up.
     */
    override suspend fun init() { }

    override fun onCleared() { }

    /**
     * It is typed as a read-only StateFlow, so collectors get Unavailable at once and never
     * receive a later state.
     */
    override val stateFlow: StateFlow<ChatStateDomainModel> = MutableStateFlow(ChatStateDomainModel.Unavailable)

    /**
     * This matches stateFlow, so callers that gate on either one get the same answer.
     */
    override suspend fun isChatAvailable(): Boolean = false

    override suspend fun getUnreadCount(): Long = 0

    /**
     * Every channel, message and media operation here fails the same way, so callers need to
     * handle only one error case when chat is missing.
     */
    override suspend fun createNewChannel(title: String, contactIds: List<String>): Result<ChannelCreatedResultDomainModel> = Result.Failure(Error.UnavailableFeatureError)

    override suspend fun deleteChannels(channelIds: List<String>): Result<Unit> = Result.Failure(Error.UnavailableFeatureError)

    override suspend fun markChannelsAsRead(channelIds: List<String>): Result<Unit> = Result.Failure(Error.UnavailableFeatureError)

    override suspend fun markChannelAsUnread(channelId: String): Result<Unit> = Result.Failure(Error.UnavailableFeatureError)

    override suspend fun getMessagesForChannel(channelId: String): Result<List<ChatMessageDomainModel>> = Result.Failure(Error.UnavailableFeatureError)

    override suspend fun getNextMessagesForChannel(channelId: String, beforePostId: String): Result<List<ChatMessageDomainModel>> = Result.Failure(Error.UnavailableFeatureError)

    override suspend fun uploadMedia(channelId: String, uri: Uri): Result<ChatUploadResultDataModel> = Result.Failure(Error.UnavailableFeatureError)

    override suspend fun getThumbnail(mediaId: String): Result<ChatMediaRemoteDomainModel> = Result.Failure(Error.UnavailableFeatureError)

    override suspend fun getFullMedia(mediaId: String): Result<ChatMediaRemoteDomainModel> = Result.Failure(Error.UnavailableFeatureError)

    override suspend fun sendMessage(channelId: String, text: String, mediaIds: List<String>): Result<List<ChatMessageDomainModel>> =
        Result.Failure(Error.UnavailableFeatureError)

    override suspend fun deleteMessages(messages: List<ChatMessageDomainModel>): Result<Unit> = Result.Failure(Error.UnavailableFeatureError)

    override suspend fun getMessageDetails(message: ChatMessageDomainModel): Result<ChatMessageDetailsDomain> = Result.Failure(Error.UnavailableFeatureError)

    override suspend fun getChannelDetails(channelId: String): Result<ChatChannelDetailsDomainModel> = Result.Failure(Error.UnavailableFeatureError)

    /**
     * This is a shared flow with no replay and nothing emitting to it, so a collector suspends
     * indefinitely without receiving an event.
     */
    override val eventFlow: Flow<ChannelEventType> = MutableSharedFlow()

    /**
     * It starts as an empty map, so a collector receives one empty presence map and nothing
     * further from this class.
     */
    override val mattermostPresenceFlow: MutableStateFlow<Map<String, String>> = MutableStateFlow(HashMap())

    /**
     * The request calls are no-ops, so nothing arrives on the flows above in response to them.
     */
    override fun requestUserStatus() { }

    override fun requestChannelUpdate(channelIdToUpdate: String) { }

    override fun requestChannels(isForceUpdate: Boolean) { }

    override fun getMediaDirectoryPath(): String = ""

    /**
     * Drafts are discarded, so retrieveDraft returns null even straight after saveDraft for the
     * same channel.
     */
    override fun saveDraft(channelId: String, message: String) { }

    override fun retrieveDraft(channelId: String): String? { return null }

    override suspend fun getContacts(): Result<List<ChatUserDomainModel>> = Result.Failure(Error.UnavailableFeatureError)
    override fun getMattermostUserMappings(): List<MattermostToKazooUserMappingDomainModel> { return ArrayList() }

    /**
     * Unlike the other Result methods, pin and unpin return Result.Success() with no argument, so
     * a caller sees success although no channel state changes.
     */
    override suspend fun pin(channelIds: List<String>): Result<List<ChatChannelDomainModel>> { return Result.Success() }

    override suspend fun unpin(channelIds: List<String>): Result<List<ChatChannelDomainModel>> { return Result.Success() }

    override suspend fun isPinned(channelId: String): Boolean  {
        return false
    }

    override suspend fun isMediaFileExist(fileUri: String): Boolean {
        return false
    }

    /**
     * This returns null for every push, so chat pushes never produce notification info.
     */
    override suspend fun processChatPush(pushModel: ChatNotificationPushModel): ChatChannelNotificationInfo? = null

    override suspend fun createNewMediaFile(mimetype: String): Uri? {
        return null
    }

    override fun findChannelId(userId: String): String? = null

    override fun findChatUserId(userId: String): String? = null

    override suspend fun getContentUriFromFileUri(fileUri: Uri): Uri? = null

    override fun getMimeType(uri: Uri): String? = null
}

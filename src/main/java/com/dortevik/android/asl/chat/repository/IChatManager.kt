/*
 * Declares the chat feature's operations: channel management, message loading and sending, media
 * transfer, drafts, push handling and id lookups. It also exposes flows for state, events and
 * presence. Work that can fail comes back wrapped in Result, while checks and lookups return plain
 * or nullable values. EmptyChatManager implements it for when chat is unavailable.
 */
package com.dortevik.android.asl.chat.repository

import android.net.Uri
import com.dortevik.android.asl.chat.models.ChannelCreatedResultDomainModel
import com.dortevik.android.asl.chat.models.ChatChannelDetailsDomainModel
import com.dortevik.android.asl.chat.models.ChatChannelDomainModel
import com.dortevik.android.asl.chat.models.ChatEventType
import com.dortevik.android.asl.chat.models.ChatMediaRemoteDomainModel
import com.dortevik.android.asl.chat.models.ChatMessageDetailsDomain
import com.dortevik.android.asl.chat.models.ChatMessageDomainModel
import com.dortevik.android.asl.chat.models.ChatStateDomainModel
import com.dortevik.android.asl.chat.models.ChatUploadResultDataModel
import com.dortevik.android.asl.chat.models.ChatUserDomainModel
import com.dortevik.android.asl.chat.models.MattermostToKazooUserMappingDomainModel
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.events.ChatChannelNotificationInfo
import com.dortevik.android.asl.push.models.ChatNotificationPushModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface IChatManager {
    suspend fun init()
    /**
     * A StateFlow always holds a current ChatStateDomainModel, so new collectors get the latest
     * state immediately. isChatAvailable instead gives a one-off suspending answer.
     */
    val stateFlow: StateFlow<ChatStateDomainModel>
    suspend fun isChatAvailable(): Boolean
    suspend fun getUnreadCount(): Long

    suspend fun createNewChannel(title: String, contactIds: List<String>): Result<ChannelCreatedResultDomainModel>
    suspend fun deleteChannels(channelIds: List<String>): Result<Unit>
    /**
     * pin and unpin return a list of ChatChannelDomainModel inside Result, whereas isPinned
     * answers with a plain Boolean that has no error case.
     */
    suspend fun pin(channelIds: List<String>): Result<List<ChatChannelDomainModel>>
    suspend fun unpin(channelIds: List<String>): Result<List<ChatChannelDomainModel>>
    suspend fun isPinned(channelId: String): Boolean
    suspend fun markChannelsAsRead(channelIds: List<String>): Result<Unit>
    suspend fun markChannelAsUnread(channelId: String): Result<Unit>
    suspend fun getContacts(): Result<List<ChatUserDomainModel>>
    /**
     * Unlike getContacts, this is non-suspending and returns a plain list with no error case.
     */
    fun getMattermostUserMappings(): List<MattermostToKazooUserMappingDomainModel>
    suspend fun getChannelDetails(channelId: String): Result<ChatChannelDetailsDomainModel>

    suspend fun getMessagesForChannel(channelId: String): Result<List<ChatMessageDomainModel>>
    suspend fun getNextMessagesForChannel(channelId: String, beforePostId: String): Result<List<ChatMessageDomainModel>>
    suspend fun sendMessage(channelId: String, text: String, mediaIds: List<String>): Result<List<ChatMessageDomainModel>>
    suspend fun deleteMessages(messages: List<ChatMessageDomainModel>): Result<Unit>

    suspend fun uploadMedia(channelId: String, uri: Uri): Result<ChatUploadResultDataModel>
    suspend fun getThumbnail(mediaId: String): Result<ChatMediaRemoteDomainModel>
    suspend fun getFullMedia(mediaId: String): Result<ChatMediaRemoteDomainModel>
    suspend fun getMessageDetails(message: ChatMessageDomainModel): Result<ChatMessageDetailsDomain>

    /**
     * The type is a plain Flow rather than a StateFlow, so it promises no current value to a
     * collector that arrives late.
     */
    val eventFlow: Flow<ChatEventType>
    val mattermostPresenceFlow: Flow<Map<String, String>>

    fun getMediaDirectoryPath(): String

    /**
     * These three are non-suspending and return Unit, so a caller cannot await or read their
     * outcome from the call itself.
     */
    fun requestUserStatus()
    fun requestChannelUpdate(channelIdToUpdate: String)
    fun requestChannels(isForceUpdate: Boolean)

    /**
     * The result is nullable, so callers must handle a push that yields no notification info;
     * EmptyChatManager returns null for every push.
     */
    suspend fun processChatPush(pushModel: ChatNotificationPushModel): ChatChannelNotificationInfo?

    fun saveDraft(channelId: String, message: String)
    fun retrieveDraft(channelId: String): String?
    suspend fun isMediaFileExist(fileUri: String): Boolean

    /**
     * These calls return a nullable value rather than a Result, so a missing or failed answer
     * carries no error detail.
     */
    suspend fun createNewMediaFile(mimetype: String): Uri?
    fun findChannelId(userId: String): String?
    fun findChatUserId(userId: String): String?
    suspend fun getContentUriFromFileUri(fileUri: Uri): Uri?
    fun getMimeType(uri: Uri): String?
}

/*
 * Runs the signed-in account's chat against a Mattermost server and exposes it through state,
 * event and presence flows. init signs in once under a mutex and creates the web API manager.
 * Every server-backed operation goes through requireWebApi, so the first such call triggers
 * sign-in, and a null manager means the chat is unavailable. Channels live in
 * channelsCacheWithTimestamp, guarded by channelsCacheMutex. Changes are mirrored into storage and
 * pushed out by publishChannels as a Ready state plus a ChannelsUpdate event. Websocket callbacks
 * and pushes reread single channels through updateChannel, while drafts live in their own map and
 * are copied onto channels when those are built.
 */
package com.dortevik.android.asl.chat.repository

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.base.account.getAccountProperties
import com.dortevik.android.asl.chat.data.MattermostUserRepositoryImpl
import com.dortevik.android.asl.chat.data.models.MessageDraftDomainModel
import com.dortevik.android.asl.chat.data.models.NewChatChannelDomainModel
import com.dortevik.android.asl.chat.data.CHAT_CHANNEL_TYPE_DIRECT
import com.dortevik.android.asl.chat.events.ChatManagerRetryEvent
import com.dortevik.android.asl.chat.isChatsAvailable
import com.dortevik.android.asl.chat.models.ChannelCreatedResultDomainModel
import com.dortevik.android.asl.chat.models.ChannelEventType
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
import com.dortevik.android.asl.chat.models.MessageType
import com.dortevik.android.asl.chat.models.storage.ChannelStorageApiModel
import com.dortevik.android.asl.chat.models.web.MattermostCurrentUserCredentials
import com.dortevik.android.asl.chat.models.web.MattermostMediaFileApiModel
import com.dortevik.android.asl.chat.models.web.MattermostUserData
import com.dortevik.android.asl.chat.repository.web.MattermostWebApiManager
import com.dortevik.android.asl.contacts.data.extension.parser.ExtensionContactParser
import com.dortevik.android.asl.contacts.domain.extension.ExtensionManager
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.events.ChatChannelNotificationInfo
import com.dortevik.android.asl.managers.ModelStorageManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IFeatureManagerEmitter
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.network.ConnectivityManager
import com.dortevik.android.asl.push.models.ChatNotificationPushModel
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.messaging.Message
import com.dortevik.asl.main.mattermost.models.MMChannel
import com.dortevik.asl.main.mattermost.models.MMPost
import java.io.File
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import com.dortevik.android.asl.chat.repository.pin as pinChannels

/**
 * The chat of the current account on the Mattermost server ("mattermost_chat"). It signs in with
 * the Kazoo user mapping, keeps the channels of the user's team in memory (and their pinned state
 * and summary in the channels table), follows the server's websocket events and stores
 * downloaded media in its own folder.
 */
class MattermostChatManager(private val context: Context) : IChatManager, IManager,
    MattermostWebApiManager.EventListener {

    /**
     * With a SupervisorJob, one failing launched job does not cancel the others. onCleared cancels
     * the whole scope, and no background work runs after that.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    internal val userRepo: MattermostUserRepository = MattermostUserRepositoryImpl()

    /**
     * Serialises init so that concurrent first calls sign in only once. The webApiManager check
     * inside the lock makes later calls return at once.
     */
    private val initMutex = Mutex()
    /**
     * Set only by a successful init; getCurrentUserCredentials throws while it is null.
     */
    private var userData: MattermostUserData? = null
    /**
     * Null until init signs in and null again after onCleared. requireWebApi and publishChannels
     * use it as the signed-in flag.
     */
    private var webApiManager: MattermostWebApiManager? = null

    /** Guards channelsCacheWithTimestamp. */
    internal val channelsCacheMutex = Mutex()

    /** The channels by id, with their last message time. */
    internal val channelsCacheWithTimestamp: MutableMap<String, ChatChannelDomainModel> =
        Collections.synchronizedMap(LinkedHashMap())

    /** Drafts by channel id. */
    private val drafts: MutableMap<String, MessageDraftDomainModel> = ConcurrentHashMap()

    /** Chat users by Mattermost user id. */
    private var chatUsers: Map<String, ChatUserDomainModel> = emptyMap()

    /**
     * Starts Idle. init moves it to Unavailable or Initialized, and publishChannels moves it to
     * Ready with the sorted channels. A retry event moves Unavailable back to Idle.
     */
    private val _stateFlow = MutableStateFlow<ChatStateDomainModel>(ChatStateDomainModel.Idle)
    override val stateFlow: StateFlow<ChatStateDomainModel> = _stateFlow.asStateFlow()

    /**
     * No replay. extraBufferCapacity lets up to EVENT_BUFFER events wait for slow collectors
     * before emit suspends.
     */
    private val _eventFlow = MutableSharedFlow<ChatEventType>(extraBufferCapacity = EVENT_BUFFER)
    override val eventFlow: Flow<ChatEventType> = _eventFlow.asSharedFlow()

    /**
     * Presence by Mattermost user id. A full status snapshot replaces the map, and a single change
     * adds or overwrites one entry.
     */
    override val mattermostPresenceFlow: MutableStateFlow<Map<String, String>> = MutableStateFlow(HashMap())

    /**
     * Managers are looked up on every access, not kept, so each call reaches whatever instance the
     * service manager currently holds.
     */
    private val serviceManager get() = ServiceManager.getInstance()

    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager

    private val extensionManager: ExtensionManager
        get() = serviceManager.getManager("extension_manager") as ExtensionManager

    private val featureManager: IFeatureManagerEmitter
        get() = serviceManager.getManagerV2("feature_manager") as IFeatureManagerEmitter

    private val storageManager: ModelStorageManager
        get() = serviceManager.getManager("model_storage") as ModelStorageManager

    /**
     * Registration is checked first because EventBus throws when an already registered subscriber
     * registers again.
     */
    init {
        // The blackhole websocket asks for a new attempt when the chat could not start.
        if (!serviceManager.eventBus.isRegistered(this)) {
            serviceManager.eventBus.register(this)
        }
    }

    /**
     * Signs in once: reads the user mapping and team, opens the websocket and loads the drafts.
     * Without chats in the app config, or without a mapping for the user, the chat is Unavailable.
     */
    override suspend fun init() {
        initMutex.withLock {
            if (webApiManager != null) {
                return
            }
            // Properties are null when the account lacks any of them. The chat is then treated as
            // unavailable, the same as with no mapping.
            val properties = accountManager.currentAccount.getAccountProperties()
            val data = if (isChatsAvailable() && properties != null) {
                // The mapping is read for the Kazoo account and matched by the Kazoo user id.
                userRepo.getUserData(properties.accountId, properties.ownerId)
            } else {
                null
            }
            // An empty user id counts as no mapping. The state goes to Unavailable and
            // webApiManager stays null, so the next call of init tries again.
            if (data == null || data.currentUserCredentials.userId.isEmpty()) {
                ASLog.w("$LOG_TAG init: the chat is not available for this user")
                _stateFlow.value = ChatStateDomainModel.Unavailable
                featureManager.enableChat(false)
                return
            }
            userData = data
            val connectivityManager = serviceManager.getManagerV2("connectivityManager") as ConnectivityManager
            // The auth interceptors are spread into a new array. The manager reports back through
            // this class's EventListener methods, with PING_INTERVAL_MS (30 000 ms) as its ping
            // interval, and the websocket connects right away.
            webApiManager = MattermostWebApiManager(
                arrayOf(*data.authInterceptors),
                connectivityManager.connectivityStateFlow,
                this,
                PING_INTERVAL_MS
            ).also { it.connectToWebSocket() }
            // Built once per sign-in from the mappings. Users met later outside the mappings are
            // added by getChatUser.
            chatUsers = loadChatUsers()
            val credentials = data.currentUserCredentials
            // Server drafts without a channel id are dropped. When a channel has several drafts,
            // the later one in the list overwrites the earlier.
            userRepo.getUserMMDrafts(credentials.userId, credentials.teamId).forEach { draft ->
                draft.channelId?.let { drafts[it] = draft }
            }
            _stateFlow.value = ChatStateDomainModel.Initialized
            // The chats entry of the home screen follows whether the user can chat.
            featureManager.enableChat(true)
        }
    }

    /**
     * Triggers sign-in when needed; true only when init produced a web API manager.
     */
    override suspend fun isChatAvailable(): Boolean {
        init()
        return webApiManager != null
    }

    /**
     * Counts only channels already in memory, so it is zero until channels are loaded.
     */
    override suspend fun getUnreadCount(): Long = channelsCacheMutex.withLock {
        channelsCacheWithTimestamp.values.sumOf { it.unreadCount }
    }

    override suspend fun createNewChannel(title: String, contactIds: List<String>): Result<ChannelCreatedResultDomainModel> {
        // Like every server-backed operation here, it signs in first if needed and fails with
        // UnavailableFeatureError when the chat is not available.
        val webApi = requireWebApi() ?: return Result.Failure(Error.UnavailableFeatureError)
        // Example: contacts [a, b] for signed-in user u give members [a, b, u]. If u is also
        // passed in contactIds, distinct removes the duplicate.
        val newChannel = NewChatChannelDomainModel(
            displayName = title,
            // Channel names must be unique within the team.
            mattermostName = UUID.randomUUID().toString().replace("-", ""),
            // The signed-in user is a member too: two members make a direct chat, more a group.
            members = (contactIds + getCurrentUserCredentials().userId).distinct()
        )
        val channel = webApi.createNewChannel(getCurrentUserCredentials(), newChannel)
        // A null channel, or one without an id, is a GenericError. On success the new channel is
        // read back through updateChannel, so it enters the cache and is published before the
        // result returns.
        val channelId = channel?.id ?: return Result.Failure(Error.GenericError)
        updateChannel(channelId)
        return Result.Success(
            ChannelCreatedResultDomainModel(
                channelId,
                channel.displayName.orEmpty(),
                channel.type == CHAT_CHANNEL_TYPE_DIRECT
            )
        )
    }

    override suspend fun deleteChannels(channelIds: List<String>): Result<Unit> {
        val webApi = requireWebApi() ?: return Result.Failure(Error.UnavailableFeatureError)
        // Channels are deleted one by one. A failed deletion does not stop the rest; it only
        // leaves that channel in memory and turns the result into IOError.
        var allDeleted = true
        channelIds.forEach { channelId ->
            if (webApi.deleteChannel(channelId)) {
                removeChannel(channelId)
            } else {
                allDeleted = false
            }
        }
        // Published once after the loop, also when some deletions failed.
        publishChannels()
        return if (allDeleted) Result.Success(Unit) else Result.Failure(Error.IOError)
    }

    /**
     * The imported pin extension does the work, and the channels are published after it returns,
     * whatever its result.
     */
    override suspend fun pin(channelIds: List<String>): Result<List<ChatChannelDomainModel>> =
        pinChannels(channelIds).also { publishChannels() }

    override suspend fun unpin(channelIds: List<String>): Result<List<ChatChannelDomainModel>> {
        // Only cached channels that are pinned change. With pinnedTimestamp back at 0, they drop
        // into last-message order in getSortedChannels.
        channelsCacheMutex.withLock {
            channelIds.mapNotNull { channelsCacheWithTimestamp[it] }
                .filter { it.isPinned }
                .forEach {
                    it.isPinned = false
                    it.pinnedTimestamp = 0
                    storeChannelInPersistentCache(it)
                }
        }
        publishChannels()
        // getSortedChannels takes channelsCacheMutex itself, so it has to run after the withLock
        // block above; a coroutine Mutex is not reentrant.
        return Result.Success(getSortedChannels())
    }

    override suspend fun isPinned(channelId: String): Boolean = channelsCacheMutex.withLock {
        channelsCacheWithTimestamp[channelId]?.isPinned == true
    }

    override suspend fun markChannelsAsRead(channelIds: List<String>): Result<Unit> {
        val webApi = requireWebApi() ?: return Result.Failure(Error.UnavailableFeatureError)
        return try {
            // Channels are marked one by one. The first exception ends the loop and returns the
            // handled error; channels marked before it stay marked, and nothing is published.
            channelIds.forEach { channelId ->
                markJob(webApi, channelId)
                channelsCacheMutex.withLock {
                    channelsCacheWithTimestamp[channelId]?.let {
                        it.unreadCount = 0
                        storeChannelInPersistentCache(it)
                    }
                }
            }
            publishChannels()
            Result.Success(Unit)
        } catch (exception: Exception) {
            Result.Failure(ExceptionHandler.handle(exception))
        }
    }

    /** The channel becomes unread from its latest post on. */
    override suspend fun markChannelAsUnread(channelId: String): Result<Unit> {
        val webApi = requireWebApi() ?: return Result.Failure(Error.UnavailableFeatureError)
        // Asks for a single post, which is the newest because the server lists the newest first. A
        // failed read passes its error on, and a channel with no posts gives IncorrectDataError.
        val lastPostId = when (val posts = webApi.getPostsForChannel(channelId, null, 1)) {
            is Result.Success -> posts.data?.order?.firstOrNull()
            is Result.Failure -> return Result.Failure(posts.error)
        } ?: return Result.Failure(Error.IncorrectDataError)
        // The channel is reread even when marking failed, and the server's result is returned as
        // it is.
        val result = webApi.markChannelAsUnread(getCurrentUserCredentials().userId, lastPostId)
        updateChannel(channelId)
        return result
    }

    /** Every mapped user except the current one. */
    override suspend fun getContacts(): Result<List<ChatUserDomainModel>> {
        // Called only for its sign-in step; the users themselves come from chatUsers, filled by
        // init.
        requireWebApi() ?: return Result.Failure(Error.UnavailableFeatureError)
        val currentUserId = getCurrentUserCredentials().userId
        return Result.Success(chatUsers.values.filter { it.chatUserId != currentUserId })
    }

    override fun getMattermostUserMappings(): List<MattermostToKazooUserMappingDomainModel> =
        userData?.userMappings.orEmpty().mapNotNull {
            val kazooUserId = it.kazooUserId ?: return@mapNotNull null
            val mattermostUserId = it.mattermostUserId ?: return@mapNotNull null
            MattermostToKazooUserMappingDomainModel(kazooUserId, mattermostUserId)
        }

    override suspend fun getChannelDetails(channelId: String): Result<ChatChannelDetailsDomainModel> {
        val webApi = requireWebApi() ?: return Result.Failure(Error.UnavailableFeatureError)
        val channel = webApi.getChannel(channelId) ?: return Result.Failure(Error.IncorrectDataError)
        // Members whose user id is null, or whose user cannot be found locally or on the server,
        // are left out.
        val users = webApi.getChannelMembers(channelId).mapNotNull { member -> member.userId?.let { getChatUser(it) } }
        return Result.Success(
            ChatChannelDetailsDomainModel(
                channelId,
                getDisplayName(channel, users),
                getCurrentUserCredentials().userId,
                users
            )
        )
    }

    override suspend fun getMessagesForChannel(channelId: String): Result<List<ChatMessageDomainModel>> =
        getMessages(channelId, null)

    override suspend fun getNextMessagesForChannel(channelId: String, beforePostId: String): Result<List<ChatMessageDomainModel>> =
        getMessages(channelId, beforePostId)

    override suspend fun sendMessage(channelId: String, text: String, mediaIds: List<String>): Result<List<ChatMessageDomainModel>> {
        val webApi = requireWebApi() ?: return Result.Failure(Error.UnavailableFeatureError)
        val post = webApi.postMessageToChannel(channelId, text, mediaIds)
        // A failed post comes back empty, without an id.
        val message = post.toMessage() ?: return Result.Failure(Error.IOError)
        // After a successful post the channel is reread, so its last message, time and unread
        // count update.
        updateChannel(channelId)
        return Result.Success(listOf(message))
    }

    override suspend fun deleteMessages(messages: List<ChatMessageDomainModel>): Result<Unit> {
        val webApi = requireWebApi() ?: return Result.Failure(Error.UnavailableFeatureError)
        // map runs every delete before all checks the results, so one failure does not stop the
        // remaining deletions.
        val allDeleted = messages.map { webApi.deletePost(it.id) }.all { it }
        // Each affected channel is reread once, whether or not its posts were deleted.
        messages.map { it.channelId }.distinct().forEach { updateChannel(it) }
        return if (allDeleted) Result.Success(Unit) else Result.Failure(Error.IOError)
    }

    override suspend fun uploadMedia(channelId: String, uri: Uri): Result<ChatUploadResultDataModel> {
        val webApi = requireWebApi() ?: return Result.Failure(Error.UnavailableFeatureError)
        // May be null. The upload then goes without a type, and the result holds an empty MIME
        // type.
        val mimetype = getMimeType(uri)
        // A URI the resolver cannot open gives NoFile. Otherwise the whole file is read into
        // memory on the IO dispatcher.
        val data = withContext(Dispatchers.IO) {
            context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
        } ?: return Result.Failure(MattermostMediaError.NoFile)
        // The local id is the last path segment without its extension, e.g. a URI ending in
        // IMG_12.jpg gives IMG_12. A URI with no path segment gets a random UUID.
        val localMediaId = uri.lastPathSegment?.substringBeforeLast('.') ?: UUID.randomUUID().toString()
        val fileId = webApi.uploadMediaFile(channelId, localMediaId, mimetype, data)
        // An empty file id from the server means the upload failed.
        return if (fileId.isEmpty()) {
            Result.Failure(Error.IOError)
        } else {
            Result.Success(ChatUploadResultDataModel(fileId, mimetype.orEmpty()))
        }
    }

    override suspend fun getThumbnail(mediaId: String): Result<ChatMediaRemoteDomainModel> {
        val webApi = requireWebApi() ?: return Result.Failure(Error.UnavailableFeatureError)
        // The thumbnail is stored under the media id plus _thumb, so it does not overwrite the
        // full file stored under the bare id. Both results carry the bare media id.
        return saveMedia(mediaId + THUMBNAIL_SUFFIX, mediaId, webApi.downloadThumbnail(mediaId))
    }

    override suspend fun getFullMedia(mediaId: String): Result<ChatMediaRemoteDomainModel> {
        val webApi = requireWebApi() ?: return Result.Failure(Error.UnavailableFeatureError)
        return saveMedia(mediaId, mediaId, webApi.downloadFullMedia(mediaId))
    }

    /** The recipients are the channel's other members. */
    override suspend fun getMessageDetails(message: ChatMessageDomainModel): Result<ChatMessageDetailsDomain> {
        val webApi = requireWebApi() ?: return Result.Failure(Error.UnavailableFeatureError)
        // The message's own sender is used when present, otherwise it is looked up by the sender
        // id. An unknown poster fails with IncorrectDataError.
        val poster = message.sender ?: getChatUser(message.senderChatUserId)
            ?: return Result.Failure(Error.IncorrectDataError)
        // Recipients are the members other than the poster whose users can be resolved.
        val recipients = webApi.getChannelMembers(message.channelId)
            .mapNotNull { member -> member.userId?.takeIf { it != poster.chatUserId }?.let { getChatUser(it) } }
        return Result.Success(
            ChatMessageDetailsDomain(
                message.id,
                message.channelId,
                if (message.mediaId.isNullOrEmpty()) MessageType.TEXT else MessageType.MEDIA,
                poster,
                recipients,
                message.createdAt
            )
        )
    }

    /**
     * mkdirs runs on every call, so the folder exists before any file is made in it; it does
     * nothing when the folder is already there.
     */
    override fun getMediaDirectoryPath(): String =
        File(context.filesDir, MEDIA_DIRECTORY).apply { mkdirs() }.absolutePath

    override fun requestUserStatus() {
        webApiManager?.requestUserStatus()
    }

    override fun requestChannelUpdate(channelIdToUpdate: String) {
        // Runs in the background, and nothing happens when the chat is unavailable.
        coroutineScope.launch {
            if (requireWebApi() != null) {
                updateChannel(channelIdToUpdate)
            }
        }
    }

    /**
     * Without a forced update the channels in memory are published again when there are any.
     */
    override fun requestChannels(isForceUpdate: Boolean) {
        coroutineScope.launch {
            requireWebApi() ?: return@launch
            val hasChannels = channelsCacheMutex.withLock { channelsCacheWithTimestamp.isNotEmpty() }
            // When forced, or when memory holds no channels, the channels are reloaded from the
            // server; either way they are then published.
            if (isForceUpdate || !hasChannels) {
                loadChannels()
            }
            publishChannels()
        }
    }

    override suspend fun processChatPush(pushModel: ChatNotificationPushModel): ChatChannelNotificationInfo? {
        // A push without a channel id, an unavailable chat, or a channel the server no longer has
        // gives null, so no notification info is built.
        val channelId = pushModel.channelId ?: return null
        requireWebApi() ?: return null
        val channel = updateChannel(channelId) ?: return null
        return ChatChannelNotificationInfo(
            channel.id,
            channel.displayName,
            channel.lastSender?.userName,
            channel.isDirectChannel,
            channel.lastText
        )
    }

    /** An empty message removes the draft. */
    override fun saveDraft(channelId: String, message: String) {
        // Without a signed-in user the draft is neither kept nor saved.
        val credentials = userData?.currentUserCredentials ?: return
        val now = System.currentTimeMillis()
        // createAt keeps the time of the channel's first saved draft, while updateAt is always the
        // current time.
        val draft = MessageDraftDomainModel(
            createAt = drafts[channelId]?.createAt ?: now,
            updateAt = now,
            userId = credentials.userId,
            channelId = channelId,
            message = message
        )
        // The map changes at once, so retrieveDraft sees the new text right away. The save and the
        // copy onto the cached channel happen later in the background.
        if (message.isEmpty()) drafts.remove(channelId) else drafts[channelId] = draft
        coroutineScope.launch {
            saveDraft(message, channelId, draft)
            channelsCacheMutex.withLock {
                // After the save, the cached channel gets the map's current draft, or null when
                // the message was empty.
                channelsCacheWithTimestamp[channelId]?.draft = drafts[channelId]
            }
        }
    }

    override fun retrieveDraft(channelId: String): String? = drafts[channelId]?.message

    /**
     * True only for a URI with a path whose file exists; a URI without a path gives false.
     */
    override suspend fun isMediaFileExist(fileUri: String): Boolean =
        Uri.parse(fileUri).path?.let { File(it).exists() } == true

    override suspend fun createNewMediaFile(mimetype: String): Uri? {
        // The extension comes from the MIME type when Android knows it, e.g. image/jpeg gives
        // .jpg. An unknown type gives a name with no extension.
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimetype)
        val name = UUID.randomUUID().toString() + (extension?.let { ".$it" } ?: "")
        val file = File(getMediaDirectoryPath(), name)
        return withContext(Dispatchers.IO) {
            // createNewFile returns false when the file already exists, and then no URI is
            // returned.
            if (file.createNewFile()) Uri.fromFile(file) else null
        }
    }

    /** The direct channel with the user of this Kazoo id. */
    override fun findChannelId(userId: String): String? {
        val chatUserId = findChatUserId(userId) ?: return null
        // The values are copied while holding the synchronized map's own lock, which iterating its
        // views needs. This method does not suspend, so it cannot take channelsCacheMutex.
        return synchronized(channelsCacheWithTimestamp) { channelsCacheWithTimestamp.values.toList() }
            .firstOrNull { it.isDirectChannel && it.recipientId == chatUserId }?.id
    }

    /**
     * Maps a Kazoo user id to a Mattermost user id through the mappings; the first match wins.
     */
    override fun findChatUserId(userId: String): String? =
        userData?.userMappings?.firstOrNull { it.kazooUserId == userId }?.mattermostUserId

    override suspend fun getContentUriFromFileUri(fileUri: Uri): Uri? {
        val file = fileUri.path?.let { File(it) } ?: return null
        // A missing or unreadable file gives null before FileProvider is asked.
        if (!file.exists() || !file.canRead()) {
            return null
        }
        return try {
            // FileProvider throws IllegalArgumentException for a file outside the paths configured
            // for the authority, or for an authority it cannot find. Both cases give null.
            FileProvider.getUriForFile(context.applicationContext, FILE_PROVIDER_AUTHORITY, file)
        } catch (exception: IllegalArgumentException) {
            ASLog.e("$LOG_TAG getContentUriFromFileUri: $file is outside the provider paths", exception)
            null
        }
    }

    /**
     * The content resolver's type comes first. For URIs it has no type for, the type falls back to
     * the extension in the URI string.
     */
    override fun getMimeType(uri: Uri): String? =
        context.contentResolver.getType(uri)
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))

    /**
     * Websocket callback: the channel's unread count is set to 0 and stored locally without a
     * server call. Then the view event and the channels are published.
     */
    override fun onChannelViewed(channelId: String) {
        coroutineScope.launch {
            channelsCacheMutex.withLock {
                channelsCacheWithTimestamp[channelId]?.let {
                    it.unreadCount = 0
                    storeChannelInPersistentCache(it)
                }
            }
            _eventFlow.emit(ChannelEventType.ChannelViewed(channelId))
            publishChannels()
        }
    }

    override fun onChannelUpdated(channelId: String) {
        coroutineScope.launch {
            _eventFlow.emit(ChannelEventType.ChannelUpdated(channelId))
            // The event goes out before the reread, so collectors can see it while the cache still
            // holds the old channel.
            updateChannel(channelId)
        }
    }

    /**
     * Updated posts only produce an event; the channel list is not reread.
     */
    override fun onPostsUpdated(channelId: String) {
        coroutineScope.launch {
            _eventFlow.emit(ChannelEventType.PostsUpdated(channelId))
        }
    }

    override fun onChannelDeleted(channelId: String) {
        coroutineScope.launch {
            // Removal from memory and storage comes before the event, so anyone reading the
            // channels after it no longer finds the channel.
            removeChannel(channelId)
            _eventFlow.emit(ChannelEventType.ChannelDeleted(channelId))
            publishChannels()
        }
    }

    override fun onUserStatus(userStatus: Map<String, String>) {
        // A snapshot replaces every status at once.
        mattermostPresenceFlow.value = userStatus
    }

    override fun onUserStatusChange(userId: String, status: String) {
        // The plus creates a new map. The StateFlow emits because the new value no longer equals
        // the old one.
        mattermostPresenceFlow.value = mattermostPresenceFlow.value + (userId to status)
    }

    @Subscribe
    fun onChatManagerRetryEvent(event: ChatManagerRetryEvent) {
        // Only an unavailable chat is retried. Setting Idle comes first, and the forced reload's
        // requireWebApi runs init again because webApiManager is still null.
        if (_stateFlow.value == ChatStateDomainModel.Unavailable) {
            _stateFlow.value = ChatStateDomainModel.Idle
            requestChannels(isForceUpdate = true)
        }
    }

    override fun onCleared() {
        if (serviceManager.eventBus.isRegistered(this)) {
            serviceManager.eventBus.unregister(this)
        }
        // Disconnects before dropping the reference. Cancelling the scope then ends every running
        // background job of this manager.
        webApiManager?.disconnectWebSocket()
        webApiManager = null
        coroutineScope.cancel()
    }

    /**
     * Throws IllegalStateException while userData is null. In this class it is reached only once
     * the web API manager exists, and init sets that after userData.
     */
    internal fun getCurrentUserCredentials(): MattermostCurrentUserCredentials =
        checkNotNull(userData?.currentUserCredentials) { "The chat is not signed in" }

    /**
     * Counts without taking channelsCacheMutex, so it can run inside a block that already holds
     * it.
     */
    internal fun getPinnedChannelsCount(): Int =
        channelsCacheWithTimestamp.values.count { it.isPinned }

    /**
     * Wall-clock milliseconds, so the most recent pin gets the largest value and sorts first.
     */
    internal fun getPinnedTime(): Long = System.currentTimeMillis()

    /**
     * Called after unread, pin and reload changes, so loadChannels can restore each channel's
     * pinned state from storage.
     */
    internal fun storeChannelInPersistentCache(channel: ChatChannelDomainModel) {
        storageManager.storeData(ChannelStorageApiModel(channel))
    }

    /** Pinned channels first, the latest pinned on top; then the latest message first. */
    internal suspend fun getSortedChannels(): List<ChatChannelDomainModel> = channelsCacheMutex.withLock {
        // Example: pinned A at time 200, pinned B at 100 and unpinned C with last message 500 sort
        // as A, B, C. Among unpinned channels pinnedTimestamp is 0, so the last message time
        // decides.
        channelsCacheWithTimestamp.values.sortedWith(
            compareByDescending<ChatChannelDomainModel> { it.isPinned }
                .thenByDescending { it.pinnedTimestamp }
                .thenByDescending { it.lastMessageTs }
        )
    }

    /**
     * init returns at once when already signed in; a null result means the chat is unavailable.
     */
    private suspend fun requireWebApi(): MattermostWebApiManager? {
        init()
        return webApiManager
    }

    private suspend fun publishChannels() {
        // Nothing is published before sign-in or after onCleared, so an Unavailable state is never
        // replaced by Ready.
        if (webApiManager == null) {
            return
        }
        _stateFlow.value = ChatStateDomainModel.Ready(getSortedChannels())
        _eventFlow.emit(ChatEventType.ChannelsUpdate)
    }

    private suspend fun loadChannels() {
        val webApi = webApiManager ?: return
        val credentials = getCurrentUserCredentials()
        // Stored rows give back each channel's pinned state and pinned time by channel id;
        // everything else comes from the server.
        val stored = storageManager.getCollection(ChannelStorageApiModel.newEmptyModel())
            .filterIsInstance<ChannelStorageApiModel>()
            .associateBy { it.channelId }
        // Channels with a non-zero deleteAt are skipped. Each kept channel costs member, post and
        // unread-count requests in buildChannel.
        val channels = webApi.getChannelsForTeamForUser(credentials.userId, credentials.teamId)
            .filter { (it.deleteAt ?: 0L) == 0L }
            .mapNotNull { channel ->
                val storedChannel = channel.id?.let { stored[it] }
                buildChannel(webApi, channel, storedChannel?.isPinned == true, storedChannel?.pinnedTimestamp ?: 0L)
            }
        // The cache is cleared and refilled under one lock, so readers never see a half-loaded
        // list. Channels gone from the server drop out of memory.
        channelsCacheMutex.withLock {
            channelsCacheWithTimestamp.clear()
            channels.forEach {
                channelsCacheWithTimestamp[it.id] = it
                storeChannelInPersistentCache(it)
            }
        }
    }

    /**
     * Reads the channel again from the server, keeping its pinned state, and publishes the
     * channels. Null when the server no longer has it.
     */
    private suspend fun updateChannel(channelId: String): ChatChannelDomainModel? {
        val webApi = webApiManager ?: return null
        val mmChannel = webApi.getChannel(channelId)
        // A missing channel, or one with a non-zero deleteAt, gives null and leaves the cache
        // unchanged.
        if (mmChannel == null || (mmChannel.deleteAt ?: 0L) != 0L) {
            return null
        }
        // Pinned state comes from the cached copy. The lock is released during buildChannel's
        // server requests and taken again to store the result.
        val cached = channelsCacheMutex.withLock { channelsCacheWithTimestamp[channelId] }
        val channel = buildChannel(webApi, mmChannel, cached?.isPinned == true, cached?.pinnedTimestamp ?: 0L)
            ?: return null
        channelsCacheMutex.withLock {
            channelsCacheWithTimestamp[channelId] = channel
            storeChannelInPersistentCache(channel)
        }
        // Every successful reread publishes the whole sorted list.
        publishChannels()
        return channel
    }

    private suspend fun removeChannel(channelId: String) {
        channelsCacheMutex.withLock {
            // The stored row is deleted only when the channel was in memory.
            channelsCacheWithTimestamp.remove(channelId)?.let {
                storageManager.deleteData(ChannelStorageApiModel(it))
            }
        }
    }

    private fun buildChannel(
        webApi: MattermostWebApiManager,
        channel: MMChannel,
        isPinned: Boolean,
        pinnedTimestamp: Long,
    ): ChatChannelDomainModel? {
        val channelId = channel.id ?: return null
        val currentUserId = getCurrentUserCredentials().userId
        // Members whose user id is null or cannot be resolved are dropped, and membersCount counts
        // only the rest.
        val members = webApi.getChannelMembers(channelId).mapNotNull { member -> member.userId?.let { getChatUser(it) } }
        val isDirect = channel.type == CHAT_CHANNEL_TYPE_DIRECT
        // In a direct channel the recipient is the first resolved member who is not the current
        // user. It is null when no such member resolves.
        val recipient = if (isDirect) members.firstOrNull { it.chatUserId != currentUserId } else null
        // A failed post read is treated like an empty channel, with no last post.
        val lastPost = (webApi.getPostsForChannel(channelId, null, 1) as? Result.Success)?.data?.let { list ->
            list.order?.firstOrNull()?.let { list.posts?.get(it) }
        }
        val lastSender = lastPost?.userId?.let { getChatUser(it) }
        // UNREAD_COUNT_INVALID from the server becomes 0 unread. lastMessageTs falls back from the
        // post time to the channel's lastPostAt, then to 0, and the draft is whatever the drafts
        // map holds now.
        val unreadCount = webApi.getChannelUnreadCount(channelId, currentUserId)
        return ChatChannelDomainModel(
            id = channelId,
            isDirectChannel = isDirect,
            displayName = getDisplayName(channel, members),
            lastText = lastPost?.message.orEmpty(),
            lastMedia = lastPost?.fileIds?.firstOrNull().orEmpty(),
            lastSender = lastSender,
            lastMessageTs = lastPost?.createAt ?: channel.lastPostAt ?: 0L,
            lastMessageDirection = when {
                // Without a last post the direction is UNKNOWN, and a post by the current user is
                // OUTBOUND.
                lastPost == null -> Message.Direction.UNKNOWN
                lastPost.userId == currentUserId -> Message.Direction.OUTBOUND
                else -> Message.Direction.INBOUND
            },
            unreadCount = if (unreadCount == MattermostWebApiManager.UNREAD_COUNT_INVALID) 0 else unreadCount,
            recipient = recipient,
            draft = drafts[channelId],
            isPinned = isPinned,
            pinnedTimestamp = pinnedTimestamp,
            membersCount = members.size,
            members = members
        )
    }

    /** A direct channel is named after the other user; other channels keep their own name. */
    private fun getDisplayName(channel: MMChannel, members: List<ChatUserDomainModel>): String {
        // If no other member resolves, or their name is empty, the direct channel falls back to
        // its display name, then its name, then an empty string.
        if (channel.type == CHAT_CHANNEL_TYPE_DIRECT) {
            val currentUserId = userData?.currentUserCredentials?.userId
            members.firstOrNull { it.chatUserId != currentUserId }?.userName
                ?.takeIf { it.isNotEmpty() }
                ?.let { return it }
        }
        return channel.displayName ?: channel.name.orEmpty()
    }

    private suspend fun getMessages(channelId: String, beforePostId: String?): Result<List<ChatMessageDomainModel>> {
        val webApi = requireWebApi() ?: return Result.Failure(Error.UnavailableFeatureError)
        // A null beforePostId gives the newest page, and a post id pages back from that post,
        // MESSAGES_PAGE_SIZE (30) posts at a time.
        return when (val result = webApi.getPostsForChannel(channelId, beforePostId, MESSAGES_PAGE_SIZE)) {
            is Result.Success -> {
                val list = result.data
                // The server lists the newest post first; the messages go oldest first.
                val messages = list?.order.orEmpty().reversed()
                    .mapNotNull { list?.posts?.get(it)?.toMessage() }
                Result.Success(messages)
            }

            is Result.Failure -> Result.Failure(result.error)
        }
    }

    private fun MMPost.toMessage(): ChatMessageDomainModel? {
        // A post without an id is dropped. Missing times become 0, and only the first file id is
        // kept as the media.
        val postId = id ?: return null
        return ChatMessageDomainModel(
            id = postId,
            channelId = channelId.orEmpty(),
            chatCurrentUserId = getCurrentUserCredentials().userId,
            sender = userId?.let { getChatUser(it) },
            createdAt = createAt ?: 0L,
            updatedAt = updateAt ?: 0L,
            deletedAt = deleteAt ?: 0L,
            text = message.orEmpty(),
            mediaId = fileIds?.firstOrNull()
        )
    }

    /**
     * A mapped user takes the name, number and picture of the Kazoo extension of the same user;
     * a Mattermost user without a mapping is read from the server.
     */
    private fun getChatUser(chatUserId: String): ChatUserDomainModel? {
        // Mapped users and users resolved earlier are answered from memory; any other user costs a
        // server request.
        chatUsers[chatUserId]?.let { return it }
        val user = webApiManager?.getUserData(chatUserId) ?: return null
        // First and last names are joined by a space. Example: only lastName "Ng" gives "Ng", and
        // with neither the username is used.
        val name = listOfNotNull(user.firstName, user.lastName).joinToString(" ").trim()
            .ifEmpty { user.username.orEmpty() }
        // A user outside the mappings has no Kazoo id or extension. The result is added to
        // chatUsers, so later lookups skip the server; a failed lookup is not kept.
        return ChatUserDomainModel(
            kazooUserId = "",
            chatUserId = chatUserId,
            extension = "",
            userName = name,
            avatarUrl = null,
            contact = Contact.Extension(name = name)
        ).also { chatUsers = chatUsers + (chatUserId to it) }
    }

    private fun loadChatUsers(): Map<String, ChatUserDomainModel> {
        val account = accountManager.currentAccount ?: return emptyMap()
        // Extensions are keyed by their user id; when two share an id, the later one wins.
        val extensions = extensionManager.getExtensionsLocal(account).associate {
            it.userId to ExtensionContactParser.parse(it)
        }
        // A mapping without a matching extension still yields a user. That user has an empty name
        // and extension and a contact holding only the Kazoo user id.
        return getMattermostUserMappings().associate { mapping ->
            val extension = extensions[mapping.kazooUserId]
            mapping.mattermostUserId to ChatUserDomainModel(
                kazooUserId = mapping.kazooUserId,
                chatUserId = mapping.mattermostUserId,
                extension = extension?.extension.orEmpty(),
                userName = extension?.name.orEmpty(),
                avatarUrl = extension?.avatarUrl,
                contact = extension ?: Contact.Extension(userId = mapping.kazooUserId)
            )
        }
    }

    /** Writes the downloaded data to the media folder; no data means no file. */
    private suspend fun saveMedia(
        fileName: String,
        mediaId: String,
        media: MattermostMediaFileApiModel
    ): Result<ChatMediaRemoteDomainModel> {
        // An empty download counts as no file.
        if (media.data.isEmpty()) {
            return Result.Failure(MattermostMediaError.NoFile)
        }
        // A MIME type Android cannot map to an extension gives WrongMimeType, and no file is
        // written.
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(media.mimeType)
            ?: return Result.Failure(MattermostMediaError.WrongMimeType)
        // Example: media id abc of type image/png is stored as abc.png and its thumbnail as
        // abc_thumb.png. An existing file with that name is overwritten.
        val file = File(getMediaDirectoryPath(), "$fileName.$extension")
        return try {
            // Write errors are logged and returned as the handled error instead of being thrown.
            withContext(Dispatchers.IO) { file.writeBytes(media.data) }
            Result.Success(ChatMediaRemoteDomainModel(mediaId, media.mimeType, Uri.fromFile(file)))
        } catch (exception: Exception) {
            ASLog.e("$LOG_TAG saveMedia: could not write $file", exception)
            Result.Failure(ExceptionHandler.handle(exception))
        }
    }

    private companion object {
        const val LOG_TAG = "MattermostChatManager:"
        /**
         * Passed to the web API manager as its ping interval, 30 seconds.
         */
        const val PING_INTERVAL_MS = 30_000L
        /**
         * Number of events that can wait unconsumed in eventFlow's buffer.
         */
        const val EVENT_BUFFER = 16
        /**
         * Number of posts fetched per page by getMessages.
         */
        const val MESSAGES_PAGE_SIZE = 30
        const val MEDIA_DIRECTORY = "chat_media"
        const val THUMBNAIL_SUFFIX = "_thumb"
        /**
         * Has to match a FileProvider authority declared for the app. Otherwise getUriForFile
         * throws, and getContentUriFromFileUri returns null.
         */
        const val FILE_PROVIDER_AUTHORITY = "com.dortevik.office2.provider"
    }
}

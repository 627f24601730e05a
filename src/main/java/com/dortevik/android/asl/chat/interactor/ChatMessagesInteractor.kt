/*
 * Connects a message-thread screen to the chat manager: it finds a chat channel for the requested
 * recipients, loads and pages its posts, resolves recipients, caches extensions, fetches
 * thumbnails, and handles mark-as-read, delete and pin or unpin. Results go out through flows:
 * threadState holds the open channel, messagesChangedEvent and pinUnpinThreadsResult carry one-off
 * events, and thumbnailList builds up the fetched media. From construction until clear() cancels
 * the scope, a coroutine on the IO dispatcher watches chatManager.eventFlow. It reacts only to
 * events for the channel held in threadState, so requestThread must set that state first.
 */
package com.dortevik.android.asl.chat.interactor

import android.net.Uri

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.chat.models.ChannelEventType
import com.dortevik.android.asl.chat.models.ChatChannelDomainModel
import com.dortevik.android.asl.chat.models.ChatError
import com.dortevik.android.asl.chat.models.ChatEventType
import com.dortevik.android.asl.chat.models.ChatMediaRemoteDomainModel
import com.dortevik.android.asl.chat.models.ChatMessageDomainModel
import com.dortevik.android.asl.chat.models.ChatStateDomainModel
import com.dortevik.android.asl.chat.repository.IChatManager
import com.dortevik.android.asl.contacts.data.extension.parser.ExtensionContactParser
import com.dortevik.android.asl.contacts.domain.extension.ExtensionManager
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.events.PinUnpinThreadsResultEvent
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.multimedia.models.MediaDomainModel
import com.dortevik.android.asl.threadmessages.domain.IMessageDomainModel
import com.dortevik.android.asl.threadmessages.domain.IMessagesInteractor
import com.dortevik.android.asl.threadmessages.domain.ThreadState
import com.dortevik.android.asl.threads.BaseThreadDomainModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ChatMessagesInteractor : IMessagesInteractor {
    /**
     * Looked up once when the instance is built; the cast throws if the registered manager is not
     * an IChatManager.
     */
    internal val chatManager: IChatManager =
        serviceManager.getManagerV2("mattermost_chat") as IChatManager

    private val _pinUnpinThreadsResult = MutableSharedFlow<PinUnpinThreadsResultEvent>()
    override val pinUnpinThreadsResult: Flow<PinUnpinThreadsResultEvent> = _pinUnpinThreadsResult

    override val isSharedBox: Boolean = false

    /**
     * Stays null until getExtensions first runs with a current account, and is then reused for the
     * life of this instance.
     */
    private var extensions: Map<String, Contact.Extension>? = null

    override val isDeleteIncomingMessageAvailable: Boolean = false
    override val isRetryMessageAvailable: Boolean = false

    private val serviceManager get() = ServiceManager.getInstance()
    private val accountManager get() = serviceManager.getManager("account") as IAccountManager
    private val extensionManager get() = serviceManager.getManager("extension_manager") as ExtensionManager

    override fun getExtensions(): Map<String, Contact.Extension> {
        // With no current account, a new empty map is returned and nothing is cached, so a later
        // call with an account still loads.
        val account = accountManager.currentAccount ?: return HashMap()
        if (extensions == null) {
            // Keyed by userId; if two local extensions share a userId, the later one wins.
            extensions = extensionManager.getExtensionsLocal(account).associate {
                it.userId to ExtensionContactParser.parse(it)
            }
        }
        return extensions!!
    }

    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    private val _threadState = MutableStateFlow<ThreadState>(ThreadState.Initial)
    override val threadState: Flow<ThreadState> = _threadState.asStateFlow()

    private val _messagesChangedEvent = MutableSharedFlow<Iterable<String>>()
    override val messagesChangedEvent: Flow<Iterable<String>> = _messagesChangedEvent.asSharedFlow()

    private val _thumbnailList = MutableStateFlow<List<MediaDomainModel>>(emptyList())
    override val thumbnailList: StateFlow<List<MediaDomainModel>> = _thumbnailList.asStateFlow()

    init {
        // Starts collecting as soon as the object exists, so events that arrive before any thread
        // is requested are dropped by isCurrentChannel.
        coroutineScope.launch {
            collectChannelEvents()
        }
    }

    /**
     * Returns once the lookup is launched, not when it finishes. Callers see the result only
     * through threadState.
     */
    override suspend fun requestThread(recipients: List<String>) {
        coroutineScope.launch {
            // Only the first recipient is used, as a channel id. The list must not be empty, since
            // first() throws.
            val channelId = recipients.first()
            // A channel can be found only while the chat manager is Ready; in every other state
            // the result is ThreadNotFound.
            val channel = chatManager.stateFlow.value.let {
                when (it) {
                    ChatStateDomainModel.Idle,
                    ChatStateDomainModel.Initialized,
                    ChatStateDomainModel.Unavailable -> null

                    is ChatStateDomainModel.Ready -> it.channels
                }
            }?.find {
                it.id == channelId
            }
            if (channel == null) {
                _threadState.emit(ThreadState.ThreadNotFound(recipients))
            } else {
                _threadState.emit(ThreadState.ThreadReady(thread = channel))
            }
        }
    }

    private fun getChatMessage(message: IMessageDomainModel) = message as? ChatMessageDomainModel

    /**
     * A message that is not a chat message fails with IncorrectDataError before any channel
     * lookup.
     */
    override suspend fun getRecipients(message: IMessageDomainModel): Result<List<String>> {
        val chatMessage = getChatMessage(message)
            ?: return Result.Failure(Error.IncorrectDataError)
        return when (val result = chatManager.getChannelDetails(chatMessage.channelId)) {
            is Result.Failure -> Result.Failure(result.error)
            is Result.Success -> result.data
                ?.users
                ?.filterNotNull()
                .let {
                    // For outgoing messages the sender is removed from the channel users, so only
                    // the other members are returned; incoming messages keep every user.
                    if (message.isOutgoing) {
                        it?.filter { user -> user.chatUserId != message.sender?.id }
                    } else it
                }.orEmpty()
                .map {
                    it.userName
                }
                .let {
                    Result.Success(it)
                }
        }
    }

    private suspend fun collectChannelEvents() {
        // Suspends for as long as the scope is alive; the loop ends when clear() cancels it.
        chatManager.eventFlow.collect { eventType ->
            when (eventType) {
                is ChannelEventType -> {
                    if (isCurrentChannel(eventType.channelId)) {
                        processChannelEventType(eventType)
                    }
                }

                // Channel list updates are not tied to the open thread, so they are ignored here.
                ChatEventType.ChannelsUpdate -> {}
            }
        }
    }

    private suspend fun processChannelEventType(eventType: ChannelEventType) {
        when (eventType) {
            is ChannelEventType.ChannelDeleted -> {
                // Moves to ThreadDeleted while keeping the id, so isCurrentChannel still matches
                // later events for that channel.
                _threadState.emit(ThreadState.ThreadDeleted(eventType.channelId))
            }

            is ChannelEventType.PostsUpdated -> {
                // Emits the channel id as the changed item; the shared flow has no replay, so
                // collectors that are not subscribed at that moment miss it.
                _messagesChangedEvent.emit(listOf(eventType.channelId))
            }
            else -> {}
        }
    }

    /**
     * Empty ids never match. For example, in Initial or ThreadNotFound the current id is null, so
     * every event is ignored.
     */
    private fun isCurrentChannel(channelId: String) =
        channelId.isNotEmpty() && channelId == when (val state = _threadState.value) {
            ThreadState.Initial -> null
            is ThreadState.ThreadDeleted -> state.threadId
            is ThreadState.ThreadNotFound -> null
            is ThreadState.ThreadReady -> state.thread.threadId
        }

    /**
     * A failure that still carries cached posts becomes a Success with those posts. Only when both
     * data and cache are null is the original result passed through unchanged.
     */
    override suspend fun getMessages(thread: BaseThreadDomainModel): Result<List<IMessageDomainModel>> {
        val result = chatManager.getMessagesForChannel(thread.threadId)
        val data = when (result) {
            is Result.Failure -> {
                @Suppress("UNCHECKED_CAST")
                result.cachedData as List<IMessageDomainModel>?
            }

            is Result.Success -> {
                @Suppress("UNCHECKED_CAST")
                result.data as List<IMessageDomainModel>?
            }
        } ?: @Suppress("UNCHECKED_CAST") return result as Result<List<IMessageDomainModel>>
        return Result.Success(data)
    }

    /**
     * Delegates to getMessages, so it returns the same channel messages that getMessages does.
     */
    override suspend fun getCachedMessages(
        thread: BaseThreadDomainModel,
        firstMessage: IMessageDomainModel,
        messagesCount: Int
    ): Result<List<IMessageDomainModel>> =
        getMessages(thread)

    /**
     * Left empty; isRetryMessageAvailable is false for this interactor.
     */
    override fun retryToSendMessages(messages: List<IMessageDomainModel>) {}

    override fun requestThumbnail(mediaId: String) {
        coroutineScope.launch {
            // An id already in the list, including a failed placeholder, is not fetched again.
            val media = _thumbnailList.value.find { it.id == mediaId }
            if (media != null) return@launch
            val newMedia = getThumbnail(mediaId)
            // Appends by building a new list, so StateFlow collectors see a new value.
            _thumbnailList.emit(_thumbnailList.value + newMedia)
        }
    }

    /**
     * Never fails: errors become a media entry with a null file uri. That entry stops
     * requestThumbnail from trying the same id again.
     */
    private suspend fun getThumbnail(mediaId: String): MediaDomainModel =
        when (val result = chatManager.getThumbnail(mediaId)) {
            is Result.Failure -> {
                // Placeholder media so the thumbnail is not requested again
                MediaDomainModel(
                    id = mediaId,
                    MediaDomainModel.Data(),
                    thumbnail = MediaDomainModel.Data(
                        fileUri = null,
                        mimeType = "video"
                    )
                )
            }

            is Result.Success -> {
                // The cast throws if the chat manager returns any other media type for a
                // thumbnail.
                val media = result.data as ChatMediaRemoteDomainModel
                MediaDomainModel(
                    id = media.mediaId,
                    MediaDomainModel.Data(),
                    thumbnail = MediaDomainModel.Data(
                        fileUri = media.mediaFileUri.toString(),
                        mimeType = media.mimetype.orEmpty()
                    )
                )
            }
        }

    /**
     * Cancelling stops event collection and any pending thread or thumbnail jobs; later launches
     * on this scope do not run.
     */
    override fun clear() {
        coroutineScope.cancel()
    }

    override suspend fun markAsRead(thread: BaseThreadDomainModel) {
        val channelsToMarkAsRead = listOf(thread.threadId)
        chatManager.markChannelsAsRead(channelsToMarkAsRead)
    }

    override suspend fun deleteMessages(messages: List<IMessageDomainModel>) {
        // Non-chat messages are silently left out of the delete request.
        chatManager.deleteMessages(messages.mapNotNull {
            getChatMessage(it)
        })
    }

    override suspend fun pinUnpinThreads(
        thread: BaseThreadDomainModel,
        pinned: Boolean,
        pinUnpinThreadRequestId: String
    ) {
        // For example, with pinned = true, pin is called and !pinned = false is passed on.
        // processPinUnpinResult negates it again, so the event reports pinned = true.
        val result = if (!pinned) {
            chatManager.unpin(listOf(thread.threadId))
        } else {
            chatManager.pin(listOf(thread.threadId))
        }
        processPinUnpinResult(result, pinUnpinThreadRequestId, !pinned)
    }

    private suspend fun processPinUnpinResult(
        result: Result<List<ChatChannelDomainModel>>,
        requestId: String,
        pinned: Boolean

    ) {
        // Only the pinned-threads limit error produces an event. Other failures, and a success
        // with null data, emit nothing.
        val event = when (result) {
            is Result.Failure -> {
                if (result.error == ChatError.MaxLimitForPinnedThreadsError) {
                    PinUnpinThreadsResultEvent.MaximumLimitReachedError(requestId)
                } else null
            }

            is Result.Success -> {
                result.data?.let {
                    PinUnpinThreadsResultEvent.SuccessfullyPinUnpin(
                        threads = it,
                        pinned = !pinned,
                        requestId = requestId
                    )
                }
            }
        }
        if (event != null) {
            _pinUnpinThreadsResult.emit(event)
        }
    }

    /**
     * The unchecked cast assumes the chat manager's message models implement IMessageDomainModel.
     * Paging is anchored on firstMessage.id.
     */
    override suspend fun getNextMessages(
        thread: BaseThreadDomainModel,
        firstMessage: IMessageDomainModel
    ): Result<List<IMessageDomainModel>> =
        @Suppress("UNCHECKED_CAST")
        (chatManager.getNextMessagesForChannel(thread.threadId, firstMessage.id) as Result<List<IMessageDomainModel>>)

    override suspend fun getContentUriFromFileUri(uri: Uri) =
        chatManager.getContentUriFromFileUri(uri)

    /**
     * The existence check uses only the full uri; the mimetype argument is not passed to the chat
     * manager.
     */
    override suspend fun isMediaFileExists(mimetype: String, fullMediaUri: String): Boolean =
        chatManager.isMediaFileExist(fullMediaUri)

    /**
     * A success with no media data maps to a Success holding a null uri, not to a failure.
     */
    suspend fun downloadFullMedia(mediaId: String): Result<Uri?> {
        return when (val result = chatManager.getFullMedia(mediaId)) {
            is Result.Failure -> Result.Failure(result.error)
            is Result.Success -> Result.Success(result.data?.mediaFileUri)
        }
    }

}

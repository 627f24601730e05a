/*
 * Bridges a message-thread screen to the service-wide messaging, account, extension and settings
 * managers, turning native messages into domain models and EventBus events into coroutine flows.
 * Each manager is looked up from the ServiceManager on every use rather than stored. requestThread
 * registers this object on the EventBus and asks for thread info, which later comes back through
 * onThreadReceivedEvent as a ThreadReady state. Subscriber methods and thumbnail callbacks hop
 * onto one Main-dispatcher scope before emitting. clear unregisters and cancels that scope, after
 * which no further launch in this object runs.
 */
package com.dortevik.android.asl.messaging.threadmessages

import android.net.Uri
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.contacts.data.extension.parser.ExtensionContactParser
import com.dortevik.android.asl.contacts.domain.extension.ExtensionManager
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.events.DidsChangedEvent
import com.dortevik.android.asl.events.GetDidsEvent
import com.dortevik.android.asl.events.MessagesChangedEvent
import com.dortevik.android.asl.events.MessagingErrorEvent
import com.dortevik.android.asl.events.PinUnpinThreadsResultEvent
import com.dortevik.android.asl.events.ThreadReceivedEvent
import com.dortevik.android.asl.managers.GetMediaCallback
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.ThreadIdentifierFactory
import com.dortevik.android.asl.managers.interfaces.IMessagingManager
import com.dortevik.android.asl.managers.interfaces.IMessagingSettingsManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.models.ThreadContainer
import com.dortevik.android.asl.multimedia.errors.DownloadError
import com.dortevik.android.asl.multimedia.errors.MediaError
import com.dortevik.android.asl.multimedia.errors.WebError
import com.dortevik.android.asl.multimedia.errors.toMediaError
import com.dortevik.android.asl.multimedia.web.errors.DownloadError as WebDownloadError
import com.dortevik.android.asl.multimedia.web.errors.WebError as WebResultError
import com.dortevik.android.asl.multimedia.models.MediaDomainModel
import com.dortevik.android.asl.threadmessages.domain.IMessageDomainModel
import com.dortevik.android.asl.threadmessages.domain.IMessagesInteractor
import com.dortevik.android.asl.threadmessages.domain.MessagesError
import com.dortevik.android.asl.threadmessages.domain.ThreadState
import com.dortevik.android.asl.threads.BaseThreadDomainModel
import com.dortevik.android.messaging.Message
import com.dortevik.android.messaging.MessageMedia
import com.dortevik.android.messaging.ThreadIdentifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.coroutines.suspendCoroutine

class MessagesInteractor : IMessagesInteractor {

    /**
     * Every launch here runs on Main unless told otherwise, so the thumbnail list
     * read-modify-write blocks cannot interleave with each other.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    private fun getServiceManager() = ServiceManager.getInstance()
    /**
     * The manager is looked up by string key on each call, and a wrong registration fails with a
     * ClassCastException at the cast.
     */
    private fun getAccountManager() = getServiceManager().getManager("account") as IAccountManager
    private fun getExtensionManager() =
        getServiceManager().getManager("extension_manager") as ExtensionManager
    private fun getMessagingManager() =
        getServiceManager().getManager("messaging_manager") as IMessagingManager
    private fun getMessagingSettingsManager() =
        getServiceManager().getManagerV2("messaging_setting_manager") as IMessagingSettingsManager

    /**
     * None of the shared flows set replay or a buffer, so an emit with no active collector drops
     * the value, and an emit with collectors suspends until each has taken it.
     */
    private val _pinUnpinThreadsResult = MutableSharedFlow<PinUnpinThreadsResultEvent>()
    override val pinUnpinThreadsResult: Flow<PinUnpinThreadsResultEvent> = _pinUnpinThreadsResult.asSharedFlow()

    private val _threadState = MutableStateFlow<ThreadState>(ThreadState.Initial)
    override val threadState: Flow<ThreadState> = _threadState.asStateFlow()

    private val _thumbnailList: MutableStateFlow<List<MediaDomainModel>> = MutableStateFlow(listOf())
    override val thumbnailList: StateFlow<List<MediaDomainModel>> = _thumbnailList.asStateFlow()

    private var _didChangedEvent = MutableSharedFlow<Unit>()
    val didChangedEvent = _didChangedEvent.asSharedFlow()

    /**
     * Read once on first access and kept, so a later change of messaging box is not seen; a failed
     * lookup or a null box both give false.
     */
    override val isSharedBox: Boolean by lazy {
        val sharedBox = getMessagingSettingsManager().currentMessagingBox

        if (sharedBox is Result.Success) {
            sharedBox.data?.isShared ?: false
        } else {
            false
        }
    }


    override val isDeleteIncomingMessageAvailable: Boolean = true

    override val isRetryMessageAvailable: Boolean = true

    private val _messagesError = MutableSharedFlow<MessagesError>()
    val messagesError: SharedFlow<MessagesError> = _messagesError.asSharedFlow()
    private val _mediaError = MutableSharedFlow<MediaError>()
    val mediaError: SharedFlow<MediaError> = _mediaError.asSharedFlow()
    private val _messagesChangedEvent = MutableSharedFlow<Iterable<String>>()
    override val messagesChangedEvent: Flow<Iterable<String>> = _messagesChangedEvent.asSharedFlow()

    /**
     * Receives results of getMediaThumbnail, which requestThumbnail starts on the IO dispatcher;
     * each handler relaunches on the Main scope before touching the flows.
     */
    private val thumbnailCallback = object : GetMediaCallback {
        override fun mediaDownloaded(messageMedia: MessageMedia?, mediaType: MessageMedia.Type?) {
            // Only thumbnail downloads with a non-null media object update the list; full media
            // downloads are ignored here.
            if (mediaType == MessageMedia.Type.THUMBNAIL && messageMedia != null) {
                updateThumbnailList(
                    messageMedia.id,
                    messageMedia.thumbnail.mimeType,
                    messageMedia.thumbnail.fileUri
                )
            }
        }

        override fun mediaDownloadError(mediaId: String, mediaType: MessageMedia.Type?, webError: WebResultError?) {
            sendMediaError(webError?.toMediaError())
        }

        override fun mediaDownloadError(mediaId: String, mediaType: MessageMedia.Type?, downloadError: WebDownloadError?) {
            sendMediaError(downloadError?.toMediaError())
        }

        override fun mediaMimetypeReceived(id: String?, mimetype: String?) {}

        // A null error, for example when the web error itself was null, is dropped without
        // emitting anything.
        private fun sendMediaError(error: MediaError?) {
            coroutineScope.launch {
                error?.let { _mediaError.emit(it) }
            }
        }

        // Replaces the thumbnail of an existing entry with the same media id, keeping its media
        // data, or appends a new entry with empty media data. For example, list [m1] and id m2
        // gives [m1, m2], while id m1 again only swaps m1's thumbnail.
        private fun updateThumbnailList(mediaItemId: String, mimeType: String, fileUri: String?) {
            coroutineScope.launch {
                val thumbnailList = _thumbnailList.value.toMutableList()

                val newThumbnailData = MediaDomainModel.Data(fileUri, mimeType)

                val index = thumbnailList.indexOfFirst { it.id == mediaItemId }
                if (index >= 0) {
                    thumbnailList[index] = thumbnailList[index].copy(thumbnail = newThumbnailData)
                } else {
                    thumbnailList.add(
                        MediaDomainModel(
                            id = mediaItemId,
                            thumbnail = newThumbnailData,
                            media = MediaDomainModel.Data(),
                        )
                    )
                }

                _thumbnailList.emit(thumbnailList)
            }
        }
    }

    /**
     * Recipients are turned into a set first, so order and duplicates do not change the
     * identifier. Registration comes before the request so the ThreadReceivedEvent reply reaches
     * onThreadReceivedEvent, and thumbnails from any earlier thread are cleared.
     */
    override suspend fun requestThread(recipients: List<String>) {
        val threadIdentifier = ThreadIdentifierFactory.create(recipients.toSet())
        registerSubscriber()
        _thumbnailList.emit(emptyList())
        getMessagingManager().requestThreadInfo(threadIdentifier)
    }

    /**
     * For an incoming message the sender is swapped for the local number, so the list names
     * everyone except the sender. For example, remote numbers [A, B], sender A and local L give
     * [B, L], while an outgoing message keeps [A, B]. Only the first match of the sender is
     * removed. A model not built from a native message fails with IncorrectDataError.
     */
    override suspend fun getRecipients(message: IMessageDomainModel): Result<List<String>> {
        val chatMessage = message.toNativeMessage()

        return if (chatMessage != null) {
            val remoteNumbers = chatMessage.threadId.remoteNumbers.toMutableList()
            if (!message.isOutgoing) {
                remoteNumbers.remove(chatMessage.fromNumber)
                remoteNumbers.add(chatMessage.localNumber)
            }
            Result.Success(remoteNumbers.toList())
        } else {
            Result.Failure(Error.IncorrectDataError, null)
        }
    }

    override fun clear() {
        unregisterSubscriber()
        coroutineScope.cancel()
    }

    override suspend fun markAsRead(thread: BaseThreadDomainModel) {
        getMessagingManager().markAsRead(thread.getThreadIdentifier())
    }

    fun getDid(): String? = (getServiceManager()
        .getManager("account") as IAccountManager).currentAccount?.messagingDID

    /**
     * Throws ClassCastException if the thread model is not a ThreadContainer.
     */
    private fun BaseThreadDomainModel.getThreadIdentifier(): ThreadIdentifier =
        (this as ThreadContainer).thread.threadIdentifier

    /**
     * Success with null data becomes an empty list, and Failure keeps its error and maps any
     * cached messages. A null result, which the manager may resume with, becomes
     * IncorrectDataError.
     */
    private fun Result<out List<Message>>?.parseMessagesResult(): Result<List<IMessageDomainModel>> {
        return when (this) {
            is Result.Success -> {
                val messages = data?.map { MessageDomainModel(it) } ?: emptyList()
                Result.Success(messages)
            }

            is Result.Failure -> {
                val messages = this.cachedData?.map {
                    MessageDomainModel(it)
                }
                Result.Failure(error, messages)
            }

            null -> {
                Result.Failure(Error.IncorrectDataError, null)
            }
        }
    }

    /**
     * The manager receives the continuation itself and must resume it exactly once; if it never
     * does, this call stays suspended. It loads up to messagesCount stored messages created before
     * firstMessage.
     */
    override suspend fun getCachedMessages(
        thread: BaseThreadDomainModel,
        firstMessage: IMessageDomainModel,
        messagesCount: Int
    ): Result<List<IMessageDomainModel>> =
        suspendCoroutine<Result<List<Message>>?> { continuation ->
            getMessagingManager().getMessagesBeforeTsFromDB(
                thread.getThreadIdentifier(),
                firstMessage.createdAt,
                messagesCount,
                continuation
            )
        }.parseMessagesResult()

    override fun requestThumbnail(mediaId: String) {
        coroutineScope.launch(Dispatchers.IO) {
            getMessagingManager().getMediaThumbnail(mediaId, thumbnailCallback)
        }
    }

    /**
     * Same continuation hand-off as getCachedMessages, but for the whole thread without a time
     * bound.
     */
    override suspend fun getMessages(thread: BaseThreadDomainModel): Result<List<IMessageDomainModel>> {
        return suspendCoroutine<Result<List<Message>>?> { continuation ->
            getMessagingManager().getMessages(thread.getThreadIdentifier(), continuation)
        }.parseMessagesResult()
    }

    /**
     * Besides deleting the messages, it drops thumbnails whose ids belong to any media of the
     * deleted messages. For example, deleting a message with media [x, y] from thumbnails [x, z]
     * leaves [z].
     */
    override suspend fun deleteMessages(messages: List<IMessageDomainModel>) {
        getMessagingManager().deleteMessages(messages.toNativeMessages())
        val mediaToDeleteIds = messages.flatMap { message -> message.media.map { it.id } }.toSet()
        _thumbnailList.value = _thumbnailList.value.filter {
            !mediaToDeleteIds.contains(it.id)
        }
    }

    /**
     * The outcome is not returned here; it arrives later as a PinUnpinThreadsResultEvent that
     * onPinUnpinThreadsResult forwards to pinUnpinThreadsResult.
     */
    override suspend fun pinUnpinThreads(
        thread: BaseThreadDomainModel,
        pinned: Boolean,
        pinUnpinThreadRequestId: String
    ) {
        getMessagingManager().pinUnpinThreads(listOf(thread.getThreadIdentifier()), pinned, pinUnpinThreadRequestId)
    }

    override suspend fun getNextMessages(
        thread: BaseThreadDomainModel,
        firstMessage: IMessageDomainModel
    ): Result<List<IMessageDomainModel>> {
        return suspendCoroutine<Result<List<Message>>?> { continuation ->
            getMessagingManager().getNextMessages(
                thread.getThreadIdentifier(), firstMessage.createdAt, continuation
            )
        }.parseMessagesResult()
    }

    override suspend fun getContentUriFromFileUri(uri: Uri): Uri =
        getMessagingManager().getContentUriFromFileUri(uri)


    /**
     * Gives null for any model that is not a MessageDomainModel, so such items are silently
     * skipped by toNativeMessages.
     */
    private fun IMessageDomainModel.toNativeMessage() = (this as? MessageDomainModel)?.source

    private fun List<IMessageDomainModel>.toNativeMessages(): List<Message> = this.mapNotNull {
        it.toNativeMessage()
    }

    override fun retryToSendMessages(messages: List<IMessageDomainModel>) {
        getMessagingManager().retryToSendMessages(messages.toNativeMessages())
    }

    // Built on first access and kept for later calls
    private var cachedExtensions: Map<String, Contact.Extension>? = null

    /**
     * Without a current account it returns a new empty map and caches nothing. Otherwise the local
     * extensions are keyed by user id, and a duplicate user id keeps the last parsed extension.
     */
    override fun getExtensions(): Map<String, Contact.Extension> {
        val account = getAccountManager().currentAccount ?: return HashMap()
        var extensions = cachedExtensions
        if (extensions == null) {
            extensions = getExtensionManager().getExtensionsLocal(account).associate { extension ->
                extension.userId to ExtensionContactParser.parse(extension)
            }
            cachedExtensions = extensions
        }

        return extensions
    }

    override suspend fun isMediaFileExists(mimetype: String, fullMediaUri: String): Boolean {
        return getMessagingManager().isFileExist(fullMediaUri)
    }

    /**
     * The isRegistered check is needed because EventBus throws when the same subscriber is
     * registered twice, and requestThread may be called repeatedly.
     */
    private fun registerSubscriber() {
        val eventBus = getServiceManager().eventBus
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
    }

    private fun unregisterSubscriber() {
        val eventBus = getServiceManager().eventBus
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this)
        }
    }

    /**
     * Takes the concrete model because it needs the native source message directly.
     */
    fun retryToSendMessageOverLimit(messageToSend: MessageDomainModel) {
        getMessagingManager().retryToSendMessageOverLimit(messageToSend.source)
    }


    /**
     * Only a lookup that did not succeed triggers a didChangedEvent signal; successful results are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDidsReceivedEvent(event: GetDidsEvent) {
        if (!event.didsWithStatusIsSuccess()) {
            coroutineScope.launch {
                _didChangedEvent.emit(Unit)
            }
        }
    }

    /**
     * Every change signals, whatever the event carries, including a null event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDidsChanged(didsChangedEvent: DidsChangedEvent?) {
        coroutineScope.launch {
            _didChangedEvent.emit(Unit)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPinUnpinThreadsResult(pinUnpinResult: PinUnpinThreadsResultEvent) {
        coroutineScope.launch {
            _pinUnpinThreadsResult.emit(pinUnpinResult)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThreadReceivedEvent(event: ThreadReceivedEvent) {
        coroutineScope.launch {
            // The cast throws if the received thread is not a BaseThreadDomainModel, and the state
            // flow keeps only the latest ThreadReady.
            _threadState.emit(ThreadState.ThreadReady(event.thread as BaseThreadDomainModel))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessagingErrorReceived(event: MessagingErrorEvent) {
        coroutineScope.launch {
            _messagesError.emit(
                when (event.code) {
                    MessagingErrorEvent.Error.INSUFFICIENT_STORAGE -> MessagesError.UnsufficientStorage
                    MessagingErrorEvent.Error.UNKNOWN,
                    null -> MessagesError.UnknownError

                    MessagingErrorEvent.Error.MONTHLY_LIMIT_REACHED -> MessagesError.MonthlyLimitReached
                    MessagingErrorEvent.Error.DAILY_LIMIT_REACHED -> MessagesError.DailyLimitReached
                },
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessagesChangedEvent(event: MessagesChangedEvent) {
        coroutineScope.launch {
            // The emitted strings are the ids of the changed threads, not of individual messages.
            _messagesChangedEvent.emit(event.threadIdentifiers.map { it.id })
        }
    }
}

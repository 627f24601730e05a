/*
 * Connects a message thread screen to the app's service managers. Pin, read, delete, retry and
 * paging requests are passed to the messaging manager. EventBus events are turned into Kotlin
 * flows that the screen collects. The manager properties look up ServiceManager again on every
 * access, but the logger is fetched only once, when the interactor is built. register() must run
 * before any flow receives events, and clear() stops delivery. The suspend methods wrap
 * callback-based messaging calls with suspendCoroutine, and extension contacts are cached after
 * the first lookup.
 */
package com.dortevik.android.asl.messaging.thread

import android.net.Uri
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.contacts.data.extension.parser.ExtensionContactParser
import com.dortevik.android.asl.contacts.domain.GeneralContactsManager
import com.dortevik.android.asl.contacts.domain.GroupedContacts
import com.dortevik.android.asl.contacts.domain.extension.ExtensionManager
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.events.DidsChangedEvent
import com.dortevik.android.asl.events.GetDidsEvent
import com.dortevik.android.asl.events.MessagesChangedEvent
import com.dortevik.android.asl.events.MessagingErrorEvent
import com.dortevik.android.asl.events.PinUnpinThreadsResultEvent
import com.dortevik.android.asl.events.ThreadReceivedEvent
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.managers.interfaces.IMessagingManager
import com.dortevik.android.asl.managers.interfaces.IMessagingSettingsManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.messaging.Message
import com.dortevik.android.messaging.ThreadIdentifier
import com.dortevik.jcc.types.CLTypes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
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
import java.util.HashMap
import kotlin.coroutines.suspendCoroutine

class MessagesInteractor {

    /**
     * A getter, so each access reads the singleton again instead of keeping a reference.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager

    private val extensionManager: ExtensionManager
        get() = serviceManager.getManager("extension_manager") as ExtensionManager

    private val messagingManager: IMessagingManager
        get() = serviceManager.getManager("messaging_manager") as IMessagingManager

    private val messagingSettingsManager: IMessagingSettingsManager
        get() = serviceManager.getManagerV2("messaging_setting_manager") as IMessagingSettingsManager

    private val generalContactsManager: GeneralContactsManager
        get() = serviceManager.getManagerV2("general_contacts_manager") as GeneralContactsManager

    private val configurationManager: IConfigurationManager
        get() = serviceManager.getManager("configuration") as IConfigurationManager

    /**
     * Unlike the getters above, this is resolved once at construction, so the logger manager must
     * already be registered when the interactor is created.
     */
    val loggerManager: ILoggerManager = serviceManager.getManager("logger") as ILoggerManager

    /**
     * A null configuration counts as false, which means isolation is off.
     */
    private fun isIsolatedExtensions() = configurationManager.configuration?.isIsolatedExtensionEnabled == true

    /**
     * The source is chosen when the method is called: with isolated extensions only personal
     * contacts are returned. The returned flow does not switch if the setting changes later.
     */
    fun getAllContactsFlow(): StateFlow<GroupedContacts> =
        if (isIsolatedExtensions()) {
            generalContactsManager.personalContactsFlow
        } else {
            generalContactsManager.allContactsFlow
        }

    /**
     * Computed on first access and then fixed for the life of the interactor. A non-Success result
     * or null data counts as not shared.
     */
    private val sharedBox: Boolean by lazy {
        (messagingSettingsManager.currentMessagingBox as? Result.Success)?.data?.isShared ?: false
    }

    fun isSharedBox(): Boolean {
        return sharedBox
    }

    /**
     * Main-dispatcher scope that this class never cancels. It is used only to emit into the flows
     * from EventBus handlers, which are not suspend functions.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * Filled by getExtensions on the first call that has a current account, and never refreshed
     * afterwards.
     */
    private lateinit var extensionsCache: Map<String, Contact.Extension>

    val pinUnpinThreadsResult: Flow<PinUnpinThreadsResultEvent>
        get() = _pinUnpinThreadsResult.asSharedFlow()
    /**
     * A default MutableSharedFlow has no replay and no buffer. Each emit waits until every current
     * collector has taken the value, and a value emitted while nobody collects is lost.
     */
    private val _pinUnpinThreadsResult = MutableSharedFlow<PinUnpinThreadsResultEvent>()

    private val _didChangedEvent = MutableSharedFlow<Unit>()
    val didChangedEvent: SharedFlow<Unit> get() = _didChangedEvent.asSharedFlow()

    val isPinned: Flow<Boolean>
        get() = _isPinned.asStateFlow()
    /**
     * Starts at false and holds the pin state of the last thread received.
     */
    private val _isPinned = MutableStateFlow<Boolean>(false)

    private val _messagingError = MutableSharedFlow<MessagingErrorEvent>()
    val messagingError: SharedFlow<MessagingErrorEvent> get() = _messagingError.asSharedFlow()

    private val _messagesChangedEvent = MutableSharedFlow<Iterable<ThreadIdentifier>>()
    val messagesChangedEvent: SharedFlow<Iterable<ThreadIdentifier>>
        get() = _messagesChangedEvent.asSharedFlow()

    fun register() {
        registerSubscriber()
    }

    fun clear() {
        unregisterSubscriber()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDidsReceivedEvent(event: GetDidsEvent) {
        // Signals collectors only when didsWithStatusIsSuccess returns false; a successful result
        // emits nothing.
        if (!event.didsWithStatusIsSuccess()) {
            coroutineScope.launch {
                _didChangedEvent.emit(Unit)
            }
        }
    }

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
            // A StateFlow skips values equal to its current one, so receiving the same pin state
            // twice in a row notifies collectors only once.
            _isPinned.emit(event.thread.thread.isPinned)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessagingErrorReceived(event: MessagingErrorEvent) {
        coroutineScope.launch {
            _messagingError.emit(event)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessagesChangedEvent(event: MessagesChangedEvent) {
        coroutineScope.launch {
            _messagesChangedEvent.emit(event.threadIdentifiers)
        }
    }

    fun getExtensions(): Map<String, Contact.Extension> {
        // With no current account this returns a new empty map and leaves the cache unset, so a
        // later call made with an account can still fill it.
        val account = accountManager.currentAccount
            ?: return HashMap<String, Contact.Extension>()

        // Keyed by userId. If two extensions share a userId, associate keeps the last one parsed.
        if (!::extensionsCache.isInitialized) {
            extensionsCache = extensionManager
                .getExtensionsLocal(account)
                .associate { extension -> extension.userId to ExtensionContactParser.parse(extension) }
        }
        return extensionsCache
    }

    fun pinUnpinThreads(threadIdentifier: ThreadIdentifier, pinThread: Boolean, requestId: String) {
        // The single identifier is wrapped in a list because the manager call takes a list of
        // identifiers.
        messagingManager.pinUnpinThreads(listOf(threadIdentifier), pinThread, requestId)
    }

    fun getThreadInfoLocally(threadIdentifier: ThreadIdentifier) {
        // Returns nothing. Whatever the manager does with the request has to come back through
        // events rather than a return value.
        messagingManager.requestThreadInfo(threadIdentifier)
    }

    fun markAsRead(threadIdentifier: ThreadIdentifier) {
        messagingManager.markAsRead(threadIdentifier)
    }

    suspend fun getNextMessages(
        threadIdentifier: ThreadIdentifier,
        beforeTimeStamp: Long,
    ): Result<List<Message>> {
        // Suspends until the messaging manager resumes the continuation. If it never resumes, the
        // caller stays suspended; resuming it twice throws IllegalStateException.
        val messageResult = suspendCoroutine { continuation ->
            messagingManager.getNextMessages(threadIdentifier, beforeTimeStamp, continuation)
        }
        return messageResult
    }

    fun getDid(): String? {
        val account = accountManager.currentAccount
        return account?.messagingDID
    }

    /**
     * The elvis operator turns a null value resumed by the manager into
     * Failure(IncorrectDataError), so callers always get a Result.
     */
    suspend fun getMessagesFromDb(
        threadIdentifier: ThreadIdentifier,
        beforeTimeStamp: Long,
        localSize: Int,
    ): Result<List<Message>> = suspendCoroutine { continuation ->
        messagingManager.getMessagesBeforeTsFromDB(threadIdentifier, beforeTimeStamp, localSize, continuation)
    } ?: Result.Failure(Error.IncorrectDataError, null)

    /**
     * Same null-to-Failure mapping as getMessagesFromDb, but the manager receives no timestamp or
     * page size.
     */
    suspend fun getMessages(threadIdentifier: ThreadIdentifier): Result<List<Message>> {
        return suspendCoroutine { continuation ->
            messagingManager.getMessages(threadIdentifier, continuation)
        } ?: Result.Failure(Error.IncorrectDataError, null)
    }

    fun deleteMessages(messages: List<Message>) {
        messagingManager.deleteMessages(messages)
    }

    fun getContentUriFromFileUri(uri: Uri): Uri {
        return messagingManager.getContentUriFromFileUri(uri)
    }

    fun retryToSendMessages(messages: List<Message>) {
        messagingManager.retryToSendMessages(messages)
    }

    //region: logger
    fun logErrorDialog(msg: String, reasonText: String?) {
        // Passes the dialog text and an optional reason to the logger as a UI alert event.
        loggerManager.logCSLEventUIAlert(msg, reasonText)
    }

    fun logUIViewEvents(screenName: CLTypes.OomaScreen) {
        // Logs that the given screen was shown.
        loggerManager.logCSLEventUIView(screenName)
    }

    fun logUIEvents(
        category: CLTypes.GaCategory,
        action: CLTypes.GaAction?,
    ) {
        // The action may be null and is passed through unchanged.
        loggerManager.logCSLEventUIEvent(category, action)
    }
    //endregion

    suspend fun updateContacts(contacts: Map<String, Contact>): Map<String, Contact> {
        val updatedContacts = mutableMapOf<String, Contact>()
        // Keeps the input keys, and drops contacts whose update returns null. For example, three
        // entries with one null update give a two-entry map.
        for ((phone, contact) in contacts) {
            val updated = generalContactsManager.updateContactInfo(contact) ?: continue
            updatedContacts[phone] = updated
        }
        return updatedContacts
    }

    private fun registerSubscriber() {
        val eventBus = ServiceManager.getInstance().eventBus
        // The check stops a second register() call from registering again, which EventBus rejects
        // with an exception.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
    }

    private fun unregisterSubscriber() {
        val eventBus = ServiceManager.getInstance().eventBus
        // Only unregisters when registered, so clear() can be called more than once or before
        // register().
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this)
        }
    }

    fun retryToSendMessageOverLimit(message: Message) {
        // Sends a single message straight to the manager's over-limit retry, unlike
        // retryToSendMessages, which takes a list.
        messagingManager.retryToSendMessageOverLimit(message)
    }
}

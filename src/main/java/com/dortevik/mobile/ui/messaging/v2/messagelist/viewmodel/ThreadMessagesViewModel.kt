/*
 * Holds the state of one message thread for the screen: the loaded messages, the contacts for the
 * thread's numbers, the pin option and the scheduled-message banner. initViewModel binds a thread,
 * resolves contacts off the main thread and restarts every flow collector under one shared job.
 * Collectors and user actions both change messageList and numbersToMap. Every such change ends in
 * updateMessages, which rebuilds the visible list from them. initViewModel must run before handle
 * and the thread-based methods do anything, since most of them do nothing, or fall back to an
 * empty value, while threadIdentifier is null.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.contacts.domain.CommonContactsUtils
import com.dortevik.android.asl.contacts.factory.ContactsFinderFactory
import com.dortevik.android.asl.contacts.factory.FinderType
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.messaging.delayed.domain.DelayedMessageDomainModel
import com.dortevik.android.asl.messaging.delayed.domain.ScheduledMessagesInteractor
import com.dortevik.android.asl.messaging.limits.domain.interactor.MessagingLimitsInteractor
import com.dortevik.android.asl.messaging.thread.MessagesInteractor
import com.dortevik.android.asl.messaging.thread.models.MessagingError
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.userpresence.interactor.UserPresenceInteractor
import com.dortevik.android.asl.userpresence.interactor.UsersPresenceDomainModel
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.messaging.Message
import com.dortevik.android.messaging.ThreadIdentifier
import com.dortevik.jcc.types.CLTypes
import com.dortevik.mobile.ui.messaging.v2.MessagingHelperV2
import com.dortevik.mobile.ui.messaging.v2.PinOptionState
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class ThreadMessagesViewModel :
    BaseViewModel<ThreadMessagesState>() {

    /**
     * Null until initViewModel runs; the thread-based methods check it and do nothing, or return a
     * default, while it is unset.
     */
    internal var threadIdentifier: ThreadIdentifier? = null

    /**
     * Maps each unified phone number to its contact; updateContacts writes it under mutex, and
     * viewState holds this same map instance rather than a copy.
     */
    internal val numbersToMap = hashMapOf<String, Contact>()
    internal val messagesInteractor = MessagesInteractor()
    internal val scheduledInteractor = ScheduledMessagesInteractor()
    private val messagingLimitsInteractor = MessagingLimitsInteractor()
    internal val userPresenceInteractor = UserPresenceInteractor()

    /**
     * The loaded thread messages that the view state is built from; UpdateMessages inserts at the
     * front and paging appends at the end.
     */
    internal val messageList: MutableList<Message> = mutableListOf()

    /**
     * Guards the clear-and-refill of numbersToMap in updateContacts, so two contact updates cannot
     * interleave their writes.
     */
    internal val mutex = Mutex()

    /**
     * A child of the view model's job, so it is cancelled when the view model is cleared. As a
     * SupervisorJob, one failing collector does not cancel the others, and cancelChildren can drop
     * all collectors while the job stays usable for new ones.
     */
    private val collectorsJob = SupervisorJob(viewModelScope.coroutineContext[Job])

    init {
        viewState = ThreadMessagesState(
            loadingState = LoadingState.NOT_LOADING,
            messages = emptyList(),
            numbersToMap = numbersToMap,
            pinMenuState = PinOptionState.NONE,
            scheduledInfo = null,
            showPinMenu = false
        )
    }

    /**
     * False when no thread is bound yet, which makes updateMessages build items as for a
     * one-to-one thread.
     */
    private val isGroupThread: Boolean
        get() {
            return threadIdentifier?.let {
                MessagingHelperV2.isGroupThread(it)
            } ?: false
        }

    /**
     * Resets the state to REFRESHING with no messages, binds the thread, then restarts every
     * collector. Calling it again for another thread is how RestartThread switches threads.
     */
    fun initViewModel(threadId: ThreadIdentifier) {
        viewState = ThreadMessagesState(
            loadingState = LoadingState.REFRESHING,
            messages = emptyList(),
            numbersToMap = numbersToMap,
            pinMenuState = PinOptionState.NONE,
            scheduledInfo = null,
            showPinMenu = false
        )

        this.threadIdentifier = threadId
        // Contact lookup runs on IO; when the thread has no remote numbers the block yields null
        // and updateContacts is skipped.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                threadIdentifier?.remoteNumbers?.let { createContactMap(it) }
            }?.let {
                updateContacts(it)
            }
        }
        messagesInteractor.register()
        messagesInteractor.getThreadInfoLocally(threadId)

        // Cancels the collectors of any thread bound earlier before new ones start, so events from
        // two threads are never collected at once.
        collectorsJob.cancelChildren()
        collectThreadReceivedEvent()
        collectScheduledMessages()
        collectMessagingLimits()
        collect()
    }

    private fun collect() {
        viewModelScope.launch(collectorsJob) {
            messagesInteractor.didChangedEvent.collect(ThreadMessagesDidChangedCollector(this@ThreadMessagesViewModel))
        }

        viewModelScope.launch(collectorsJob) {
            userPresenceInteractor.userPresenceStatus.collect(
                ThreadMessagesPresenceCollector(
                    this@ThreadMessagesViewModel
                )
            )
        }
        collectPinUnpinThreadsResult()

        collectMessagingError()

        collectMessagesChangedEvent()

        collectContactChanged()
    }

    private fun collectContactChanged() {
        viewModelScope.launch(collectorsJob) {
            messagesInteractor.getAllContactsFlow().collect(
                ThreadMessagesContactChangedCollector(this@ThreadMessagesViewModel)
            )
        }
    }

    private fun collectMessagesChangedEvent() {
        viewModelScope.launch(collectorsJob) {
            messagesInteractor.messagesChangedEvent.collect(ThreadMessagesMessagesChangedEventCollector(this@ThreadMessagesViewModel))
        }
    }

    private fun collectMessagingError() {
        viewModelScope.launch(collectorsJob) {
            messagesInteractor.messagingError.collect(ThreadMessagesMessagingErrorCollector(this@ThreadMessagesViewModel))
        }
    }

    /**
     * Does one finder lookup per number; a repeated number is looked up again and overwrites its
     * key. Keys stay as given here and are unified later in updateContacts.
     */
    internal suspend fun createContactMap(remoteNumbers: List<String>): HashMap<String, Contact> {
        val finder = ContactsFinderFactory.create(FinderType.MESSAGES)
        return hashMapOf<String, Contact>().apply {
            remoteNumbers.forEach {
                put(it, finder.find(it, null))
            }
        }
    }

    /**
     * Releases the interactor when the view model is destroyed; the collectors end with
     * viewModelScope.
     */
    override fun onCleared() {
        super.onCleared()
        messagesInteractor.clear()
    }

    /**
     * Empties the messages and loading state but keeps numbersToMap and the bound thread, so
     * contacts survive the reset.
     */
    fun clear() {
        viewState = ThreadMessagesState(
            loadingState = LoadingState.NOT_LOADING,
            messages = emptyList(),
            numbersToMap = numbersToMap,
            pinMenuState = PinOptionState.NONE,
            scheduledInfo = null,
            showPinMenu = false
        )
        messageList.clear()
        messagesInteractor.clear()
    }

    private fun collectThreadReceivedEvent() {
        viewModelScope.launch(collectorsJob) {
            messagesInteractor.isPinned.collect(ThreadReceivedEventCollector(this@ThreadMessagesViewModel))
        }
    }

    private fun collectPinUnpinThreadsResult() {
        viewModelScope.launch(collectorsJob) {
            messagesInteractor.pinUnpinThreadsResult.collect(PinUnpinThreadsResultCollector(this@ThreadMessagesViewModel))
        }
    }

    /**
     * Routes each user action to its handler.
     */
    fun handle(action: ThreadMessagesUserAction) {
        when (action) {
            is ThreadMessagesUserAction.RefreshMessages -> refreshMessages(action.oldestMessageTs, action.localSize)

            is ThreadMessagesUserAction.LoadMoreMessages -> {
                viewState = viewState.copy(loadingState = LoadingState.LOADING_MORE)
                getNextMessages(action.firstMessageCreatedTs)
            }

            is ThreadMessagesUserAction.UpdateMessages -> {

                // Only the messages keepOnlyNewMessages returns for the incoming batch are
                // inserted, at the front of the list, before the items are rebuilt.
                messageList.addAll(0, messageList.keepOnlyNewMessages(action.messages))
                updateMessages(userPresenceInteractor.getStatuses())
            }

            ThreadMessagesUserAction.PinUnpinThread -> handlePinUnpinThread()

            is ThreadMessagesUserAction.RestartThread -> {
                // Rebinding the same thread is ignored, so the loaded messages and collectors are
                // kept; a different thread clears the list before rebinding.
                if (action.threadId != threadIdentifier) {
                    messageList.clear()
                    initViewModel(action.threadId)
                }
            }

            is ThreadMessagesUserAction.MessageSelected -> handleMessageSelected(action.selectedMessage)

            is ThreadMessagesUserAction.SendOverMonthlyMessageLimit -> handleSendMessageOverMonthlyMessageLimit(action.message)
        }
    }

    /**
     * A positive oldestMessageTs keeps the local list and appends only messages it lacks. Zero or
     * less replaces the whole list with the result, e.g. a first load. The loading state returns
     * to NOT_LOADING even on failure, and a failed or null result leaves messageList untouched.
     */
    private fun refreshMessages(oldestMessageTs: Long, localSize: Int) {
        viewState = viewState.copy(loadingState = LoadingState.REFRESHING)

        viewModelScope.launch {
            threadIdentifier?.let {
                withContext(Dispatchers.IO) {
                    refreshResult(oldestMessageTs, it, localSize)
                }.also { result ->

                    viewState  = viewState.copy(loadingState = LoadingState.NOT_LOADING)

                    if (result is Result.Success && result.data != null) {
                        if (oldestMessageTs > 0) {
                            messageList.keepOnlyNewMessages(result.data).also {
                                messageList.addAll(it)
                            }
                        } else {
                            messageList.clear()
                            messageList.addAll(result.data)
                        }

                        updateMessages(userPresenceInteractor.getStatuses())
                    }
                }
            }
        }
    }

    /**
     * Asks the interactor once more when the first request failed with RequestCancelled; the
     * second result is returned as it is, even if it fails too.
     */
    internal suspend fun getMessages(threadIdentifier: ThreadIdentifier): Result<List<Message>> {
        val result = messagesInteractor.getMessages(threadIdentifier)
        if (result is Result.Failure && result.error is MessagingError.RequestCancelled) {
            return messagesInteractor.getMessages(threadIdentifier)
        }
        return result
    }

    fun isRetryMessage(message: MessageItemVO?): Boolean {
        return message?.state == State.ERROR_RETRY
    }

    /**
     * Matches by getMessageItemId, so an outgoing message is found through its clientMsgId.
     */
    fun getMessage(message: MessageItemVO): Message? {
        return messageList.find { getMessageItemId(it) == message.msgId }
    }

    /**
     * Returns the matching messages in messageList order, not in the order of items. Items whose
     * id is not in the list are dropped, repeated ids collapse to one, and the scan stops once
     * every id has been found.
     */
    private fun toMessages(items: List<MessageItemVO>): List<Message> {
        return HashMap<String, MessageItemVO>().apply {
            items.forEach {
                put(it.msgId, it)
            }
        }.let { ids ->
            buildList {
                messageList.forEach {
                    val messageItemId = getMessageItemId(it)
                    if (ids.containsKey(messageItemId)) {
                        add(it)
                        ids.remove(messageItemId)
                    }
                    if (ids.isEmpty()) return@buildList
                }
            }
        }
    }

    /**
     * Removes the matches from messageList and refreshes the shown items before asking the
     * interactor to delete them. For example, with ids A and C and a list A, B, C, D, the loop
     * removes A, then C, and stops before D.
     */
    fun removeMessages(messages: List<MessageItemVO>) {
        val ids = HashMap<String, MessageItemVO>().apply {
            messages.forEach {
                put(it.msgId, it)
            }
        }

        val toDelete = buildList {
            val iterator = messageList.iterator()
            while (iterator.hasNext()) {
                val message = iterator.next()

                val messageItemId = getMessageItemId(message)

                if (ids.containsKey(messageItemId)) {
                    iterator.remove()
                    add(message)
                    ids.remove(messageItemId)
                }
                if (ids.isEmpty()) break
            }
        }

        updateMessages(userPresenceInteractor.getStatuses())
        messagesInteractor.deleteMessages(toDelete)
    }

    /**
     * PIN pins and UNPIN unpins the bound thread, both with the same request id; NONE, or no bound
     * thread, sends nothing.
     */
    private fun handlePinUnpinThread() {
        when (viewState.pinMenuState) {
            PinOptionState.PIN -> threadIdentifier?.let {
                messagesInteractor.pinUnpinThreads(
                    threadIdentifier =  it,
                    pinThread =  true,
                    requestId = PIN_UNPIN_THREAD_REQUEST_ID
                )
            }

            PinOptionState.UNPIN -> threadIdentifier?.let {
                messagesInteractor.pinUnpinThreads(
                    threadIdentifier =  it,
                    pinThread = false,
                    requestId = PIN_UNPIN_THREAD_REQUEST_ID
                )
            }

            else -> {
                //do nothing
            }
        }
    }

    /**
     * Only the three error states open a dialog effect; tapping a message in any other state does
     * nothing.
     */
    private fun handleMessageSelected(message: MessageItemVO) {
        when (message.state) {
            State.ERROR_RETRY -> ThreadMessagesViewEffect.ShowRetryMessageConfirmationEffect(message)
            State.ERROR_NON_RETRY -> ThreadMessagesViewEffect.ShowErrorNonRetryDialogEffect(message)
            State.ERROR_LIMIT_REACHED -> ThreadMessagesViewEffect.ShowRetryOverMonthlyLimitConfirmationEffect(
                message
            )
            else -> null
        }?.also {
            setViewEffect(it)
        }
    }

    /**
     * Does nothing when the item no longer matches a message in messageList.
     */
    private fun handleSendMessageOverMonthlyMessageLimit(message: MessageItemVO) {
        getMessage(message)?.also {
            messagesInteractor.retryToSendMessageOverLimit(it)
        }
    }

    /**
     * Keys are converted with getUnifiedNumber, so the same number written in two formats ends as
     * one entry, the later one winning.
     */
    internal suspend fun updateContacts(map: Map<String, Contact>) {
        mutex.withLock {
            numbersToMap.clear()
            map.forEach {
                numbersToMap[CommonContactsUtils.getUnifiedNumber(it.key)] = it.value
            }
        }

        // Runs after the lock is released; the state is given the shared map itself.
        viewState = viewState.copy(numbersToMap = numbersToMap)
        updateMessages(userPresenceInteractor.getStatuses())
    }

    /**
     * Rebuilds every item from messageList each time, using the presence statuses passed in, the
     * shared-box flag and the interactor's extensions.
     */
    internal fun updateMessages(statuses: UsersPresenceDomainModel) {
        viewState = viewState.copy(
            messages = messageList.toMessageItemVO(
                isGroupThread = isGroupThread,
                isSharedBox = messagesInteractor.isSharedBox(),
                numbersToMap = numbersToMap,
                contacts = messagesInteractor.getExtensions(),
                statuses = statuses
            )
        )
    }

    /**
     * Incoming messages are matched by msgId and outgoing ones by clientMsgId, which is the id the
     * list items carry as msgId.
     */
    private fun getMessageItemId(message: Message): String {
        return when (MessagingHelperV2.isIncoming(message)) {
            true -> message.msgId
            false -> message.clientMsgId
        }
    }

    /**
     * Only a failure is handled here, by showing the connection-error effect; a success is not
     * written to the state in this method.
     */
    private fun getScheduledMessages() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                loadScheduledMessages()
            }

            when (result) {
                is Result.Failure -> {
                    setViewEffect(ThreadMessagesViewEffect.ShowConnectionErrorEffect)
                }
                else -> Unit
            }
        }
    }

    private suspend fun loadScheduledMessages(): Result<List<DelayedMessageDomainModel>> {
        return withContext(Dispatchers.IO) {
            // With no thread the result is UnknownMessagingError at once, which
            // getScheduledMessages turns into a connection-error effect.
            val tId = threadIdentifier
                ?: return@withContext Result.Failure(MessagingError.UnknownMessagingError)
            scheduledInteractor.getScheduledMessageList(tId)
        }
    }

    /**
     * A non-empty list fills the banner from its first entry, with the list size as the count:
     * three campaigns give a count of 3 and the first one's id, time and numbers. The earlier
     * isVisible is kept, and it is true when no banner existed. An empty list removes the banner.
     */
    internal fun updateScheduledMessagesInfo(campaignList: List<DelayedMessageDomainModel>) {
        val isVisible = viewState.scheduledInfo?.isVisible ?: true
        viewState = if (campaignList.isNotEmpty()) {
            viewState.copy(
                scheduledInfo = ScheduledMessagesInfo(
                    campaignList.first().msgId,
                    campaignList.size,
                    campaignList.first().scheduledTs,
                    campaignList.first().threadId.remoteNumbers,
                    isVisible
                )
            )
        } else {
            viewState.copy(scheduledInfo = null)
        }
    }

    /**
     * Does nothing while there is no scheduled banner.
     */
    fun viewScheduledMessagesClicked() {
        viewState.scheduledInfo?.also {
            setViewEffect(ThreadMessagesViewEffect.ShowScheduledMessages(it.remoteNumbers))
        }
    }

    /**
     * Only toggles visibility of an existing banner; with the feature off or no banner the state
     * stays as it is.
     */
    fun showNotification(isShow: Boolean) {
        if (Feature.SCHEDULED_MESSAGES.isEnabled) {
            viewState = viewState.copy(
                scheduledInfo = viewState.scheduledInfo?.copy(isVisible = isShow)
            )
        }
    }

    fun needToStartNativeApp(mimetype: String, fullMediaUri: String): Boolean {
        return scheduledInteractor.isFileExist(mimetype, fullMediaUri)
    }

    /**
     * Returns an identifier with no numbers when no thread is bound, instead of null.
     */
    fun getThreadIdentifier(): ThreadIdentifier {
        return threadIdentifier ?: ThreadIdentifier(emptyList())
    }

    /**
     * With the feature off neither the load nor the collector starts. The one-off load runs only
     * while delayedFlow holds no value yet.
     */
    private fun collectScheduledMessages() {
        if (Feature.SCHEDULED_MESSAGES.isEnabled) {
            if (scheduledInteractor.delayedFlow.value == null) {
                getScheduledMessages()
            }

            viewModelScope.launch(collectorsJob) {
                scheduledInteractor.delayedFlow.collect(
                    ScheduledMessagesCollector(
                        this@ThreadMessagesViewModel
                    )
                )
            }
        }
    }

    private fun collectMessagingLimits() {
        viewModelScope.launch(collectorsJob) {
            messagingLimitsInteractor.getLimitIsFullUsedState().collect(
                ThreadMessagesMessagingLimitsCollector(
                    this@ThreadMessagesViewModel
                )
            )
        }
    }

    /**
     * Does nothing when no thread is bound.
     */
    fun markAsRead() {
        threadIdentifier?.also {
            messagesInteractor.markAsRead(it)
        }
    }

    fun getDid() = messagesInteractor.getDid()

    /**
     * Sets LOADING_MORE again although handle already did, so a direct call still shows loading.
     * Results are filtered through keepOnlyNewMessages and appended at the end; a failure only
     * ends the loading state.
     */
    private fun getNextMessages(beforeTimeStamp: Long) {
        viewState = viewState.copy(loadingState = LoadingState.LOADING_MORE)
        threadIdentifier?.let {
            viewModelScope.launch {

                withContext(Dispatchers.IO) {
                    nextMessagesResult(it, beforeTimeStamp)
                }.also { result ->

                    viewState = viewState.copy(loadingState = LoadingState.NOT_LOADING)
                    if (result is Result.Success && result.data != null) {

                        messageList.keepOnlyNewMessages(result.data).also { newMessages ->
                            messageList.addAll(newMessages)
                            updateMessages(userPresenceInteractor.getStatuses())
                        }
                    }
                }
            }
        }
    }

    private suspend fun nextMessagesResult(
        threadIdentifier: ThreadIdentifier,
        beforeTimeStamp: Long
    ): Result<List<Message>> = messagesInteractor.getNextMessages(threadIdentifier, beforeTimeStamp)

    private suspend fun refreshResult(
        oldestMessageTs: Long,
        threadIdentifier: ThreadIdentifier,
        localSize: Int
    ): Result<List<Message>> = getRefreshedMessagesResult(oldestMessageTs, threadIdentifier, localSize)

    fun getContentUriFromFileUri(uri: Uri): Uri? =
        messagesInteractor.getContentUriFromFileUri(
            uri
        )

    fun retryToSendMessages(messagesToRetry: ArrayList<MessageItemVO>) {
        messagesInteractor.retryToSendMessages(toMessages(messagesToRetry))
    }

    /**
     * Returns the first remote number, or an empty string when there is no thread or no number.
     */
    fun getNumberForCall(): String = threadIdentifier?.remoteNumbers?.let { numbers ->
        if (numbers.isNotEmpty()) {
            numbers.get(0)
        } else {
            ""
        }
    } ?: ""

    /**
     * Maps each event to one interactor logging call: a dialog log, a screen-view log or a UI
     * action log.
     */
    fun logEvents(event: LogEvents) {
        when (event) {
            is LogEvents.ErrorDialog -> {
                messagesInteractor.logErrorDialog(
                    event.msg,
                    event.reasonText
                )
            }

            LogEvents.MessageStart -> {
                messagesInteractor.logUIViewEvents(
                    CLTypes.OomaScreen.OOMA_SCREEN_MSG_MSG_LIST
                )
            }

            LogEvents.OnCallOptionSelected -> {
                messagesInteractor.logUIEvents(
                    CLTypes.GaCategory.GA_CAT_OUT_CALL_ATTEMPT,
                    CLTypes.GaAction.GA_MSG_FROM_MSG_LIST_SCREEN
                )
            }

            LogEvents.RemoveMessage -> {
                messagesInteractor.logUIEvents(
                    CLTypes.GaCategory.GA_CAT_MSG_MESSAGE,
                    CLTypes.GaAction.GA_MSG_DELETE_ATTEMPT
                )
            }
        }
    }

    /**
     * False with no thread or no numbers; true only when every remote number passes
     * isValidNumberForMessage, so one bad number makes it false.
     */
    fun isCurrentNumbersValid(): Boolean {
        return threadIdentifier?.remoteNumbers?.takeIf {
            it.isNotEmpty()
        }?.let { numbers ->
            numbers.find {
                !ContactUtils.isValidNumberForMessage(it)
            }.let {
                it == null
            }
        } ?: false
    }

    companion object {
        /**
         * One request id shared by pin and unpin requests from this screen.
         */
        private const val PIN_UNPIN_THREAD_REQUEST_ID =
            "pin_unpin_thread_from_thread_request_id"

        /**
         * The loggable events of this screen, each handled by logEvents.
         */
        sealed class LogEvents {
            class ErrorDialog(val msg: String, val reasonText: String?) : LogEvents()
            object MessageStart : LogEvents()
            object OnCallOptionSelected : LogEvents()
            object RemoveMessage : LogEvents()
        }
    }
}

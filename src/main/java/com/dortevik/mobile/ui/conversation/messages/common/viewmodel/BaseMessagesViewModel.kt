/*
 * Holds the state of one messages thread screen and rebuilds the shown items whenever their
 * sources change. initViewModel runs once with the remote numbers: it starts the flow collectors
 * and then asks the interactor for the thread on the IO dispatcher. Each collector is handed this
 * view model and writes the thread, contacts, thumbnails and presence back into it. messageList,
 * numbersToMap and mediaStorage are the sources that updateMessages passes through
 * messageItemsParser. User input comes in through handle, which changes the selection, loads,
 * deletes or pins and emits one-off view effects.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.contacts.domain.CommonContactsUtils
import com.dortevik.android.asl.contacts.factory.ContactsFinderFactory
import com.dortevik.android.asl.contacts.factory.FinderType
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.multimedia.models.MediaDomainModel
import com.dortevik.android.asl.threadmessages.domain.IMessageDomainModel
import com.dortevik.android.asl.threadmessages.domain.IMessagesInteractor
import com.dortevik.android.asl.threadmessages.domain.LoggerInteractor
import com.dortevik.android.asl.threadmessages.domain.keepOnlyNewMessages
import com.dortevik.android.asl.threads.BaseThreadDomainModel
import com.dortevik.android.asl.userpresence.interactor.UserPresenceInteractor
import com.dortevik.android.asl.userpresence.interactor.UsersPresenceDomainModel
import com.dortevik.jcc.types.CLTypes
import com.dortevik.mobile.ui.conversation.common.view.PinOptionState
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Common view model of the messages screen; the messaging and chat subclasses supply the
 * interactor, the parser and the media viewer choice.
 */
abstract class BaseMessagesViewModel(
    val messagesInteractor: IMessagesInteractor,
    private val userPresenceInteractor: UserPresenceInteractor
) : BaseViewModel<MessagesViewState>() {

    abstract val messageItemsParser: MessagesParser

    private val loggerInteractor = LoggerInteractor()
    /**
     * Makes initViewModel run only once, so the collectors are never launched twice.
     */
    private var isInitialized = false

    /**
     * The numbers the screen was opened with; for chats this is the channel id alone.
     */
    private var remoteNumbers: List<String> = emptyList()

    /**
     * The thread the interactor reported as ready; null until then and after it is gone.
     */
    var thread: BaseThreadDomainModel? = null

    /**
     * Keys are numbers passed through CommonContactsUtils.getUnifiedNumber. Guarded by mutex.
     */
    val numbersToMap = hashMapOf<String, Contact>()
    val mutex = Mutex()

    /**
     * Thumbnails by media id, filled by MediaCollector.
     */
    val mediaStorage = hashMapOf<String, MediaDomainModel.Data?>()

    /**
     * The source list; the state messages are always rebuilt from it by updateMessages.
     */
    val messageList: MutableList<IMessageDomainModel> = mutableListOf()

    /**
     * A getter, so every read builds a new empty state; reset relies on this to start from fresh
     * lists.
     */
    val initState: MessagesViewState
        get() = MessagesViewState(
            loading = LoadingState.NOT_LOADING,
            messages = emptyList(),
            selectedMessages = emptyList(),
            messagesActionsState = EditMessagesActionsState.None,
            numbersToMap = HashMap(),
            pinMenuState = PinOptionState.UNAVAILABLE,
            scheduledState = ScheduledMessagesState.ScheduledMessagesNotInitialized,
            messageUsageWarningVisible = false,
        )

    /**
     * The first remote number, or null when there is none.
     */
    val numberForCall: String?
        get() = remoteNumbers.firstOrNull()

    init {
        // Set at construction, so the view sees an empty, not-loading state before any collector
        // has delivered data.
        viewState = initState
    }

    fun initViewModel(numbers: List<String>) {
        // Later calls are ignored even when they pass other numbers.
        if (isInitialized) return
        isInitialized = true
        remoteNumbers = numbers
        // collect() runs first, so the collectors are already launched when the thread request is
        // sent.
        collect()
        viewModelScope.launch {
            // The result of the request is not returned here; it arrives through the threadState
            // collector.
            withContext(Dispatchers.IO) { messagesInteractor.requestThread(numbers) }
        }
    }

    /**
     * Each flow gets its own coroutine in viewModelScope, so they run side by side and are
     * cancelled when the view model is cleared; subclasses override this to add flows.
     */
    protected open fun collect() {
        viewModelScope.launch {
            messagesInteractor.threadState.collect(ThreadStateCollector(this@BaseMessagesViewModel))
        }
        viewModelScope.launch {
            messagesInteractor.messagesChangedEvent.collect(MessagesChangedEventCollector(this@BaseMessagesViewModel))
        }
        viewModelScope.launch {
            messagesInteractor.getContactsFlow().collect(ContactChangedCollector(this@BaseMessagesViewModel))
        }
        viewModelScope.launch {
            messagesInteractor.thumbnailList.collect(MediaCollector(this@BaseMessagesViewModel))
        }
        viewModelScope.launch {
            messagesInteractor.pinUnpinThreadsResult.collect(PinUnpinThreadsResultCollector(this@BaseMessagesViewModel))
        }
        viewModelScope.launch {
            userPresenceInteractor.userPresenceStatus.collect(PresenceStatusCollector(this@BaseMessagesViewModel))
        }
    }

    abstract fun setActiveThread()

    abstract fun clearActiveThread()

    abstract fun openFullMediaViewer(mediaData: MediaData)

    open fun viewScheduledMessagesClicked() = Unit

    open fun changeScheduledMessagesVisibility(isVisible: Boolean) = Unit

    open fun sendMessageOverMonthlyMessageLimit(message: MessageItemVO) = Unit

    /**
     * A chat opened with only its channel id therefore never counts as a group.
     */
    fun isGroupThread(): Boolean = remoteNumbers.size > 1

    override fun onCleared() {
        super.onCleared()
        messagesInteractor.clear()
    }

    /**
     * Drops the messages and the selection and releases the interactor; the contacts are kept.
     */
    fun clear() {
        // Runs reset first, so the view state is emptied before the interactor is released.
        reset()
        messagesInteractor.clear()
    }

    fun reset() {
        messageList.clear()
        // Copies the contact map into the new state, so names still resolve and the state never
        // shares the mutable map.
        viewState = initState.copy(numbersToMap = HashMap(numbersToMap))
    }

    fun handle(action: MessagesUserAction) {
        when (action) {
            is MessagesUserAction.SelectionModeStarted -> startSelection(action.position)
            is MessagesUserAction.MessageSelected -> handleMessageSelected(action.position)
            is MessagesUserAction.RetryMessageConfirmed -> {
                // Retries only when the message is still in messageList; the selection ends either
                // way.
                getMessage(action.messageToRetry)?.let {
                    messagesInteractor.retryToSendMessages(listOf(it))
                }
                finishSelection()
            }
            is MessagesUserAction.DeleteMessagesConfirmed -> deleteMessages(action.messagesToDelete)
            // Does nothing while no thread is known.
            MessagesUserAction.DeleteThreadConfirmed -> thread?.threadId?.let {
                setViewEffect(MessagesViewEffect.SetDeleteThreadIdResultAndCloseScreen(it))
            }
            is MessagesUserAction.UpdateMessages -> {
                // New messages go to the front of messageList, while older pages from
                // loadMoreMessages go to the back; keepOnlyNewMessages receives the incoming
                // messages on the current list.
                messageList.addAll(0, messageList.keepOnlyNewMessages(action.messages))
                updateMessages()
            }
            is MessagesUserAction.OpenFullMedia -> action.message.mediaData?.let {
                openFullMediaViewer(it)
            } ?: setViewEffect(MessagesViewEffect.ShowMessageCouldNotBeDisplayedToastEffect)
            is MessagesUserAction.SendOverMonthlyMessageLimit -> sendMessageOverMonthlyMessageLimit(action.message)
            is MessagesUserAction.RefreshMessages -> refreshMessages(action.oldestMessage, action.messagesCount)
            MessagesUserAction.PinUnpinThreadOptionSelected -> pinUnpinThread()
            is MessagesUserAction.LoadMoreMessages -> loadMoreMessages(action.firstMessage)
            MessagesUserAction.DeleteThreadOptionSelected -> thread?.threadId?.let {
                setViewEffect(MessagesViewEffect.ShowDeleteThreadConfirmation(it))
            }
            MessagesUserAction.ThreadDetailsOptionSelected ->
                setViewEffect(MessagesViewEffect.ShowThreadDetailsEffect(remoteNumbers))
            MessagesUserAction.CopyMessageActionSelected -> {
                // Only the first selected message is copied; the copy action is only enabled when
                // exactly one message is selected.
                viewState.selectedMessages.firstOrNull()?.let {
                    setViewEffect(MessagesViewEffect.CopyMessageTextEffect(it.messageText))
                }
                finishSelection()
            }
            MessagesUserAction.ShareMessageActionSelected -> {
                viewState.selectedMessages.firstOrNull()?.let {
                    setViewEffect(MessagesViewEffect.ShareMessageTextEffect(it.messageText))
                }
                finishSelection()
            }
            // The selection stays in place here; it ends when DeleteMessagesConfirmed reaches
            // deleteMessages.
            MessagesUserAction.DeleteMessagesActionSelected ->
                setViewEffect(MessagesViewEffect.ShowDeleteMessagesConfirmationEffect(viewState.selectedMessages))
            MessagesUserAction.RetryMessageActionSelected ->
                viewState.selectedMessages.firstOrNull()?.let {
                    setViewEffect(ShowRetryConfirmationMapper(it))
                }
            MessagesUserAction.MessageDetailsActionSelected -> showMessageDetails()
            MessagesUserAction.FinishSelectionMode -> finishSelection()
        }
    }

    private fun startSelection(position: Int) {
        // An out-of-range position is ignored; otherwise any earlier selection is replaced by this
        // single item.
        val item = viewState.messages.getOrNull(position) ?: return
        setSelection(listOf(item))
    }

    /**
     * While selecting, a tap toggles the item; otherwise only the three error states react.
     */
    private fun handleMessageSelected(position: Int) {
        val item = viewState.messages.getOrNull(position) ?: return
        val selected = viewState.selectedMessages
        if (selected.isNotEmpty()) {
            // Matches by msgId. With A and B selected, tapping B leaves A and tapping C gives A,
            // B, C; removing the last item empties the list, so the next tap is handled as a tap
            // outside selection mode.
            setSelection(
                if (selected.any { it.msgId == item.msgId }) selected.filter { it.msgId != item.msgId }
                else selected + item
            )
            return
        }
        when (item.state) {
            State.ERROR_RETRY -> ShowRetryConfirmationMapper(item)
            State.ERROR_NON_RETRY -> MessagesViewEffect.ShowErrorNonRetryDialogEffect(item)
            State.ERROR_LIMIT_REACHED -> MessagesViewEffect.ShowRetryOverMonthlyLimitConfirmationEffect(item)
            else -> null
        }?.let { setViewEffect(it) }
    }

    /**
     * Every change of selection also recomputes the available actions.
     */
    private fun setSelection(selected: List<MessageItemVO>) {
        viewState = viewState.copy(
            selectedMessages = selected,
            messagesActionsState = getActionsState(selected)
        )
    }

    private fun finishSelection() = setSelection(emptyList())

    /**
     * Copy, share, details and retry apply to a single message; delete applies to any selection
     * that the box allows to delete.
     */
    private fun getActionsState(selected: List<MessageItemVO>): EditMessagesActionsState {
        // For a single outgoing message with text in ERROR_RETRY while retry is available, copy,
        // details, share, retry and delete are all true; for two incoming messages when deleting
        // incoming ones is unavailable, all of them are false.
        if (selected.isEmpty()) return EditMessagesActionsState.None
        val single = selected.singleOrNull()
        val hasText = single != null && single.messageText.isNotEmpty()
        // Deleting is allowed when the box permits deleting incoming messages, or when every
        // selected message is outgoing.
        val canDelete = messagesInteractor.isDeleteIncomingMessageAvailable || selected.all { it.isOutgoing }
        return EditMessagesActionsState.Actions(
            copy = hasText,
            details = single != null,
            share = hasText,
            retry = single != null && single.state == State.ERROR_RETRY &&
                    messagesInteractor.isRetryMessageAvailable,
            delete = canDelete,
            overflow = false
        )
    }

    private fun deleteMessages(items: List<MessageItemVO>) {
        // The screen items are matched to the source messages by msgId and id.
        val ids = items.map { it.msgId }.toSet()
        val toDelete = messageList.filter { it.id in ids }
        // Removes the messages locally and re-renders before the IO delete starts; the outcome of
        // that delete is not awaited.
        messageList.removeAll(toDelete)
        finishSelection()
        updateMessages()
        viewModelScope.launch {
            withContext(Dispatchers.IO) { messagesInteractor.deleteMessages(toDelete) }
        }
    }

    private fun pinUnpinThread() {
        val current = thread ?: return
        // Pinning needs a thread and a known pin state; UNAVAILABLE returns without sending
        // anything.
        val pinned = when (viewState.pinMenuState) {
            PinOptionState.PIN -> true
            PinOptionState.UNPIN -> false
            PinOptionState.UNAVAILABLE -> return
        }
        viewModelScope.launch {
            // Tagged with the request id, so the collector can tell this result apart from others.
            messagesInteractor.pinUnpinThreads(current, pinned, PIN_UNPIN_REQUEST_ID)
        }
    }

    private fun loadMoreMessages(firstMessage: MessageItemVO) {
        val current = thread ?: return
        // Needs both a thread and the domain message behind the shown item; otherwise loading does
        // not start.
        val message = getMessage(firstMessage) ?: return
        viewState = viewState.copy(loading = LoadingState.LOADING_MORE)
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { NextMessagesLoader(this@BaseMessagesViewModel, current, message)() }
            // Loading is turned off whatever the result; only a Success with non-null data adds
            // messages.
            viewState = viewState.copy(loading = LoadingState.NOT_LOADING)
            if (result is Result.Success) {
                result.data?.let {
                    messageList.addAll(messageList.keepOnlyNewMessages(it))
                    updateMessages()
                }
            }
        }
    }

    private fun showMessageDetails() {
        val item = viewState.selectedMessages.firstOrNull() ?: return
        val message = getMessage(item) ?: return
        // The selection ends before the recipients are fetched, and any result that is not a
        // Success shows the unsupported-action effect.
        finishSelection()
        viewModelScope.launch {
            val recipients = withContext(Dispatchers.IO) { messagesInteractor.getRecipients(message) }
            if (recipients is Result.Success) {
                ShowMessageDetailsAction(
                    this@BaseMessagesViewModel,
                    MessageDetailsParser.parse(message, recipients.data.orEmpty())
                )()
            } else {
                setViewEffect(MessagesViewEffect.ShowUnsupportedActionEffect)
            }
        }
    }

    /**
     * Reloads from the oldest shown message (or fully when it is null), keeping messagesCount
     * messages.
     */
    fun refreshMessages(scrollFrom: MessageItemVO?, scrollDx: Int) {
        viewModelScope.launch {
            // Runs inside viewModelScope, so the refresh stops if the view model is cleared.
            RefreshMessagesAction(scrollFrom, this@BaseMessagesViewModel, scrollDx)()
        }
    }

    suspend fun getMessages(thread: BaseThreadDomainModel): Result<List<IMessageDomainModel>> =
        messagesInteractor.getMessages(thread)

    fun getMessage(message: MessageItemVO): IMessageDomainModel? =
        messageList.find { it.id == message.msgId }

    fun markAsRead() {
        // Does nothing until the thread is known.
        thread?.let {
            viewModelScope.launch { withContext(Dispatchers.IO) { messagesInteractor.markAsRead(it) } }
        }
    }

    fun requestThumbnail(mediaId: String) {
        messagesInteractor.requestThumbnail(mediaId)
    }

    /**
     * Looks the remote numbers up once, then refreshes the known contacts through the
     * interactor, and re-renders the messages with the new names.
     */
    suspend fun updateContacts() {
        val updated = withContext(Dispatchers.IO) {
            // The first call, while the map is empty, looks up every remote number; later calls
            // pass a snapshot of the map to the interactor to refresh it.
            mutex.withLock {
                if (numbersToMap.isEmpty()) createContactMap(remoteNumbers)
                else messagesInteractor.updateContacts(numbersToMap.toMap())
            }
        }
        mutex.withLock {
            // Keys are unified on write, so two forms of one number end up in a single entry, with
            // the later one winning.
            updated.forEach { (number, contact) ->
                numbersToMap[CommonContactsUtils.getUnifiedNumber(number)] = contact
            }
        }
        // A copy goes into the view state, so later writes to numbersToMap do not change a state
        // that was already emitted.
        viewState = viewState.copy(numbersToMap = HashMap(numbersToMap))
        updateMessages()
    }

    private suspend fun createContactMap(numbers: List<String>): Map<String, Contact> {
        // Looks the numbers up one after another with a finder of the MESSAGES type, keyed by the
        // raw number.
        val finder = ContactsFinderFactory.create(FinderType.MESSAGES)
        return hashMapOf<String, Contact>().apply {
            numbers.forEach { number -> put(number, finder.find(number, null)) }
        }
    }

    /**
     * Rebuilds the shown items from messageList; the selection keeps the items still present.
     */
    fun updateMessages(usersPresence: UsersPresenceDomainModel = userPresenceInteractor.getStatuses()) {
        // The default argument reads the presence statuses at call time, so callers without new
        // statuses get the current ones.
        val items = messageItemsParser.parse(
            messages = messageList,
            isGroupThread = isGroupThread(),
            isSharedBox = messagesInteractor.isSharedBox,
            numbersToMap = numbersToMap,
            contacts = messagesInteractor.getExtensions(),
            mediaStorage = mediaStorage,
            statuses = usersPresence
        )
        val ids = items.map { it.msgId }.toSet()
        // Selected entries whose message is gone are dropped; the kept entries are the previous
        // item objects, not the rebuilt ones.
        val selected = viewState.selectedMessages.filter { it.msgId in ids }
        viewState = viewState.copy(
            messages = items,
            selectedMessages = selected,
            messagesActionsState = getActionsState(selected)
        )
    }

    fun logEvents(event: LogEvents) {
        // Each event maps to one logger call: error dialogs with their message and reason, the
        // list screen view, or a call attempt started from the list.
        when (event) {
            is LogEvents.ErrorDialog -> loggerInteractor.logErrorDialog(event.msg, event.reasonText)
            LogEvents.MessageStart -> loggerInteractor.logUIViewEvents(CLTypes.OomaScreen.OOMA_SCREEN_MSG_MSG_LIST)
            LogEvents.OnCallOptionSelected -> loggerInteractor.logUIEvents(
                CLTypes.GaCategory.GA_CAT_OUT_CALL_ATTEMPT,
                CLTypes.GaAction.GA_MSG_FROM_MSG_LIST_SCREEN
            )
        }
    }

    companion object {
        /**
         * PinUnpinThreadsResultCollector accepts only results tagged with this id.
         */
        private const val PIN_UNPIN_REQUEST_ID = "pin_unpin_messages_request_id"

        /**
         * Closed set of events, so the when in logEvents needs no else branch.
         */
        sealed class LogEvents {
            class ErrorDialog(val msg: String, val reasonText: String?) : LogEvents()
            object MessageStart : LogEvents()
            object OnCallOptionSelected : LogEvents()
        }
    }
}

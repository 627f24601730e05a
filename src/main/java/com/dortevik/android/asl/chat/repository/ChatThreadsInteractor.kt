/*
 * Adapts the chat manager's state and event streams to the threads interface, turning chat states
 * into thread states and pin or unpin outcomes into result events. At construction, three
 * coroutines start on the main dispatcher and collect chat state, chat events and extension state
 * until clear cancels their shared scope. Requests such as getThreads only ask the chat manager to
 * reload. The resulting lists reach callers through the collectors and the replaying state flow.
 */
package com.dortevik.android.asl.chat.repository

import com.dortevik.android.asl.chat.models.ChannelEventType
import com.dortevik.android.asl.chat.models.ChatChannelDomainModel
import com.dortevik.android.asl.chat.models.ChatError
import com.dortevik.android.asl.chat.models.ChatEventType
import com.dortevik.android.asl.chat.models.ChatStateDomainModel
import com.dortevik.android.asl.contacts.domain.extension.ExtensionManager
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.events.PinUnpinThreadsResultEvent
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.threads.ThreadsInteractor
import com.dortevik.android.asl.threads.ThreadsInteractor.ThreadsState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class ChatThreadsInteractor : ThreadsInteractor {

    /**
     * Resolved once at construction; the cast throws if the registered manager is not an
     * IChatManager.
     */
    private val chatManager: IChatManager =
        ServiceManager.getInstance().getManagerV2("mattermost_chat") as IChatManager
    /**
     * A getter, so the manager is looked up again on every access instead of being cached.
     */
    private val extensionContactsManager: ExtensionManager
        get() = (ServiceManager.getInstance().getManager("extension_manager") as ExtensionManager)

    /**
     * No replay and no buffer: an event emitted while nobody collects is lost, and with collectors
     * present emit suspends until they receive it.
     */
    private val _pinUnpinThreadsResult = MutableSharedFlow<PinUnpinThreadsResultEvent>()
    override val pinUnpinThreadsResult: Flow<PinUnpinThreadsResultEvent> = _pinUnpinThreadsResult.asSharedFlow()

    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Replay of one gives a late collector the latest state at once; DROP_OLDEST keeps emit from
     * suspending, so a slow collector can miss intermediate states.
     */
    private val _stateFlow = MutableSharedFlow<ThreadsState>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    override val stateFlow: Flow<ThreadsState>
        get() = _stateFlow

    init {
        subscribeOnChatEvents()
        subscribeOnChatState()
        subscribeOnExtensionState()
    }

    private fun subscribeOnChatState() {
        coroutineScope.launch {
            chatManager.stateFlow.collect {
                // Idle and Initialized both map to Initializing, Ready carries its channel list,
                // and Unavailable maps to NotAvailable.
                val state = when (it) {
                    ChatStateDomainModel.Idle, ChatStateDomainModel.Initialized -> {
                        ThreadsState.Initializing
                    }
                    is ChatStateDomainModel.Ready -> {
                        ThreadsState.Threads(it.channels)
                    }
                    ChatStateDomainModel.Unavailable -> {
                        ThreadsState.NotAvailable
                    }
                }
                _stateFlow.emit(state)
            }
        }
    }

    private fun subscribeOnChatEvents() {
        coroutineScope.launch {
            chatManager.eventFlow.collect {
                when (it) {
                    ChatEventType.ChannelsUpdate -> {
                        // Reads the chat state at the moment the event arrives; any state other
                        // than Ready yields an empty list.
                        val channels = when (val stateValue = chatManager.stateFlow.value) {
                            ChatStateDomainModel.Idle, ChatStateDomainModel.Initialized, ChatStateDomainModel.Unavailable -> {
                                emptyList()
                            }
                            is ChatStateDomainModel.Ready -> {
                                stateValue.channels
                            }
                        }
                        // An empty list is never emitted from here, even when Ready holds zero
                        // channels, though the state collector above would still emit it.
                        if (channels.isNotEmpty()) {
                            _stateFlow.emit(ThreadsState.Threads(channels))
                        }
                    }
                    is ChannelEventType.PostsUpdated -> {
                        // Only requests a refresh of that one channel; this collector does nothing
                        // else with the event.
                        chatManager.requestChannelUpdate(it.channelId)
                    }
                    else -> {}
                }
            }
        }
    }

    private fun subscribeOnExtensionState() {
        // Extension changes may affect thread display, so reload the threads
        coroutineScope.launch {
            extensionContactsManager.extensionsState.collect {
                // Reloads without forcing a refresh on each extension state emission, including
                // the first one the flow delivers.
                getThreads(false)
            }
        }
    }

    override suspend fun getThreads(forceRefresh: Boolean) {
        chatManager.requestChannels(forceRefresh)
    }

    override suspend fun getMoreThreads() {}// no op

    /**
     * A failed delete is dropped silently; the list is reloaded only on success.
     */
    override suspend fun deleteThreads(threadIds: List<String>) {
        val threadsRemoveResult = chatManager.deleteChannels(threadIds)
        if (threadsRemoveResult is Result.Success) {
            getThreads(false)
        }
    }

    override suspend fun pinThreads(threadIds: List<String>, requestId: String) {
        val pinThreadsResult = chatManager.pin(threadIds)
        processPinUnpinResult(pinThreadsResult, requestId, true)
    }

    private suspend fun processPinUnpinResult(pinThreadsResult: Result<List<ChatChannelDomainModel>>, requestId: String, isPinNeeded: Boolean) {
        when (pinThreadsResult) {
            is Result.Failure -> {
                // Only the pinned-threads limit error produces an event, so other failures leave
                // the caller waiting on requestId with no reply.
                val result = if (pinThreadsResult.error == ChatError.MaxLimitForPinnedThreadsError) {
                    PinUnpinThreadsResultEvent.MaximumLimitReachedError(requestId)
                } else {
                    null
                }
                if (result != null) {
                    _pinUnpinThreadsResult.emit(result)
                }
            }
            is Result.Success -> {
                // A success carrying null data also emits nothing.
                pinThreadsResult.data?.let {
                    _pinUnpinThreadsResult.emit(
                        PinUnpinThreadsResultEvent.SuccessfullyPinUnpin(
                            threads = it,
                            pinned = isPinNeeded,
                            requestId = requestId
                        )
                    )
                }
            }
        }
    }

    override suspend fun unpinThreads(threadIds: List<String>, requestId: String) {
        val unpinThreadsResult = chatManager.unpin(threadIds)
        processPinUnpinResult(unpinThreadsResult, requestId, false)
    }

    /**
     * Unlike markAsRead, the chat manager's result is handed back to the caller.
     */
    override suspend fun markAsUnread(threadId: String): Result<Any> {
        return chatManager.markChannelAsUnread(threadId)
    }

    // Chats have no message search; marking as unread is always supported by the chat manager.
    override fun getSearchFeatureEnabled(): Boolean = false

    override fun getMarkAsUnreadFeatureEnabled(): Boolean = true

    override suspend fun markAsRead(threadIds: List<String>) {
        chatManager.markChannelsAsRead(threadIds)
    }

    override fun logThreadsScreen() {} // no op

    override fun clear() {
        // Stops all three collectors for good, because a cancelled scope cannot launch again;
        // suspend calls made by callers run in their own scopes and are not stopped.
        coroutineScope.cancel()
    }

}

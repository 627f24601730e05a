/*
 * Reacts to each thread state by updating the view model's thread, view state and effects. Initial
 * resets the model. ThreadReady stores the thread, marks the view as refreshing and starts
 * contact, active-thread and message refreshes. ThreadNotFound and ThreadDeleted clear the thread
 * and emit an effect.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

import com.dortevik.android.asl.threadmessages.domain.ThreadState
import com.dortevik.mobile.ui.conversation.common.view.PinOptionState
import kotlinx.coroutines.flow.FlowCollector

internal class ThreadStateCollector(
    private val model: BaseMessagesViewModel
) : FlowCollector<ThreadState> {
    override suspend fun emit(value: ThreadState) {
        when (value) {
            is ThreadState.Initial ->{
                model.reset()
                model.thread = null
            }
            is ThreadState.ThreadReady -> {
                // Stored first so that the calls below see the new thread.
                model.thread = value.thread
                model.updateContacts()
                // A pinned thread offers UNPIN and an unpinned one offers PIN.
                model.viewState = model.viewState.copy(
                    loading = LoadingState.REFRESHING,
                    pinMenuState = if (value.thread.isPinned) PinOptionState.UNPIN else PinOptionState.PIN,
                )
                model.setActiveThread()
                model.refreshMessages(null, 0)
            }

            is ThreadState.ThreadNotFound -> {
                model.thread = null
                model.viewState = model.initState
                model.viewEffect = MessagesViewEffect.InvalidRecipientsEffect
            }

            is ThreadState.ThreadDeleted -> {
                model.thread = null
                model.viewEffect = MessagesViewEffect.ThreadDeletedEffect
            }

            else -> {}
        }
    }

}

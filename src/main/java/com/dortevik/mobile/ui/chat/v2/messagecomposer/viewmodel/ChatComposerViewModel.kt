/*
 * Loads and saves message drafts for the chat composer on top of the shared composer base class.
 * When receivers are set, it loads the stored draft for the first receiver and puts it into the
 * view state. Text changes go through a debounced coroutine kept in savingDraftJob. Each change
 * cancels the previous pending save, so only text left unchanged for TIMEOUT_DRAFTS gets stored.
 */
package com.dortevik.mobile.ui.chat.v2.messagecomposer.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.chat.interactor.ChatAttachmentInteractor
import com.dortevik.android.asl.chat.interactor.ChatComposerInteractor
import com.dortevik.android.asl.chat.interactor.ChatDraftInteractor
import com.dortevik.mobile.ui.messagecompose.viewmodel.BaseComposerViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ChatComposerViewModel : BaseComposerViewModel(
    ChatComposerInteractor(),
    ChatAttachmentInteractor(),
    true,
    false
) {

    private var savingDraftJob: Job? = null

    private val draftInteractor = ChatDraftInteractor()

    override fun setupReceivers(receivers: List<String>) {
        super.setupReceivers(receivers)
        // The first receiver is the thread id for the draft, and any other receivers are ignored.
        // An empty list loads nothing.
        receivers.firstOrNull()?.let { threadId ->
            val draft = draftInteractor.getMessageDraft(threadId)
            // A null or empty draft leaves the existing view-state text as it is.
            if (!draft.isNullOrEmpty()) {
                setViewState(getViewState().copy(text = draft))
            }
        }
    }

    override fun messageTextChanged(messageInput: CharSequence) {
        super.messageTextChanged(messageInput)

        // With no receivers there is no thread id, so no save is scheduled.
        receivers.firstOrNull()?.let { threadId ->
            savingDraftJob?.cancel()
            // Debounce draft saving while the user is typing
            savingDraftJob = viewModelScope.launch {
                // Typing "h" then "hi" within 300 ms cancels the first job during its delay, so
                // only "hi" is saved.
                delay(TIMEOUT_DRAFTS)
                if (savingDraftJob?.isCancelled == false) {
                    draftInteractor.saveMessageDraft(threadId, messageInput.toString())
                }
            }
        }
    }

    companion object {
        /**
         * The debounce delay is in milliseconds because it is passed to delay.
         */
        private const val TIMEOUT_DRAFTS = 300L
    }
}

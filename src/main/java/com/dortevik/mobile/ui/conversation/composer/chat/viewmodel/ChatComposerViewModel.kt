/*
 * Chat composer view model that restores a saved draft when receivers are set and stores typed
 * text as a draft after a short pause, keyed by the first receiver.
 */
package com.dortevik.mobile.ui.conversation.composer.chat.viewmodel

import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.chat.interactor.ChatAttachmentInteractor
import com.dortevik.android.asl.chat.interactor.ChatComposerInteractor
import com.dortevik.android.asl.chat.interactor.ChatDraftInteractor
import com.dortevik.mobile.ui.conversation.composer.common.viewmodel.BaseComposerViewModel

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ChatComposerViewModel : BaseComposerViewModel(
    ChatComposerInteractor(),
    ChatAttachmentInteractor(),
    true,
    false
) {

    private val draftInteractor = ChatDraftInteractor()
    private var savingDraftJob: Job? = null

    override fun setupReceivers(receivers: List<String>) {
        super.setupReceivers(receivers)
        val phoneNumber = receivers.firstOrNull() ?: return
        val draftText = draftInteractor.getMessageDraft(phoneNumber)
        // A missing or empty draft leaves the current text as it is.
        if (draftText.isNullOrEmpty()) return
        viewState = viewState.copy(text = draftText)
    }

    override fun messageTextChanged(messageInput: CharSequence) {
        super.messageTextChanged(messageInput)
        val receiver = receivers.firstOrNull() ?: return
        // Cancelling the previous job before the TIMEOUT_DRAFTS wait debounces saving: typing
        // again within 300 ms restarts the wait, so only the last text is saved, and nothing is
        // saved without a receiver.
        savingDraftJob?.cancel()
        savingDraftJob = viewModelScope.launch {
            delay(TIMEOUT_DRAFTS)
            if (savingDraftJob?.isCancelled == false) {
                draftInteractor.saveMessageDraft(receiver, messageInput.toString())
            }
        }
    }

    companion object {
        private const val TIMEOUT_DRAFTS = 300L
    }
}

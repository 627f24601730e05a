/*
 * Drives the new-conversation screen. initViewModel must be called first: it stores the sharing
 * and add-participants flags, seeds viewState and starts the collectors. Coroutines in
 * viewModelScope copy box updates, box-loading changes and the messaging-limit flag into the
 * shared viewState. When sharing, each box update is checked for MMS support and may emit a
 * ShowAttachmentError effect. Both interactors are released in onCleared.
 */
package com.dortevik.mobile.ui.messaging.v2.newconconversation.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.messaging.limits.domain.interactor.MessagingLimitsInteractor
import com.dortevik.android.asl.messagingboxes.domain.interactor.MessageBoxesInteractor
import com.dortevik.mobile.ui.messaging.v2.threads.viewmodel.BoxesState
import com.dortevik.mobile.ui.messaging.MessagingNotificationController
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import kotlinx.coroutines.launch

class NewConversationViewModel : BaseViewModel<NewConversationViewState>() {

    private val notificationController by lazy {
        MessagingNotificationController.getInstance()
    }
    private var isSharing = false
    private var addParticipantsMode = false
    private val boxesInteractor = MessageBoxesInteractor()
    private val limitsInteractor = MessagingLimitsInteractor()
    val screenTitle: NewConversationTitle
        get() = if (addParticipantsMode) {
            NewConversationTitle.ADD_PARTICIPANTS
        } else {
            NewConversationTitle.NEW_MESSAGE
        }
    val confirmMenuOptionAvailable: Boolean
        get() = addParticipantsMode

    fun initViewModel(isSharing: Boolean, addParticipantsMode: Boolean) {
        this.isSharing = isSharing
        this.addParticipantsMode = addParticipantsMode
        // Boxes start as Unsupported, and the third flag is true only outside add-participants
        // mode; the collectors later replace fields through copy.
        viewState = NewConversationViewState(
            BoxesState.Unsupported,
            false,
            !addParticipantsMode,
            false,
        )
        collectBoxesState()
        collectBoxesLoadingState()
        collectMessagingLimits()
    }

    /**
     * The interactors are built by this class rather than passed in, so it releases them here.
     */
    override fun onCleared() {
        super.onCleared()
        boxesInteractor.onCleared()
        limitsInteractor.onCleared()
    }

    fun boxSelected(boxId: String) {
        boxesInteractor.selectBox(boxId)
        notificationController.cancelDidsChangedNotification()
    }

    private fun collectBoxesState() {
        // The box list is tracked only when sharing; otherwise boxesState stays Unsupported from
        // initViewModel.
        if (isSharing) {
            viewModelScope.launch {
                boxesInteractor.boxesState.collect { boxesBundle ->
                    val boxesState = BoxesState.from(boxesBundle)
                    viewState = viewState.copy(boxesState = boxesState)
                    // Every emission is checked again, so each box change can raise the error
                    // anew.
                    checkAttachmentErrors(boxesState)
                }
            }
        }
    }

    private fun collectBoxesLoadingState() {
        viewModelScope.launch {
            // Loading state is collected even when not sharing.
            boxesInteractor.isLoading.collect { isLoading ->
                viewState = viewState.copy(isBoxesChanging = isLoading)
            }
        }
    }

    private fun collectMessagingLimits() {
        viewModelScope.launch {
            limitsInteractor.getLimitIsFullUsedState().collect { isFullUsed ->
                viewState = viewState.copy(messageUsageWarningVisible = isFullUsed)
            }
        }
    }

    /**
     * Picks at most one error. The isSharing guard repeats the caller's check.
     */
    private fun checkAttachmentErrors(boxesState: BoxesState) {
        if (!isSharing) return
        val attachmentError = when (boxesState) {
            is BoxesState.Boxes -> {
                when {
                    // A null isMmsEnabled counts as unsupported. Example: the selected box has MMS
                    // off and another box has it on, giving MMS_UNAVAILABLE_CHANGE_BOX; if all
                    // boxes are off, the result is MMS_UNAVAILABLE.
                    boxesState.selectedBox.isMmsEnabled == true -> null
                    boxesState.boxes.any { it.isMmsEnabled == true } -> AttachmentError.MMS_UNAVAILABLE_CHANGE_BOX
                    else -> AttachmentError.MMS_UNAVAILABLE
                }
            }

            is BoxesState.SingleBox -> {
                // A single box leaves nothing to switch to, so only the plain error applies.
                if (boxesState.box.isMmsEnabled != true) AttachmentError.MMS_UNAVAILABLE else null
            }

            else -> null
        }
        // No effect is emitted when MMS works or when the state is neither Boxes nor SingleBox.
        if (attachmentError == null) return
        setViewEffect(NewConversationViewEffect.ShowAttachmentError(attachmentError))
    }
}

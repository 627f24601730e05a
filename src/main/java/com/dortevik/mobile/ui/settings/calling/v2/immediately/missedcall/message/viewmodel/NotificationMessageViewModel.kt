/*
 * Holds the screen state for editing a text and choosing the box it is sent from, and saves that
 * text. On creation it sets an empty state, then collects the call flow state: each emission
 * overwrites message with the stored text and calls setBoxesNumber with the stored box id.
 * saveSendText needs both a resolved box and a message, calls the interactor on the IO dispatcher
 * and reports the outcome as a one-shot effect.
 */
package com.dortevik.mobile.ui.settings.calling.v2.immediately.missedcall.message.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.callflows.v2.domain.CallHandlingInteractor
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.DidsWithStatus
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NotificationMessageViewModel : BaseViewModel<NotificationMessageViewState>() {
    private val callHandlingInteractor = CallHandlingInteractor()

    init {
        // Save starts disabled with length 0 until changeBody receives non-empty text.
        viewState = NotificationMessageViewState(
            isRefreshing = false,
            message = null,
            isSaveEnabled = false,
            length = 0,
            maxLength = MAX_LENGTH,
            messageBox = null
        )
        viewModelScope.launch {
            callHandlingInteractor.getCallFlowState().collect { callHandlingEntity ->
                viewState = viewState.copy(
                    message = callHandlingEntity?.data?.sendText?.text
                )
                setBoxesNumber(callHandlingEntity?.data?.sendText?.messageBoxId)
            }
        }
    }

    /**
     * Null and "" both give isSaveEnabled false and length 0; "Hi" gives true and 2.
     */
    fun changeBody(message: String?) {
        viewState = viewState.copy(
            message = message,
            isSaveEnabled = !message.isNullOrEmpty(),
            length = message?.length ?: 0
        )
    }

    fun saveSendText() {
        viewModelScope.launch {
            val boxId = viewState.messageBox?.boxId
            val message = viewState.message
            // Until setBoxesNumber has resolved a box, or while message is null, nothing is saved
            // and no effect is emitted.
            if (boxId == null || message == null) return@launch
            viewState = viewState.copy(isRefreshing = true)
            val result = withContext(Dispatchers.IO) {
                callHandlingInteractor.saveSendText(text = message, boxId = boxId)
            }
            viewEffect = when (result) {
                is Result.Failure<*> -> NotificationMessageViewEffect.Error
                is Result.Success<*> -> NotificationMessageViewEffect.Success
            }
            // isRefreshing is cleared only after the effect is set.
            viewState = viewState.copy(isRefreshing = false)
        }
    }

    // Method to set default box number. If saved number is present
    // in boxes list it will be used, otherwise the first non-shared box is used or
    // first available box is used as a fallback.
    fun setBoxesNumber(boxId: String?) {
        viewModelScope.launch {
            // Suspends until the boxes state reports SUCCESS. For boxes [A shared, B not shared]
            // and a saved id matching neither, B is chosen; if both are shared, A; an empty or
            // null list gives null.
            val boxesState = callHandlingInteractor.boxesState.first { it.didStatus == DidsWithStatus.DidStatus.SUCCESS }
            val boxes = boxesState.boxes
            val box = boxes?.run {
                find { it.boxId == boxId }
                    ?: find { !it.isShared }
                    ?: firstOrNull()
            }
            viewState = viewState.copy(messageBox = box)
        }
    }

    fun messageFromClicked() {
        // Sends null when no box has been resolved yet.
        viewEffect = NotificationMessageViewEffect.NavigateMessageFrom(viewState.messageBox?.boxId)
    }

    companion object {
        const val MAX_LENGTH = 2048
    }

    sealed class NotificationMessageViewEffect : Effect {
        class NavigateMessageFrom(val boxId: String?) : NotificationMessageViewEffect()
        object Error : NotificationMessageViewEffect()
        object Success : NotificationMessageViewEffect()
    }
}

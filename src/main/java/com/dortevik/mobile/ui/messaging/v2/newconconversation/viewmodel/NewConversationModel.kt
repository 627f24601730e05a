/*
 * Starts with the usage warning hidden, then copies each emitted "limit fully used" value into the
 * view state for as long as the view model scope is alive.
 */
package com.dortevik.mobile.ui.messaging.v2.newconconversation.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.messaging.limits.domain.interactor.MessagingLimitsInteractor
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import kotlinx.coroutines.launch

class NewConversationModel : BaseViewModel<NewConversationViewState>() {
    private val messagingLimitsInteractor = MessagingLimitsInteractor()

    init {
        // This is set before collecting starts, because every emission copies the current state.
        viewState = NewConversationViewState(messageUsageWarningVisible = false)
        collectMessagingLimits()
    }

    private fun collectMessagingLimits() {
        viewModelScope.launch {
            messagingLimitsInteractor.getLimitIsFullUsedState().collect {
                viewState = viewState.copy(messageUsageWarningVisible = it)
            }
        }
    }
}

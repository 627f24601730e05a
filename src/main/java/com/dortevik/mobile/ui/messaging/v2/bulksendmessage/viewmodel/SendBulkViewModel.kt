/*
 * Holds the bulk-send screen state, which starts with the usage warning hidden and then follows
 * every value from the messaging-limits interactor's fully-used flow. The flow is collected in
 * viewModelScope, so collection ends when the view model is cleared.
 */
package com.dortevik.mobile.ui.messaging.v2.bulksendmessage.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.messaging.limits.domain.interactor.MessagingLimitsInteractor
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import kotlinx.coroutines.launch

class SendBulkViewModel : BaseViewModel<SendBulkViewState>() {

    private val messagingLimitsInteractor = MessagingLimitsInteractor()

    init {
        // The state must be set before collecting starts, because each update copies the current
        // viewState.
        viewState = SendBulkViewState(
            messageUsageWarningVisible = false
        )
        collectMessagingLimits()
    }

    private fun collectMessagingLimits() {
        viewModelScope.launch {
            messagingLimitsInteractor.getLimitIsFullUsedState().collect { hasUsed ->
                viewState = viewState.copy(
                    messageUsageWarningVisible = hasUsed
                )
            }
        }
    }
}

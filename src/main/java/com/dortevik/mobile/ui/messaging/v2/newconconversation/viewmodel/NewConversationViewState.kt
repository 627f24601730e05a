package com.dortevik.mobile.ui.messaging.v2.newconconversation.viewmodel

import com.dortevik.mobile.ui.messaging.v2.threads.viewmodel.BoxesState
import com.dortevik.mobile.viewmodelutils.ViewState

/**
 * messageUsageWarningVisible is true while the messaging limit is fully used. The box fields and
 * sendMessageVisible are set by NewConversationViewModel; NewConversationModel sets only the warning.
 */
data class NewConversationViewState(
    val boxesState: BoxesState = BoxesState.Unsupported,
    val isBoxesChanging: Boolean = false,
    val sendMessageVisible: Boolean = true,
    val messageUsageWarningVisible: Boolean
) : ViewState

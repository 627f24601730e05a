package com.dortevik.mobile.ui.messaging.v2.newconconversation.viewmodel

import com.dortevik.mobile.viewmodelutils.ViewState

/**
 * The flag is true while the messaging limit is fully used.
 */
data class NewConversationViewState(
    val messageUsageWarningVisible: Boolean
) : ViewState

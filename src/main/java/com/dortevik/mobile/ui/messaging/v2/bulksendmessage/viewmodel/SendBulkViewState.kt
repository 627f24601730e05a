/*
 * Immutable screen state that only holds whether the message-usage warning is shown.
 */
package com.dortevik.mobile.ui.messaging.v2.bulksendmessage.viewmodel

import com.dortevik.mobile.viewmodelutils.ViewState

data class SendBulkViewState(
    val messageUsageWarningVisible: Boolean,
) : ViewState

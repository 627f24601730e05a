/*
 * Immutable view state for a message thread screen, holding loading status, message items, a
 * number-to-contact map and pin menu state.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel

import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.ui.messaging.v2.PinOptionState
import com.dortevik.mobile.viewmodelutils.ViewState
import java.util.HashMap

/**
 * scheduledInfo may be null, and both flags default to false, so callers can omit them.
 */
data class ThreadMessagesState(
    val loadingState: LoadingState,
    val messages: List<MessageItemVO>,
    val numbersToMap: HashMap<String, Contact>,
    val pinMenuState: PinOptionState,
    val scheduledInfo: ScheduledMessagesInfo?,
    val messageUsageWarningVisible: Boolean = false,
    val showPinMenu: Boolean = false,
) : ViewState

/*
 * Snapshot of the bulk-message screen: a refresh flag, the shown message (null when none) and
 * recipient contacts.
 */
package com.dortevik.mobile.ui.messaging.v2.bulkmessage.viewmodel

import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.MessageItemVO
import com.dortevik.mobile.viewmodelutils.ViewState

data class BulkMessageViewState(
    val isRefreshing: Boolean,
    val message: MessageItemVO?,
    val contacts: List<ContactVO>
): ViewState

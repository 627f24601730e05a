/*
 * Holds a scheduled-thread screen's state as one ViewState value: a refresh flag, message items
 * and string-keyed contact entries.
 */
package com.dortevik.mobile.ui.messaging.v2.scheduledmessaglist.viewmodel

import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.MessageItemVO
import com.dortevik.mobile.viewmodelutils.ViewState
import java.util.LinkedList

/**
 * Data-class equality compares the contact entries in list order; null is a separate case from an
 * empty list.
 */
data class ScheduledThreadMessagesViewState(
    val isRefreshing: Boolean,
    val messages: List<MessageItemVO>,
    val sortedContacts: LinkedList<Map.Entry<String, Contact>>?
) : ViewState

/*
 * Builds a contact map from the current thread's remote numbers via createContactMap, or returns
 * null when the view model has no thread identifier.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel

import com.dortevik.android.asl.models.Contact
import java.util.HashMap

private suspend fun ThreadMessagesViewModel.initContacts(): HashMap<String, Contact>? {
    val threadIdentifier = this.threadIdentifier ?: return null
    val destinations = threadIdentifier.remoteNumbers
    return createContactMap(destinations)
}

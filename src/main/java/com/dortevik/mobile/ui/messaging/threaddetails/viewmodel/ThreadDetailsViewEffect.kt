/*
 * Defines the one-off effects sent back to the view, and each case carries just what the screen
 * needs to act, such as contacts for adding people, a thread ID to delete, a contact, a number to
 * call or the numbers of a thread to open.
 */
package com.dortevik.mobile.ui.messaging.threaddetails.viewmodel

import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.viewmodelutils.Effect

sealed class ThreadDetailsViewEffect : Effect {
    class StartAddMorePeopleMode(val contacts: List<Contact>) : ThreadDetailsViewEffect()
    class DeleteThread(val threadID: String) : ThreadDetailsViewEffect()
    class ShowContactDetails(val contact: Contact) : ThreadDetailsViewEffect()
    class MakeCall(val number: String) : ThreadDetailsViewEffect()
    class OpenMessagingThread(val remoteNumbers: List<String>) : ThreadDetailsViewEffect()
}

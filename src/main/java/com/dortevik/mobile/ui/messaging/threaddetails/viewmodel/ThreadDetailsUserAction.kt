/*
 * Lists the inputs the thread details screen can report; the objects carry no data, while the
 * classes carry the phone number or contact that the action targets.
 */
package com.dortevik.mobile.ui.messaging.threaddetails.viewmodel

import com.dortevik.android.asl.models.Contact

sealed class ThreadDetailsUserAction {
    object LogScreenStarted : ThreadDetailsUserAction()
    object AddRecipients : ThreadDetailsUserAction()
    class ShowMessagingThreadForContact(val number: String) : ThreadDetailsUserAction()
    object DeleteThread : ThreadDetailsUserAction()
    class ShowContactDetails(val contact: Contact) : ThreadDetailsUserAction()
    class MakeCall(val number: String) : ThreadDetailsUserAction()
}

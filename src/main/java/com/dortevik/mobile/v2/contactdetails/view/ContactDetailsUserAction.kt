/*
 * Defines every user action the contact-details view can emit as one sealed hierarchy, so a
 * handler can match them all in an exhaustive when. Objects carry no data, while data classes
 * carry the phone number, the selected numbers or the call record that the action targets.
 */
package com.dortevik.mobile.v2.contactdetails.view

import com.dortevik.mobile.v2.recent.view.calllog.data.CallsData
import com.dortevik.mobile.v2.recent.view.calllog.data.NumberData

sealed class ContactDetailsUserAction {
    object FavoriteClicked : ContactDetailsUserAction()
    object EditClicked : ContactDetailsUserAction()
    object MoreMenuClicked : ContactDetailsUserAction()
    data class MakeCallClicked(val number: String) : ContactDetailsUserAction()
    data class SendMessageClicked(val number: String) : ContactDetailsUserAction()
    data class SendFaxClicked(val number: String) : ContactDetailsUserAction()
    object AddNewContactClicked : ContactDetailsUserAction()
    object AddNewContactToExistingClicked : ContactDetailsUserAction()
    object AddContactMenuClicked : ContactDetailsUserAction()
    /**
     * The numbers and the blocking flag travel together, so one action describes the whole
     * selection and whether it is to be blocked.
     */
    data class ProcessSelectedNumbers(val numbers: List<NumberData>, val needToBlock: Boolean) :
        ContactDetailsUserAction()

    data class CallRecordingClicked(val data: CallsData) :
        ContactDetailsUserAction()

    object AddToBlockListClicked : ContactDetailsUserAction()
    object UnblockClicked : ContactDetailsUserAction()
    object AddToBusinessContactsClicked : ContactDetailsUserAction()
    object AddToSharedContactsConfirmed : ContactDetailsUserAction()
    /**
     * Carries the single number that was added, unlike the confirm and click objects around it,
     * which hold no data.
     */
    data class NumberAddedToSharedContacts(val number: String) : ContactDetailsUserAction()
    object AddToSharedContactsClicked : ContactDetailsUserAction()
}

/*
 * Sealed set of screen states for the transfer contact list; the view model keeps exactly one in
 * its LiveData, starting from Default, and the screen reacts to each new value.
 */
package com.dortevik.mobile.v2.call.calltransfer.contactsList

import com.dortevik.android.asl.executor.JobResult
import com.dortevik.android.asl.models.NumberModel

sealed class ContactsListState {

    data class Contacts(val contacts: List<PickerContactModel>): ContactsListState()
    data class SelectPhoneNumber(val phones: List<NumberModel>, val name: String) : ContactsListState()
    data class AddNewCall(val phone: String) : ContactsListState()
    data class Error(val error: JobResult<Any>) : ContactsListState()

    /**
     * Posted instead of transferring when a contact's only number reports InCall presence.
     */
    data class ContactIsInCall(val phones: List<NumberModel>, val name: String) : ContactsListState()

    object ErrorEmptyContact: ContactsListState()
    object Refreshing : ContactsListState()
    object Default: ContactsListState()

}

/*
 * Lists every state the contact search screen can show, as a sealed hierarchy so that observers
 * can handle each case exhaustively in a when.
 */
package com.dortevik.mobile.v2.call.calltransfer.contactsearch

import com.dortevik.android.asl.executor.JobResult
import com.dortevik.android.asl.models.ContactModel
import com.dortevik.android.asl.models.NumberModel

sealed class ContactSearchState {

    object Default : ContactSearchState()
    /**
     * Holds a search result together with the isolated-extension flag, which the view model reads
     * each time a result arrives.
     */
    data class Contacts(val contacts: List<ContactModel>, val isIsolatedExtensionEnabled: Boolean) : ContactSearchState()
    data class Error(val error: JobResult<Any>) : ContactSearchState()
    /**
     * Used when the chosen contact has more than one number, so that the user can pick one.
     */
    data class SelectPhoneNumber(val phones: List<NumberModel>, val name: String) : ContactSearchState()
    data class AddNewCall(val phone: String) : ContactSearchState()
    data class ContactIsInCall(val phones: List<NumberModel>, val name: String) : ContactSearchState()
    object ErrorEmptyContact : ContactSearchState()

}

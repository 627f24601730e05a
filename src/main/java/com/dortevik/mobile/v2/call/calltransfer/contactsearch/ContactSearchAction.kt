/*
 * Models contact search actions as a closed set: objects carry no data, while data classes carry a
 * filter, a phone, or numbers with a name.
 */
package com.dortevik.mobile.v2.call.calltransfer.contactsearch

import com.dortevik.android.asl.models.NumberModel

/**
 * Sealed, so a when expression over these cases can be exhaustive without an else branch.
 */
sealed class ContactSearchAction {

    object Close : ContactSearchAction()
    object ShowDialpad : ContactSearchAction()
    data class SearchContacts(val filter: String) : ContactSearchAction()
    data class TransferToNumber(val phone: String) : ContactSearchAction()
    data class SelectPnoneNumber(val phones: List<NumberModel>, val name: String) : ContactSearchAction()
}

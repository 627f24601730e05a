/*
 * Holds either a loaded list of business contacts or the initial not-loaded state.
 */
package com.dortevik.android.asl.contacts.domain.business

import com.dortevik.android.asl.models.Contact

sealed class BusinessContactsState {

    data class ContactsReady(val contacts: List<Contact.Business>) : BusinessContactsState()
    object NotInitialised : BusinessContactsState()
}

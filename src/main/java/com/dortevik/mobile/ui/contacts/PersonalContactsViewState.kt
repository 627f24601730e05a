/*
 * Immutable state for a personal contacts screen: the contacts and whether the explanation message
 * shows.
 */
package com.dortevik.mobile.ui.contacts

import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.viewmodelutils.ViewState

data class PersonalContactsViewState(
    val contactsList: List<Contact.Personal>,
    val explanationMessageIsVisible: Boolean
) : ViewState

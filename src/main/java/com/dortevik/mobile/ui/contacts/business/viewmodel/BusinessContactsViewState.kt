/*
 * Immutable state for the business contacts screen: the contacts, a loading flag and whether
 * editing is allowed.
 */
package com.dortevik.mobile.ui.contacts.business.viewmodel

import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.viewmodelutils.ViewState

data class BusinessContactsViewState(
    val contacts: List<Contact.Business>,
    val loading: Boolean,
    val canEdit: Boolean
) : ViewState

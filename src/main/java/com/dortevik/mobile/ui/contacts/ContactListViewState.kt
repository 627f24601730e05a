/*
 * Holds the contacts of one Contact subtype for a list screen.
 */
package com.dortevik.mobile.ui.contacts

import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.viewmodelutils.ViewState

data class ContactListViewState<T : Contact>(
    val contactsList: List<T>
) : ViewState

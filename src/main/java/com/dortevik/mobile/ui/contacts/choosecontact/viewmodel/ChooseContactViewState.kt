/*
 * Holds the contacts already chosen as receivers and the filtered list offered for picking.
 */
package com.dortevik.mobile.ui.contacts.choosecontact.viewmodel

import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.viewmodelutils.ViewState

data class ChooseContactViewState(
  val receivers: List<Contact>,
  val filteredContacts: List<ChooseContactVO>
) : ViewState

/*
 * Immutable list of contact view objects that one contact tab renders.
 */
package com.dortevik.mobile.ui.contacts.choosecontact.contacttab.viewmodel

import com.dortevik.mobile.ui.contacts.choosecontact.viewmodel.ChooseContactVO
import com.dortevik.mobile.viewmodelutils.ViewState

data class ContactTabViewState(val contactsList: List<ChooseContactVO>): ViewState

package com.dortevik.mobile.ui.keypad.viewmodel

import com.dortevik.mobile.viewmodelutils.ViewState

/**
 * Immutable screen state. Each change is published as a new copy rather than a mutation.
 */
data class KeypadViewState(
    val contacts: List<KeypadContactVO>,
    val callParkCount: Int,
    val isPersonalContactsAvailable: Boolean,
    val isNumberEntered: Boolean
) : ViewState {
    val callParkCounter: Int get() = callParkCount

    /** Adding the typed number as a contact needs a number and the personal contacts. */
    val isAddContactVisible: Boolean get() = isNumberEntered && isPersonalContactsAvailable

    /** Matching contacts are listed only while a number is typed. */
    val isContactsListVisible: Boolean get() = isNumberEntered
}

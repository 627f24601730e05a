package com.dortevik.mobile.ui.keypad.viewmodel

import com.dortevik.mobile.viewmodelutils.ViewState

/**
 * Immutable screen state. Each change is published as a new copy rather than a mutation.
 */
data class KeypadViewState(
    val contacts: List<KeypadContactVO>,
    val callParkCounter: Int,
    val isAddContactVisible: Boolean,
    val isContactsListVisible: Boolean
) : ViewState

/*
 * Holds everything the add-to-shared-contacts screen shows: the name label and name error, the
 * number error, the selectable numbers, and flags for helper text, number entry, adding and
 * processing.
 */
package com.dortevik.mobile.v2.sharedcontacts.addsharedcontacts.viewmodel

import com.dortevik.android.asl.bookcontacts.interactors.editsharedcontacts.AddToSharedContactsError
import com.dortevik.mobile.viewmodelutils.ViewState

data class AddToSharedContactsViewState(
    val nameLabelType: NameLabelType,
    val inputNameError: InputNameError?,
    val isNameHelperTextEnabled: Boolean,
    val inputNumberError: AddToSharedContactsError?,
    val isEnterNumberVisible: Boolean,
    val numbers: List<NumberVO>,
    val isAddEnabled: Boolean,
    val isProcessing: Boolean,
) : ViewState

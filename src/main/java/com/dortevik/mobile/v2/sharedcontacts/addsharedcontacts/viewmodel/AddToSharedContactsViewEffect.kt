/*
 * Closed set of one-off effects for this screen: a number-selection error or a generic error, or
 * closing with or without a selected number.
 */
package com.dortevik.mobile.v2.sharedcontacts.addsharedcontacts.viewmodel

import com.dortevik.android.asl.bookcontacts.interactors.editsharedcontacts.AddToSharedContactsError
import com.dortevik.mobile.viewmodelutils.Effect

sealed class AddToSharedContactsViewEffect : Effect {
    class ShowSelectNumberErrorViewEffect(val error: AddToSharedContactsError) : AddToSharedContactsViewEffect()
    object ShowCommonErrorEffect : AddToSharedContactsViewEffect()
    class SetResultNumberAndCloseEffect(val selectedNumber: String) : AddToSharedContactsViewEffect()
    object CloseScreenViewEffect : AddToSharedContactsViewEffect()
}

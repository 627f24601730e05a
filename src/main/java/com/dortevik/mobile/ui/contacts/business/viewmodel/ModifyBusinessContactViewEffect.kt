/*
 * Sealed set of one-off effects for modifying a business contact: sending or removing results, a
 * string-resource error and a progress signal, so a consumer can match every case exhaustively
 * with a when expression.
 */
package com.dortevik.mobile.ui.contacts.business.viewmodel

import androidx.annotation.StringRes
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.mobile.viewmodelutils.Effect

sealed class ModifyBusinessContactViewEffect : Effect {
    data class SendContactSuccessViewEffect(val name: String, val isNewContact: Boolean) : ModifyBusinessContactViewEffect()

    data class SendContactFailureViewEffect(val error: Error, val isNewContact: Boolean) : ModifyBusinessContactViewEffect()

    /**
     * Payload-free outcomes are singleton objects, so every emission is the same instance.
     */
    object RemoveContactSuccessViewEffect : ModifyBusinessContactViewEffect()

    object RemoveContactFailureViewEffect : ModifyBusinessContactViewEffect()

    /**
     * Lint checks that the value is a string resource id.
     */
    data class AddContactErrorViewEffect(@StringRes val errorStringRes: Int) : ModifyBusinessContactViewEffect()

    object ShowProgressViewEffect : ModifyBusinessContactViewEffect()
}

/*
 * Defines the one-shot events the calling settings view model sends to the screen: a network error
 * notice, or navigation to caller-ID selection carrying the current choice and the numbers that
 * can be picked.
 */
package com.dortevik.mobile.ui.settings.calling.v2.calling.viewModel

import com.dortevik.mobile.viewmodelutils.Effect

sealed class CallingViewEffect : Effect {

    object ShowNetworkErrorViewEffect : CallingViewEffect()

    class ShowToOutgoingCallerIdViewEffect(
        val selectedCallerId: OutgoingCallerId,
        val isSelectedCallerIdAvailable: Boolean,
        val directNumbers: List<String>,
        val dynamicNumbers: List<String>,
        val accountNumber: String?,
        val profileName: String?,
        val accountName: String
    ) : CallingViewEffect()
}

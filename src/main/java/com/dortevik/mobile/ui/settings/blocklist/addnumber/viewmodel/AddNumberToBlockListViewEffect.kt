/*
 * One-shot events from the add-number view model: return an accepted number and close, or simply
 * close.
 */
package com.dortevik.mobile.ui.settings.blocklist.addnumber.viewmodel

import com.dortevik.mobile.viewmodelutils.Effect

sealed class AddNumberToBlockListViewEffect : Effect {
    class SetResultNumberAndCloseViewEffect(val number: String) : AddNumberToBlockListViewEffect()
    object CloseScreenViewEffect : AddNumberToBlockListViewEffect()
}

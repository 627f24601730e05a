/*
 * One-shot events the view model sends to the screen: return the chosen numbers with whether to
 * block them, show a blocking error, or close the screen.
 */
package com.dortevik.mobile.v2.blocklist.viewmodel

import com.dortevik.android.asl.blocklists.domain.interactor.AddToBlockListError
import com.dortevik.mobile.v2.recent.view.calllog.data.NumberData
import com.dortevik.mobile.viewmodelutils.Effect

sealed class SelectBlockNumbersViewEffect : Effect {

    class SetResultNumbersAndCloseEffect(val selectedNumbers: List<NumberData>, val needToBlock: Boolean) : SelectBlockNumbersViewEffect()

    class ShowSelectNumbersErrorViewEffect(val error: AddToBlockListError) : SelectBlockNumbersViewEffect()

    object CloseScreenViewEffect : SelectBlockNumbersViewEffect()
}

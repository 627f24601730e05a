/*
 * One-time events the block-list view model emits to the screen: show an error, close, open the
 * add-number flow, or open a number's details.
 */
package com.dortevik.mobile.ui.settings.blocklist.blocklist.viewmodel

import com.dortevik.mobile.v2.recent.view.calllog.data.DetailsItem
import com.dortevik.mobile.viewmodelutils.Effect

sealed class BlockListViewEffect : Effect {
    object ShowErrorViewEffect : BlockListViewEffect()
    object CloseScreenViewEffect : BlockListViewEffect()
    object OpenAddNumberToBlockListViewEffect : BlockListViewEffect()
    class OpenContactDetailsViewEffect(val details: DetailsItem) : BlockListViewEffect()
}

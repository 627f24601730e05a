/*
 * Screen state for a fax list: the faxes shown and how many are selected, zero by default.
 */
package com.dortevik.mobile.ui.faxes.v2.viewmodels

import com.dortevik.mobile.viewmodelutils.ViewState

data class FaxListViewState(
    val faxes: Collection<BaseFaxListViewModel.FaxVO>,
    val countSelectedFaxes: Int = 0
) : ViewState

/*
 * Shows the sent-faxes list by supplying FaxListSentViewModel as the view model that
 * BaseFaxesFragment uses.
 */
package com.dortevik.mobile.ui.faxes.v2

import androidx.fragment.app.viewModels

import com.dortevik.mobile.ui.faxes.v2.viewmodels.BaseFaxListViewModel
import com.dortevik.mobile.ui.faxes.v2.viewmodels.FaxListSentViewModel

class FaxesSentFragment : BaseFaxesFragment() {

    private val _viewModel: FaxListSentViewModel by viewModels()
    override val viewModel: BaseFaxListViewModel get() = _viewModel

}

/*
 * Plugs a FaxListInboxViewModel into BaseFaxesFragment through the viewModel override; the
 * viewModels delegate creates it lazily, scoped to this fragment.
 */
package com.dortevik.mobile.ui.faxes.v2

import androidx.fragment.app.viewModels
import com.dortevik.mobile.ui.faxes.v2.viewmodels.BaseFaxListViewModel
import com.dortevik.mobile.ui.faxes.v2.viewmodels.FaxListInboxViewModel

class FaxesInboxFragment : BaseFaxesFragment() {

    private val _viewModel by viewModels<FaxListInboxViewModel>()

    override val viewModel: BaseFaxListViewModel
        get() = _viewModel
}

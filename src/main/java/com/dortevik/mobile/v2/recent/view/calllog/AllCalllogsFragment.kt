/*
 * Supplies CalllogFragment with an AllCalllogViewModel, scoped to this fragment and built by the
 * injected viewModelFactory.
 */
package com.dortevik.mobile.v2.recent.view.calllog

import androidx.lifecycle.ViewModelProviders
import com.dortevik.mobile.v2.recent.viewmodel.calllog.AllCalllogViewModel
import com.dortevik.mobile.v2.recent.viewmodel.calllog.CalllogViewModel

class AllCalllogsFragment : CalllogFragment() {

    override fun getViewModel(): CalllogViewModel {
        return ViewModelProviders.of(this, viewModelFactory)[AllCalllogViewModel::class.java]
    }
}

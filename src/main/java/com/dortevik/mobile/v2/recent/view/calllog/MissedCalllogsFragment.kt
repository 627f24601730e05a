/*
 * Supplies the missed-calls variant of CalllogFragment by resolving a MissedCalllogViewModel from
 * the inherited viewModelFactory, scoped to this fragment through ViewModelProviders.
 */
package com.dortevik.mobile.v2.recent.view.calllog

import androidx.lifecycle.ViewModelProviders
import com.dortevik.mobile.v2.recent.viewmodel.calllog.CalllogViewModel
import com.dortevik.mobile.v2.recent.viewmodel.calllog.MissedCalllogViewModel

class MissedCalllogsFragment : CalllogFragment() {
    override fun getViewModel(): CalllogViewModel {
        return ViewModelProviders.of(this, viewModelFactory).get(MissedCalllogViewModel::class.java)
    }
}

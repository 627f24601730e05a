package com.dortevik.mobile.ui.faxes.v2.viewmodels

import com.dortevik.android.asl.faxes.v2.interactor.FaxListInteractor

class FaxListSentViewModel : BaseFaxListViewModel() {
    /**
     * Selects the sent list; all other behavior comes from BaseFaxListViewModel.
     */
    override val faxType: FaxListInteractor.FaxType
        get() = FaxListInteractor.FaxType.SENT
}

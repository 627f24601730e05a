/*
 * Screen model for the sent fax list; it only sets to SENT the fax type that the base class works
 * with.
 */
package com.dortevik.mobile.ui.faxes.v2.viewmodels

import com.dortevik.android.asl.faxes.v2.interactor.FaxListInteractor

class FaxListSentViewModel : BaseFaxListViewModel() {
    override fun getFaxType(): FaxListInteractor.FaxType =
        FaxListInteractor.FaxType.SENT
}

/*
 * Defines the fax screen events. Each event carries a fax box, a search text or nothing, and the
 * sealed FaxesNotification parent lets when-expressions over them be exhaustive.
 */
package com.dortevik.android.asl.faxes.v2.managers

import com.dortevik.android.asl.faxes.v2.interactor.models.FaxBoxDomainModel

sealed class FaxesEvent : FaxesNotification() {
    data class OnFaxBoxCountChanged(val faxBox: FaxBoxDomainModel) : FaxesEvent()
    object OnRefreshFaxes : FaxesEvent()
    object OnNewDateRange : FaxesEvent()

    data class OnNewSearchTemplate(val searchTemplate: String?) : FaxesEvent()
    object FaxSentSuccess : FaxesEvent()

    data class OnFaxBoxChanged(val faxBox: FaxBoxDomainModel?) : FaxesEvent()

}

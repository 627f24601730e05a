/*
 * Immutable snapshot of the details screen, holding the title, visibility flags, favorite toggle,
 * contact type, lookup key and numbers. The view model changes it only by copying it with altered
 * fields.
 */
package com.dortevik.mobile.v2.calllogdetails.viewmodel

import com.dortevik.mobile.v2.recent.view.calllog.data.ContactType
import com.dortevik.mobile.v2.recent.view.calllog.data.NumberData
import com.dortevik.mobile.viewmodelutils.ViewState

data class CalllogDetailsViewState(
    val titleName: String,
    val isFavoriteVisible: Boolean,
    val isFavoriteSelected: Boolean,
    val isEditVisible: Boolean,
    val numbersSectionVisible: Boolean,
    val contactActionsVisible: Boolean,
    val contactType: ContactType,
    val lookupKey: String?,
    val numbers: ArrayList<NumberData>,
) : ViewState

/*
 * Immutable screen state for the fax boxes view; the nullable fields mean no box list, current fax
 * number or date range.
 */
package com.dortevik.mobile.ui.faxes.v2.viewmodels

import com.dortevik.mobile.ui.views.boxselection.ToolbarBoxesState
import com.dortevik.mobile.viewmodelutils.ViewState

data class FaxBoxesViewState(
    val isRefreshVisible: Boolean,
    val faxBoxes: ToolbarBoxesState?,
    val isSendFaxAvailable: Boolean,
    val currentFaxNumber: String?,
    val dateRange: String?
) : ViewState

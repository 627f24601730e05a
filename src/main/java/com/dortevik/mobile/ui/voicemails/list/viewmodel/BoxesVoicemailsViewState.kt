/*
 * Immutable screen state for the voicemail boxes view: the available boxes, the selected box, a
 * date range and refresh flags.
 */
package com.dortevik.mobile.ui.voicemails.list.viewmodel

import com.dortevik.android.asl.voicemails.domain.models.VmBoxesDomainModel
import com.dortevik.mobile.viewmodelutils.ViewState

data class BoxesVoicemailsViewState(
    val isRefreshVisible: Boolean,
    val vmBoxes: List<VmBoxesDomainModel>,
    val selectedBox: VmBoxesDomainModel?,
    val dateRange: String?,
    val isEnableSwipeAndRefresh: Boolean
) : ViewState

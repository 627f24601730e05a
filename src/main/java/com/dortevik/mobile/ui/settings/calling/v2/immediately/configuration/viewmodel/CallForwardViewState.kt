/*
 * Immutable snapshot the call-forward screen draws; the view model replaces it by copy on each
 * stream emission or refresh change.
 */
package com.dortevik.mobile.ui.settings.calling.v2.immediately.configuration.viewmodel

import com.dortevik.android.asl.accountprefs.models.CallForwardDomainModel
import com.dortevik.mobile.viewmodelutils.ViewState

data class CallForwardViewState(
    val isRefreshing: Boolean,
    val callForwardType: CallForwardDomainModel.CallForwardType?,
    val userName: String?
) : ViewState

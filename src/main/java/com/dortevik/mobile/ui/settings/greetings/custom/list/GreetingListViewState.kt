/*
 * Holds one snapshot of the greeting list screen: loaded greetings, the selection or null, loading
 * indicators and whether bottom scrolling may fetch more.
 */
package com.dortevik.mobile.ui.settings.greetings.custom.list

import com.dortevik.android.asl.voicemail.greetings.domain.GreetingDomainModel
import com.dortevik.mobile.viewmodelutils.ViewState

data class GreetingListViewState(
    val isLoading: Boolean,
    val greetings: List<GreetingDomainModel>,
    val selectedGreeting: GreetingDomainModel?,
    val bottomProgressVisible: Boolean,
    val isBottomScrollEnabled: Boolean
) : ViewState

/*
 * Describes the voicemail screen's state: the rows plus flags for bottom progress, full loading,
 * and swipe-and-selection.
 */
package com.dortevik.mobile.ui.voicemails.list.viewmodel

import com.dortevik.mobile.viewmodelutils.ViewState

data class VoicemailsViewState(
        val vmList: List<VoicemailVO>,
        val bottomProgressVisible: Boolean,
        val isFullLoaded: Boolean,
        val isSwipeAndSelectionEnabled: Boolean) : ViewState

/*
 * Immutable state for the box selection screen: the boxes listed and whether forwarding to email
 * is on.
 */
package com.dortevik.mobile.ui.settings.voicemail.boxselect.viewmodel

import com.dortevik.mobile.ui.settings.voicemail.boxselect.view.VoicemailBoxVO
import com.dortevik.mobile.viewmodelutils.ViewState

data class VoicemailBoxSelectViewState(
    val boxes: List<VoicemailBoxVO>,
    val forwardToMyEmail: Boolean) : ViewState

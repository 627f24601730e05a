/*
 * The two requests the box selection view model accepts: open a chosen box's settings, or switch
 * voicemail forwarding to email.
 */
package com.dortevik.mobile.ui.settings.voicemail.boxselect.viewmodel

import com.dortevik.mobile.ui.settings.voicemail.boxselect.view.VoicemailBoxVO

sealed class VoicemailBoxSelectUserAction {
    class OpenVoicemailBoxSettings(val selectedBox: VoicemailBoxVO) : VoicemailBoxSelectUserAction()
    class SetVoicemailToEmail(val forwardToEmail: Boolean) : VoicemailBoxSelectUserAction()
}

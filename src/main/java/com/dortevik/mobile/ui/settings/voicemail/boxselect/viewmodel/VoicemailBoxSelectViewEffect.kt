/*
 * The effect the view model emits to open settings for one box, by its id and name.
 */
package com.dortevik.mobile.ui.settings.voicemail.boxselect.viewmodel

import com.dortevik.mobile.viewmodelutils.Effect

sealed class VoicemailBoxSelectViewEffect: Effect {
    class OpenVoicemailSettings(val boxId: String, val boxName: String) : VoicemailBoxSelectViewEffect()
}

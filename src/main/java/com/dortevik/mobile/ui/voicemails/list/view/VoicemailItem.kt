/*
 * Rows of the voicemail list: one shared loading placeholder or one wrapped voicemail.
 */
package com.dortevik.mobile.ui.voicemails.list.view

import com.dortevik.mobile.ui.voicemails.list.viewmodel.VoicemailVO

sealed class VoicemailItem {
    object Loading : VoicemailItem()
    data class Voicemail(val item: VoicemailVO) : VoicemailItem()
}

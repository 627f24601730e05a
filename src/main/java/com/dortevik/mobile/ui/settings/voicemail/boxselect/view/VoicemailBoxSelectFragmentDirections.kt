/*
 * Builds the navigation request that opens one voicemail box's configuration screen, with the box
 * id and name as string arguments under the keys box_id and box_name. Callers go through the
 * companion factory because the constructor and the action type are private.
 */
package com.dortevik.mobile.ui.settings.voicemail.boxselect.view

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dortevik.mobile.R

class VoicemailBoxSelectFragmentDirections private constructor() {
    private data class ActionToConfigureVoicemailBox(
        val boxId: String,
        val boxName: String
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_to_configure_voicemail_box

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("box_id", this.boxId)
            result.putString("box_name", this.boxName)
            return result
        }
    }

    companion object {
        fun actionToConfigureVoicemailBox(boxId: String, boxName: String): NavDirections =
            ActionToConfigureVoicemailBox(boxId, boxName)
    }
}

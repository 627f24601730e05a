/*
 * Builds the navigation actions that leave the greetings screen, each carrying the box id under
 * "box_id". The constructor and action classes are private, so callers reach them only through the
 * companion factories and see them only as NavDirections. Being data classes, two actions of the
 * same kind are equal when their box ids match.
 */
package com.dortevik.mobile.ui.settings.greetings

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dortevik.mobile.R

class VmGreetingsFragmentDirections private constructor() {
    private data class ActionToVmGreetingsTtsEdit(val boxId: String) : NavDirections {
        override val actionId: Int
            get() = R.id.action_to_vm_greetings_tts_edit

        override val arguments: Bundle
            get() {
                // A fresh Bundle is built on every read, so changing a returned bundle never
                // affects later reads.
                val result = Bundle()
                result.putString("box_id", this.boxId)
                return result
            }
    }

    private data class ActionToVmGreetingsCustomList(val boxId: String) : NavDirections {
        override val actionId: Int
            get() = R.id.action_to_vm_greetings_custom_list

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("box_id", this.boxId)
                return result
            }
    }

    companion object {
        fun actionToVmGreetingsTtsEdit(boxId: String): NavDirections = ActionToVmGreetingsTtsEdit(boxId)

        fun actionToVmGreetingsCustomList(boxId: String): NavDirections = ActionToVmGreetingsCustomList(boxId)
    }
}

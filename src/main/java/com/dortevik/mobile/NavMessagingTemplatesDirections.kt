/*
 * Builds the action to the messaging template selection, whose only argument is a flag stored
 * under "is_selecting" and false by default.
 */
package com.dortevik.mobile

import android.os.Bundle
import androidx.navigation.NavDirections

/**
 * The global actions of the messaging templates navigation graph.
 */
class NavMessagingTemplatesDirections private constructor() {
    private data class ActionToSelectMessagingTemplate(
        val isSelecting: Boolean = false
    ) : NavDirections {
        override val actionId: Int = R.id.action_to_select_messaging_template

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Always put in the bundle, so the destination never finds the key missing.
                result.putBoolean("is_selecting", this.isSelecting)
                return result
            }
    }

    companion object {
        fun actionToSelectMessagingTemplate(isSelecting: Boolean = false): NavDirections =
            ActionToSelectMessagingTemplate(isSelecting)
    }
}

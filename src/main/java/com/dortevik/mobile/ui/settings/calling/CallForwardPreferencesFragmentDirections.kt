/*
 * Builds the navigation action that opens the change-number screen, putting the external number
 * into a new arguments bundle under the "external_number" key each time the arguments are read.
 */
package com.dortevik.mobile.ui.settings.calling

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dortevik.mobile.R

class CallForwardPreferencesFragmentDirections private constructor() {
    companion object {
        fun actionToChangeCallForwardNumberPref(externalNumber: String): NavDirections =
            ActionToChangeCallForwardNumberPref(externalNumber)
    }

    private data class ActionToChangeCallForwardNumberPref(
            val externalNumber: String) : NavDirections {
        override val actionId: Int = R.id.action_to_change_call_forward_number_pref

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The destination must read this same key, or it will not find the number.
                result.putString("external_number", this.externalNumber)
                return result
            }
    }
}

/*
 * Builds navigation directions for the call handling mode screen. The call-forward action carries
 * no arguments, while the ring-devices-order action packs its boolean into a fresh Bundle each
 * time its arguments are read.
 */
package com.dortevik.mobile.ui.settings.calling.v2.mode

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dortevik.mobile.R

/**
 * The private constructor leaves the companion factories as the only way to get these directions.
 */
class CallHandlingModeFragmentDirections private constructor() {
    companion object {
        fun actionToCallForward(): NavDirections = ActionOnlyNavDirections(R.id.action_to_callForward)

        fun actionToRingDevicesOrder(isSimultaneously: Boolean): NavDirections = ActionToRingDevicesOrder(isSimultaneously)
    }

    private data class ActionToRingDevicesOrder(
            val isSimultaneously: Boolean
    ) : NavDirections {
        override val actionId = R.id.action_to_ringDevicesOrder

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The destination must read this argument under the same "isSimultaneously" key.
                result.putBoolean("isSimultaneously", this.isSimultaneously)
                return result
            }
    }
}

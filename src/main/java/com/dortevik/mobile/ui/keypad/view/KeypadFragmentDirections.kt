/*
 * Builds the navigation action from the keypad to the call park screen. The private constructor
 * leaves only the companion factory.
 */
package com.dortevik.mobile.ui.keypad.view

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.dortevik.mobile.R

class KeypadFragmentDirections private constructor() {
    companion object {
        fun actionToCallParkFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_callParkFragment)
    }
}

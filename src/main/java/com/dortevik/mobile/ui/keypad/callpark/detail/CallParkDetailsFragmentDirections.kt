/*
 * Gives the navigation action from call park details to the keypad, which carries no arguments;
 * the private constructor leaves the companion function as the only entry point.
 */
package com.dortevik.mobile.ui.keypad.callpark.detail

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dortevik.mobile.R

class CallParkDetailsFragmentDirections private constructor() {
    companion object {
        fun actionCallParkDetailsFragmentToKeypadFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_callParkDetailsFragment_to_keypadFragment)
    }
}

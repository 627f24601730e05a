/*
 * Provides the navigation action from the name-based sign-in screen to the MFA screen; it carries
 * no arguments and the class cannot be instantiated.
 */
package com.dortevik.mobile.ui.login.signin.view

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dortevik.mobile.R

class SignInByNameFragmentDirections private constructor() {
    companion object {
        fun actionOpenMfaScreen(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_open_mfa_screen)
        }
    }
}

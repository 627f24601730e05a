/*
 * Navigation helper for the loading screen; only its argument-free companion factory is usable,
 * since construction is private.
 */
package com.dortevik.mobile.ui.login.loading

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dortevik.mobile.R

class LoginLoadingFragmentDirections private constructor() {
    companion object {
        fun actionOpenStartScreen(): NavDirections = ActionOnlyNavDirections(R.id.action_open_start_screen)
    }
}

/*
 * Builds the argument-free navigation direction for the open-start-screen action; the private
 * constructor leaves only the companion factory.
 */
package com.dortevik.mobile.ui.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dortevik.mobile.R

class LoginLoadingFragmentDirections private constructor() {
  companion object {
    fun actionOpenStartScreen(): NavDirections =
        ActionOnlyNavDirections(R.id.action_open_start_screen)
  }
}

/*
 * Provides the navigation action to the MFA screen; the private constructor leaves only the
 * companion factory usable.
 */
package com.dortevik.mobile.ui.login.iam.view

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dortevik.mobile.R

class IamLoginFragmentDirections private constructor() {
  companion object {
    fun actionOpenMfaScreen(): NavDirections = ActionOnlyNavDirections(R.id.action_open_mfa_screen)
  }
}

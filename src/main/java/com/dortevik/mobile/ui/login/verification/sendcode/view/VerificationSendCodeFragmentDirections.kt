/*
 * Provides a navigation object for the action to the code-check fragment; it carries no arguments,
 * and the class cannot be instantiated.
 */
package com.dortevik.mobile.ui.login.verification.sendcode.view

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dortevik.mobile.R

class VerificationSendCodeFragmentDirections private constructor() {
  companion object {
    fun actionToCheckCodeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_to_check_codeFragment)
  }
}

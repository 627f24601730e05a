/*
 * Builds argument-free navigation actions from the code-check screen, each wrapping one action id
 * as NavDirections for a NavController to follow.
 */
package com.dortevik.mobile.ui.login.verification.checkcode.view

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dortevik.mobile.R

/**
 * The private constructor blocks instances, so callers use only the companion factories.
 */
class VerificationCheckCodeFragmentDirections private constructor() {
  companion object {
    fun actionToSendCodeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_to_send_codeFragment)

    fun actionToHelpFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_to_helpFragment)
  }
}

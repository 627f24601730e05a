/*
 * States the onboarding screen renders: each non-final state carries the page index, Explanation
 * and Checking also carry the permission, and Completed ends the flow.
 */
package com.dortevik.mobile.ui.onboarding

import com.dortevik.mobile.viewmodelutils.ViewState

sealed class OnboardingState : ViewState {
    data class Explanation(val permission: Permission, val page: Int, val animate: Boolean): OnboardingState()
    data class Checking(val permission: Permission, val page: Int): OnboardingState()
    data class Allowed(val page: Int): OnboardingState()
    data class Denied(val page: Int): OnboardingState()
    object Completed: OnboardingState()
}

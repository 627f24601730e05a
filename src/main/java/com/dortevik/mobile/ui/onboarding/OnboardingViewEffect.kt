/*
 * One-shot effect asking the view to verify the full-screen notification permission on its own.
 */
package com.dortevik.mobile.ui.onboarding

import com.dortevik.mobile.viewmodelutils.Effect

sealed class OnboardingViewEffect : Effect {
    object CheckFullScreenNotificationsPermission : OnboardingViewEffect()
}

/*
 * Effects for the custom greeting screen: three fixed cases carrying no data, plus a progress
 * effect whose isVisible flag shows or hides progress.
 */
package com.dortevik.mobile.ui.settings.greetings.custom

import com.dortevik.mobile.viewmodelutils.Effect

sealed class CustomGreetingViewEffect: Effect {
    object BigFileViewEffect : CustomGreetingViewEffect()
    object CommonErrorViewEffect : CustomGreetingViewEffect()
    object LogoutViewEffect : CustomGreetingViewEffect()
    data class ProgressViewEffect(val isVisible: Boolean) : CustomGreetingViewEffect()
}

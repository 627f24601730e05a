/*
 * Effects a greeting editor screen emits: toggling a progress indicator, and reporting that
 * assigning a greeting succeeded or failed with a message.
 */
package com.dortevik.mobile.ui.settings.greetings

import com.dortevik.mobile.viewmodelutils.Effect

sealed class GreetingEditorViewEffect : Effect {

    data class ShowProgressViewEffect(val isShown: Boolean) : GreetingEditorViewEffect()
    object GreetingAssignedSuccessful : GreetingEditorViewEffect()
    data class GreetingAssignedFailed(val error: String) : GreetingEditorViewEffect()
}

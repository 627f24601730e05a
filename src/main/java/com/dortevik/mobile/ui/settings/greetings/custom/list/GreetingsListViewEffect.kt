/*
 * Effects signalling that a greeting was chosen or that greetings failed to load.
 */
package com.dortevik.mobile.ui.settings.greetings.custom.list

import com.dortevik.mobile.viewmodelutils.Effect

sealed class GreetingsListViewEffect : Effect {
    object GreetingChoosed : GreetingsListViewEffect()
    object GreetingsLoadingError : GreetingsListViewEffect()
}

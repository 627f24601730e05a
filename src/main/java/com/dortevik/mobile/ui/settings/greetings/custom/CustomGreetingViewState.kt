/*
 * Player state: a null candidateUrl hides the player, and isLocal is passed with the URL to
 * setMediaUrl.
 */
package com.dortevik.mobile.ui.settings.greetings.custom

import com.dortevik.mobile.viewmodelutils.ViewState

data class CustomGreetingViewState(
    val candidateUrl: String?,
    val isLocal: Boolean,
) : ViewState

/*
 * One-shot effect that StartViewModel emits through setViewEffect to open the email sign-in
 * screen.
 */
package com.dortevik.mobile.ui.login.start.viewmodel

import com.dortevik.mobile.viewmodelutils.Effect

sealed class StartViewEffect : Effect {
    object ShowLoginWithEmailScreen : StartViewEffect()
}

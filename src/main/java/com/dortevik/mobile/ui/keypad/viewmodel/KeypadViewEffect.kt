/*
 * Closed set of keypad effects; only the number-changed effect carries data, the entered number
 * string.
 */
package com.dortevik.mobile.ui.keypad.viewmodel

import com.dortevik.mobile.viewmodelutils.Effect

sealed class KeypadViewEffect: Effect {
    class EnteredNumberChangedEffect(val number: String): KeypadViewEffect()
    object ClearDialedNumberEffect: KeypadViewEffect()
    object EnteredNumberClearedEffect: KeypadViewEffect()
    object ShowCallParkEffect: KeypadViewEffect()
}

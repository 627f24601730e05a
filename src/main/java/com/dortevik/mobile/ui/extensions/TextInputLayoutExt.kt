/*
 * acquireFocus turns off focus on touch, and dropFocus turns it back on and clears any current
 * focus.
 */
package com.dortevik.mobile.ui.extensions

import com.google.android.material.textfield.TextInputLayout

fun TextInputLayout.acquireFocus() {
    this.isFocusableInTouchMode = false
}

fun TextInputLayout.dropFocus() {
    this.isFocusableInTouchMode = true
    clearFocus()
}

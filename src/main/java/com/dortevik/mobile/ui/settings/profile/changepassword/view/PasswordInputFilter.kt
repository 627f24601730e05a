/*
 * Accepts an edit in an EditText only if every inserted character fits the allowed set, and
 * otherwise drops it and calls onIncorrectInputAction.
 */
package com.dortevik.mobile.ui.settings.profile.changepassword.view

import android.text.InputFilter
import android.text.Spanned

class PasswordInputFilter(
    private val onIncorrectInputAction: () -> Unit
) : InputFilter {

    var isVoicemailPin: Boolean = false

    /**
     * Rebuilt on each read, so a change to isVoicemailPin applies to the next edit.
     */
    private val regexp
        get() = if (isVoicemailPin) {
            Regex("[0-9]+?")
        } else {
            Regex("[A-Za-z0-9~`!@#\$%\\\\^&*()_+=|{}\\[\\]:;\"<>,.?/\\s'-]+?")
        }

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        if (source.isNullOrEmpty()) return ""
        // matches() needs the whole chunk to fit, so pasting "12a" in voicemail mode inserts
        // nothing.
        return if (source.toString().matches(regexp)) {
            source
        } else {
            onIncorrectInputAction()
            ""
        }
    }
}

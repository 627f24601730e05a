/*
 * Sign-in screen variant that treats any number and extension text as valid, and strips leading
 * and trailing whitespace from the extension field as the user types.
 */
package com.dortevik.mobile.ui.login.signin.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

class SignInByNameFragment : SignInFragment() {


    override fun isValidNumber(number: String): Boolean {
        return true
    }

    override fun isValidExtension(extension: String): Boolean {
        return true
    }

    /**
     * No limit is applied to the extension length.
     */
    override fun setMaxExtensionLength() {}

    fun addTrimWatcherToField(field: EditText) {
        field.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val enteredString = s.toString()
                val selectionEnd = field.selectionEnd
                val trimString = enteredString.trim()
                // Only rewrite when trimming changes the text; setText fires this watcher again,
                // and this check ends that second pass.
                if (enteredString != trimString) {
                    field.setText(trimString)
                    // A cursor past the new end moves to the end, otherwise to the start: " abc "
                    // with the cursor at 5 gives "abc" with the cursor at 3, while a cursor at 2
                    // goes to 0.
                    if (selectionEnd > trimString.length) {
                        field.setSelection(trimString.length)
                    } else {
                        field.setSelection(0)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val extensionField = binding.extensionField
        addTrimWatcherToField(extensionField)
    }
}

/*
 * Wraps a phone-number text field inflated from a layout, hiding that layout's type selector and
 * end icon and taking its hint from XML. Callers attach a country-specific formatting watcher and
 * a validator through setValidatorNumber. After each edit the watcher formats the text, and the
 * validator's result becomes the error message on the surrounding TextInputLayout. The cursor is
 * then moved to the end.
 */
package com.dortevik.mobile.ui.views.common

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.dortevik.mobile.R
import com.dortevik.mobile.utilities.PhoneNumberFormattingTextWatcher

class CustomNumberTextInput @JvmOverloads constructor(context: Context,
                                                      attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val numberEditText: TextInputEditText
    private val numberInputLayout: TextInputLayout
    private var currentCountryCode: String? = null

    fun setText(text: String?) {
        numberEditText.setText(text)
    }

    fun getText(): String {
        return numberEditText.text.toString()
    }

    /**
     * The setter writes to numberInputLayout, so it may only be assigned after that field is set
     * in init.
     */
    private var hint: String? = null
        set(text) {
            field = text
            numberInputLayout.hint = text
        }

    /**
     * validate returns null for a valid number, -1 for the generic invalid-number message, or a
     * string resource id.
     */
    interface NumberTextValidator {
        fun validate(text: String): Int?
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_business_phone, this, true)
        numberEditText = requireViewById(R.id.item_text_edit)
        numberInputLayout = requireViewById(R.id.item_text_layout)
        requireViewById<TextInputLayout>(R.id.item_type_layout).visibility = View.GONE
        numberInputLayout.isEndIconVisible = false
        // This must run after numberInputLayout is assigned, because setupAttributes sets hint and
        // the hint setter writes to the layout.
        setupAttributes(attrs)
    }

    /**
     * Each call adds one more watcher without removing earlier ones, so calling it twice formats
     * and validates twice per edit.
     */
    fun setValidatorNumber(countryCode: String?, validator: NumberTextValidator) {
        this.currentCountryCode = countryCode
        numberEditText.addTextChangedListener(object :
                PhoneNumberFormattingTextWatcher(countryCode) {
            override fun afterTextChanged(editable: Editable) {
                // The superclass formats the text first, so the validator sees the formatted
                // number.
                super.afterTextChanged(editable)

                val error = numberInputLayout.error
                val validateRes = validator.validate(editable.toString())
                // -1 stands for the generic "invalid number" message, any other value is a string resource id
                val sError = validateRes?.takeIf { it != -1 }?.let {
                    resources.getString(it)
                } ?: validateRes?.takeIf { it == -1 }?.let { resources.getString(R.string.InvalidNumber) }
                // The error is only set when the message text changes, so an identical message is
                // not re-applied on every keystroke.
                if (error == null || error.toString() != sError) {
                    numberInputLayout.error = sError
                }
                // Formatting can change the text's length, so the cursor is moved back to the end
                // of the new text.
                numberEditText.setSelection(editable.toString().length)
                numberInputLayout.invalidate()
            }
        })
    }

    private fun setupAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomNumberTextInput, 0, 0)
        hint = typedArray.getString(R.styleable.CustomNumberTextInput_hint)

        typedArray.recycle()

    }
}

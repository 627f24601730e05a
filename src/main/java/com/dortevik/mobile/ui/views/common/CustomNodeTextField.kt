/*
 * A compound view that inflates custom_node_text_view and passes the hint, text, error state and
 * text watchers through to the Material TextInputLayout and its TextInputEditText. The hint comes
 * from the first CustomNodeTextField attribute when the view is built from XML.
 */
package com.dortevik.mobile.ui.views.common

import android.content.Context
import android.content.res.TypedArray
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.dortevik.mobile.R

class CustomNodeTextField @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
  private val textInputLayout: TextInputLayout
  private val textInputEditText: TextInputEditText

  init {
    LayoutInflater.from(context).inflate(R.layout.custom_node_text_view, this, true)
    textInputLayout = requireViewById(R.id.input_layout)
    textInputEditText = requireViewById(R.id.edit_text)
    // attrs is null when the view is created from code, and then no hint is set.
    if (attrs != null) {
      val typedArray: TypedArray = context
        .obtainStyledAttributes(attrs, R.styleable.CustomNodeTextField, 0, 0)
      setHint(typedArray.getString(0))
      typedArray.recycle()
    }
  }

  private fun setHint(value: String?) {
    textInputLayout.hint = value
  }

  fun setText(text: String) {
    textInputEditText.setText(text)
  }

  /**
   * Blank text returns null; other text is returned untrimmed, so "  " gives null while " a "
   * gives " a ".
   */
  fun getText(): String? {
    val editableText = textInputEditText.text.toString()
    if (editableText.isBlank()) {
      return null
    } else {
      return editableText
    }
  }

  fun addTextChangedListener(watcher: TextWatcher) {
    textInputEditText.addTextChangedListener(watcher)
  }

  fun setErrorEnabled(value: Boolean) {
    textInputLayout.isErrorEnabled = value
  }

  fun isErrorEnabled(): Boolean {
    return textInputLayout.isErrorEnabled
  }

  fun setError(value: String?) {
    textInputLayout.error = value
  }

  fun getError(): String? {
    // The layout's CharSequence error is converted to a String, and the result is null when no
    // error is set.
    return textInputLayout.error?.toString()
  }
}

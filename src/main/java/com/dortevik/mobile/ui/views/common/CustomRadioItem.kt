/*
 * Row combining a two-line title and subtitle view with a radio button that only code can check,
 * since the button is not clickable. The subtitle shows only while it is non-blank and the item is
 * checked. Both setSubTitle and setChecked recompute this, and the title and subtitle come from
 * XML at construction.
 */
package com.dortevik.mobile.ui.views.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RadioButton
import com.dortevik.mobile.R

class CustomRadioItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var title: String? = null
    private var subTitle: String? = null
    /** Property form of isChecked()/setChecked() for Kotlin callers. */
    var isChecked: Boolean
        /**
         * The JvmName annotations keep these accessors from clashing with the isChecked() and
         * setChecked() functions of the same JVM signature.
         */
        @JvmName("isCheckedProperty") get() = isChecked()
        @JvmName("setCheckedProperty") set(value) = setChecked(value)

    private lateinit var titleView: CustomTwoLineTextView
    private lateinit var radioButton : RadioButton

    init {
        LayoutInflater.from(context).inflate(R.layout.custom_radio_item, this, true)
        titleView = requireViewById(R.id.title_view)
        radioButton = requireViewById(R.id.custom_pref_radio_btn)
        setupAttributes(attrs)
        // Touches on the button do not toggle it; the checked state changes only through
        // setChecked.
        radioButton.isClickable = false
    }

    fun getTitle():String {
        return titleView.title.toString()
    }

    fun setTitle(text: String?) {
        this.title = text
        titleView.title = text
    }

    fun getSubTitle():String {
        return titleView.subTitle.toString()
    }

    fun setSubTitle(text: String?) {
        this.subTitle = text
        titleView.subTitle = text
        // For example, a subtitle "x" set while unchecked stays hidden until setChecked(true).
        titleView.hideSubTitle = text.isNullOrBlank() || !isChecked()
    }

    fun isChecked(): Boolean {
        return radioButton.isChecked
    }

    fun setChecked(isCheck: Boolean) {
        radioButton.isChecked = isCheck
        // getSubTitle reads the shown text, so a null subtitle reads as an empty string and stays
        // hidden.
        titleView.hideSubTitle = getSubTitle().isNullOrBlank() || !isCheck
    }

    private fun setupAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomRadioItem, 0, 0)
        setTitle(typedArray.getString(R.styleable.CustomRadioItem_itemTitle))
        // setSubTitle calls isChecked(), so radioButton must already be assigned before this runs
        // in init.
        setSubTitle(typedArray.getString(R.styleable.CustomRadioItem_itemSubTitle))
        typedArray.recycle()
    }
}

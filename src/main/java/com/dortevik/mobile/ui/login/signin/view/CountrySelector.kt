/*
 * A horizontal row holding a flag image and a drop-down spinner that takes all the remaining
 * width. Callers fill and move the spinner through this view and set the flag on their own, since
 * nothing here changes the flag when an item is chosen.
 */
package com.dortevik.mobile.ui.login.signin.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SpinnerAdapter
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatSpinner

/**
 * Picks the country of a phone number: the flag of the chosen country followed by a drop-down
 * list of the countries.
 */
class CountrySelector @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Mirrors the platform spinner listener but hands back this selector as the parent, so
     * listeners never see the inner spinner.
     */
    interface OnItemSelectedListener {
        fun onItemSelected(parent: CountrySelector, view: View?, position: Int, id: Long)

        fun onNothingSelected(parent: CountrySelector)
    }

    private val flagView = ImageView(context)
    private val spinner = AppCompatSpinner(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(flagView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Width 0 with weight 1 lets the spinner fill whatever width the flag leaves.
        addView(spinner, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setAdapter(adapter: SpinnerAdapter) {
        spinner.adapter = adapter
    }

    fun setSelection(position: Int) {
        spinner.setSelection(position)
    }

    val selectedItemPosition: Int
        get() = spinner.selectedItemPosition

    /**
     * A null listener clears the spinner's listener. Otherwise each spinner callback is forwarded
     * with this selector in place of the spinner's own parent argument.
     */
    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        spinner.onItemSelectedListener = listener?.let {
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    it.onItemSelected(this@CountrySelector, view, position, id)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    it.onNothingSelected(this@CountrySelector)
                }
            }
        }
    }

    /**
     * Shows the flag of the chosen country.
     */
    fun setDrawable(@DrawableRes resId: Int) {
        flagView.setImageResource(resId)
    }

    /**
     * A null drawable clears the flag image.
     */
    fun setDrawable(drawable: Drawable?) {
        flagView.setImageDrawable(drawable)
    }
}

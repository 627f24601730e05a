/*
 * A toolbar subtitle control that shows a text, an optional expand button and a count badge; its
 * layout is inflated in the constructor and its children are found by id there. The count drives
 * the badge's look: setCounter switches the badge tint, the expand button tint and the counter
 * label together, so the three stay in step.
 */
package com.dortevik.mobile.ui.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.dortevik.mobile.R

class CategorySelectorView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    LinearLayout(context, attributeSet) {

    private val toolbarExpandButton: ImageView
    private val counterText: TextView
    private val subtitle: TextView
    private val subtitleCounter: View

    init {

        inflate(context, R.layout.layout_counter_view, this)
        background = ContextCompat.getDrawable(context, R.drawable.bg_rounded_black_stripe)
        toolbarExpandButton = requireViewById(R.id.toolbar_did_selector_btn)
        counterText = requireViewById(R.id.counter_text)
        subtitle = requireViewById(R.id.toolbar_subtitle)
        subtitleCounter = requireViewById(R.id.subtitle_counter)

    }


    fun setText(subtitleText: String) {
        subtitle.text = subtitleText
    }

    /**
     * Zero hides the badge. For example, 0 gives a transparent tint, no button tint and a hidden
     * label, while 5 gives the const_1 tint, a tinted button and the label "5". Any non-zero
     * value, negative included, takes the second branch.
     */
    fun setCounter(count: Int) {
        if (count == 0) {
            setColor(android.R.color.transparent)
            ImageViewCompat.setImageTintList(toolbarExpandButton, null)
            counterText.visibility = GONE
        } else {
            setColor(R.color.const_1)
            ImageViewCompat.setImageTintList(
                toolbarExpandButton,
                ColorStateList.valueOf(
                    resources.getColor(
                        R.color.surface_white_8, context.theme
                    )
                )
            )
            counterText.visibility = VISIBLE
            counterText.text = count.toString()
        }
        refreshDrawableState()
    }


    fun displayExpandButton(visible: Boolean) {
        toolbarExpandButton.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * Takes a color resource id, resolves it against the current theme and applies it as a tint on
     * the badge background.
     */
    private fun setColor(color: Int) {
        subtitleCounter.backgroundTintList = ColorStateList.valueOf(
            resources.getColor(
                color,
                context.theme
            )
        )
    }
}

/*
 * Label with a marker icon beside it that shows one of three states. The text and the starting
 * icon come from XML attributes, with the icon defaulting to a small grey circle. setState swaps
 * the icon and text colour to match the given MarkerState.
 */
package com.dortevik.mobile.ui.views.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dortevik.mobile.R

class CustomTextViewWithCheckMarker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private lateinit var markerImageView: ImageView
    private lateinit var textView: TextView
    init {
        LayoutInflater.from(context).inflate(R.layout.custom_text_with_check_marker, this, true)
        markerImageView = requireViewById(R.id.markerImageView)
        textView = requireViewById(R.id.textView)
        setupAttributes(attrs)
    }

    private fun setupAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextViewWithCheckMarker, 0, 0)
        textView.text = typedArray.getString(R.styleable.CustomTextViewWithCheckMarker_viewText)
        // Without a checkMarker attribute, the icon is the grey circle that NEUTRAL also uses.
        markerImageView.setImageResource(typedArray.getResourceId(R.styleable.CustomTextViewWithCheckMarker_checkMarker,R.drawable.small_grey_circle))
        typedArray.recycle()
    }

    /**
     * NEUTRAL and CORRECT share the secondary text colour and differ only in icon; INCORRECT
     * changes both the icon and the text colour.
     */
    fun setState(state: MarkerState) {
        when(state) {
            MarkerState.NEUTRAL -> {
                markerImageView.setImageResource(R.drawable.small_grey_circle)
                // Passing the context theme resolves colours that differ by theme.
                textView.setTextColor(context.resources.getColor(R.color.text_secondary, context.theme))
            }
            MarkerState.CORRECT -> {
                markerImageView.setImageResource(R.drawable.check_mark_green)
                textView.setTextColor(context.resources.getColor(R.color.text_secondary, context.theme))
            }
            MarkerState.INCORRECT -> {
                markerImageView.setImageResource(R.drawable.red_close_icon)
                textView.setTextColor(context.resources.getColor(R.color.const_1, context.theme))
            }
        }
    }

    enum class MarkerState {
        NEUTRAL,
        CORRECT,
        INCORRECT
    }
}

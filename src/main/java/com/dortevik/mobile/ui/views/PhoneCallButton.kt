/*
 * Combines an image button and a label below it in a vertical layout, set up from XML attributes.
 * The attributes are read first, and then the layout step applies them. A resource id of 0 means
 * the attribute is absent and selects a default: the call-end icon, the Decline string or the
 * primary text color. The click wrapper runs the caller's handler and then a long-press haptic.
 */
package com.dortevik.mobile.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.dortevik.mobile.R

/**
 * Component for incoming call buttons
 */
class PhoneCallButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var imageRes = 0
    private var textRes = 0
    private var textColorRes = 0
    private lateinit var button: ImageButton
    private lateinit var label: TextView

    init {
        orientation = VERTICAL
        // Must run before initLayout, because initLayout reads imageRes, textRes and textColorRes;
        // run the other way round, all three would still be 0 and the defaults would always be
        // used.
        initAttributes(attrs)
        initLayout(context)
    }

    private fun initLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_phone_call_button, this, true)
        button = requireViewById(R.id.button_image_button)
        label = requireViewById(R.id.text_under_text_view)

        button.setBackgroundResource(if (imageRes == 0) R.drawable.ic_btn_call_end else imageRes)
        label.setText(if (textRes == 0) R.string.Decline else textRes)
        label.setTextColor(
            context.resources.getColor(
                if (textColorRes == 0) R.color.text_primary else textColorRes,
                context.theme
            )
        )

        button.isHapticFeedbackEnabled = true
    }

    private fun initAttributes(attrs: AttributeSet?) {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.PhoneCallButton, 0, 0)
            try {
                // The indices 0, 1 and 2 follow the order of the attributes in the PhoneCallButton
                // styleable.
                imageRes = typedArray.getResourceId(0, 0)
                textRes = typedArray.getResourceId(1, 0)
                textColorRes = typedArray.getResourceId(2, 0)
            } finally {
                // Recycled in finally so the TypedArray is returned even if a lookup throws.
                typedArray.recycle()
            }
        }
    }

    fun setImageButtonClickListener(l: View.OnClickListener) {
        button.setOnClickListener {
            l.onClick(it)
            // The haptic runs after the caller's handler and depends on this layout's own haptic
            // flag.
            if (isHapticFeedbackEnabled) {
                button.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            }
        }
    }

    /**
     * Replaces the label text set from the resource at init.
     */
    fun setText(text: String) {
        label.text = text

    }
}

/*
 * A ConstraintLayout that inflates a layout holding an icon and a text, then fills both from XML
 * attributes. The init block inflates into this view first, then binds the two children, and only
 * then reads the attributes, since setupAttributes writes into those children.
 */
package com.dortevik.mobile.ui.views.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dortevik.mobile.R

class CustomAttentionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val attentionText: TextView
    private val attentionIcon: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.custom_attention_view, this, true)
        // requireViewById throws if the inflated layout lacks the id, so a missing child fails at
        // construction.
        attentionText = requireViewById(R.id.description)
        attentionIcon = requireViewById(R.id.attention_icon)

        setupAttributes(attrs)
    }

    private fun setupAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomAttentionView)

        // getText gives null when the attribute is absent, leaving the text empty.
        val text = typedArray.getText(R.styleable.CustomAttentionView_attentionText)
        // If no attentionIcon attribute is set, ic_warning_red is used.
        val icon = typedArray.getResourceId(
            R.styleable.CustomAttentionView_attentionIcon,
            R.drawable.ic_warning_red
        )
        attentionText.text = text
        attentionIcon.setImageResource(icon)

        // Recycled only after both values have been read.
        typedArray.recycle()
    }
}

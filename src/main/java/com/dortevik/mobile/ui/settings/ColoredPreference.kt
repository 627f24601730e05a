/*
 * Preference whose title text is tinted with a color resource read from the ColorPreference
 * styleable. It falls back to R.color.const_1 when no attribute is given or when it is built from
 * a Context alone.
 */
package com.dortevik.mobile.ui.settings

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.dortevik.mobile.R

class ColoredPreference : AbsPreference {

    private var color = R.color.const_1

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setupAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        setupAttributes(attrs)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val text = holder.findViewById(android.R.id.title) as TextView
        // The stored value is a resource id and is resolved to a color on every bind.
        text.setTextColor(context.getColor(color))
    }

    private fun setupAttributes(attrs: AttributeSet?) {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.ColorPreference, 0, 0)

        // Reads the first attribute of the styleable. The array is recycled right after, as
        // TypedArray requires.
        color = typedArray.getResourceId(0, color)

        typedArray.recycle()
    }
}

/*
 * A LinearLayout row that centers its children and fills a title, subtitle, icon and extra text
 * from XML attributes when it is built. After that, the description and addInfo properties read
 * and write the subtitle and extra text through the binding, so callers can change them at
 * runtime.
 */
package com.dortevik.mobile.ui.keypad.callpark.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.CallParkDetailItemBinding

class CallParkInfoItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Inflating with this row as parent puts the layout's views inside it; this must run before
     * init, which uses binding.
     */
    private val binding = CallParkDetailItemBinding.inflate(LayoutInflater.from(context), this)

    init {
        this.gravity = Gravity.CENTER
        this.setupAttributes(attrs)
    }

    /**
     * Reads come from the view rather than the backing field, so a subtitle set from XML
     * attributes is returned too.
     */
    var description: String? = null
        get() = binding.info.subTitle
        set(value) {
            binding.info.subTitle = value
            field = value
        }

    var addInfo: String? = null
        get() = binding.additionalInfo.text.toString()
        set(value) {
            binding.additionalInfo.setText(value)
            field = value
        }

    private fun setupAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CallParkDetailsItem, 0, 0)

        // Indexes into R.styleable.CallParkDetailsItem: title, description, icon, additional info
        binding.info.title = typedArray.getString(3)
        binding.info.subTitle = typedArray.getString(2)
        binding.icon.setImageDrawable(typedArray.getDrawable(1))
        binding.additionalInfo.setText(typedArray.getString(0))

        // Every value is read before recycling, since a recycled TypedArray must not be read
        // again.
        typedArray.recycle()
    }

}

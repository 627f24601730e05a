/*
 * Shows MAX_SIZE equal-width cells in a row, each starting as a dash, and redraws them from a
 * SixDigitsModel whenever the model reports a change. setData moves the listener from the old
 * model to the new one and draws the new model at once.
 */
package com.dortevik.mobile.ui.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.dortevik.mobile.utilities.SixDigitsModel

/**
 * Shows the six places of a verification code: each entered digit, and a dash for each place
 * still empty. It follows the model it is given.
 */
class SixDigits @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), SixDigitsModel.Listener {

    private val cells: List<TextView>

    private var data: SixDigitsModel? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        cells = List(SixDigitsModel.MAX_SIZE) {
            TextView(context).apply {
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, DIGIT_TEXT_SIZE_SP)
                text = EMPTY_PLACE
            }
        }
        // A width of 0 with a weight of 1 gives every cell an equal share of the row.
        cells.forEach { addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)) }
    }

    fun setData(data: SixDigitsModel) {
        // Stops the previous model from redrawing this view.
        this.data?.removeListener(this)
        this.data = data
        data.addListener(this)
        // Draws the new model at once instead of waiting for its next change.
        onChanged(data)
    }

    override fun onChanged(data: SixDigitsModel) {
        // The digit at index i goes to cell i, and cells past the end show a dash. For example,
        // the digits 1, 2, 3 show "1 2 3 - - -".
        val digits = data.toList()
        cells.forEachIndexed { index, cell ->
            cell.text = digits.getOrNull(index)?.toString() ?: EMPTY_PLACE
        }
    }

    private companion object {
        const val EMPTY_PLACE = "-"
        const val DIGIT_TEXT_SIZE_SP = 28f
    }
}

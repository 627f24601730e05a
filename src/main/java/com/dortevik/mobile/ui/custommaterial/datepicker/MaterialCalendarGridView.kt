package com.dortevik.mobile.ui.custommaterial.datepicker

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**
 * The grid of one month in the date picker: seven columns, one per weekday.
 */
class MaterialCalendarGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GridView(context, attrs, defStyleAttr) {

    init {
        numColumns = DAYS_IN_WEEK
        stretchMode = STRETCH_COLUMN_WIDTH
    }

    private companion object {
        const val DAYS_IN_WEEK = 7
    }
}

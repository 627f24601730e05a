package com.dortevik.mobile.v2.call

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * Covers the record button of the call actions while a recording starts or stops: a spinner
 * over the button, which also keeps taps from reaching it.
 */
class CallActionCallRecordingLoadingPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        isClickable = true
        addView(
            ProgressBar(context).apply { isIndeterminate = true },
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        )
    }
}

/*
 * A material button that can add a custom loading flag to its drawable state, so state-aware
 * backgrounds and drawables can react to it. The flag comes from the layout attribute at inflation
 * or from setLoading. Each change refreshes the drawable state, which calls onCreateDrawableState
 * to add or leave out the loading state.
 */
package com.dortevik.mobile.ui

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.theme.getPrimaryColorStateList
import com.dortevik.mobile.ui.theme.getSecondaryColorStateList

class LoadingButton : MaterialButton {

    private var isLoading = false

    /**
     * context!! throws NullPointerException on null. isLoading already starts false, so this
     * setLoading call changes nothing.
     */
    constructor(context: Context?) : super(context!!) {
        setLoading(false)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyLoading(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        applyLoading(context, attrs)
    }

    /**
     * The init block runs before any constructor body, so the theme colors are set before the
     * loading attribute is applied.
     */
    init {

        backgroundTintList = getPrimaryColorStateList()

        val secondaryColorStateList = getSecondaryColorStateList()
        iconTint = secondaryColorStateList
        setTextColor(secondaryColorStateList)
    }

    /**
     * An unchanged value skips the refresh and avoids needless drawable-state work.
     */
    fun setLoading(value: Boolean) {
        if (isLoading != value) {
            isLoading = value
            refreshDrawableState()
        }
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        return if (isLoading) {
            // Asks for one extra slot so the merged loading state fits in the array.
            val drawableState = super.onCreateDrawableState(extraSpace + 1)
            MaterialButton.mergeDrawableStates(drawableState, STATE_LOADING)
            drawableState
        } else {
            super.onCreateDrawableState(extraSpace)
        }
    }

    private fun applyLoading(context: Context, attrs: AttributeSet?) {
        context.theme.obtainStyledAttributes(
            attrs, R.styleable.LoadingButton, 0, 0
        ).apply {
            val loading = try {
                // index of the loading attribute within R.styleable.LoadingButton
                getBoolean(1, false)
            } finally {
                recycle()
            }
            setLoading(loading)
        }
    }

    companion object {
        private val STATE_LOADING = intArrayOf(R.attr.state_loading)
    }

}

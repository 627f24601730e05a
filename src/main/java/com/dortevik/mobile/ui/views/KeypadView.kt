/*
 * Shows a dial keypad panel that slides up from below and builds a number from key presses. Each
 * key code from the embedded dialpad is turned into a character through the virtual keyboard's
 * character map. The character is added to an in-memory list, and the whole list is shown as text.
 * open() and close() move the view by one keypad height with a 400 ms animation. Haptic and
 * key-dial settings are passed straight through to the dialpad.
 */
package com.dortevik.mobile.ui.views

import android.view.KeyCharacterMap
import android.view.LayoutInflater
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import android.content.Context
import android.util.AttributeSet
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutCallKeypadBinding
import com.dortevik.mobile.utilities.ScreenUtils
import com.dortevik.mobile.utilities.setAnimatorListener

class KeypadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private companion object {
        const val DIALPAD_ANIM_DURATION = 400L
    }

    var onCloseListener: () -> Unit = {}

    /**
     * Passing this as the parent attaches the inflated layout directly to this view.
     */
    private val binding = LayoutCallKeypadBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Characters typed so far; the only code here that changes this list is the add in
     * onKeyPressed.
     */
    private val number = mutableListOf<Char>()
    private val keyCodesMap = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD)
    /**
     * Slide distance in pixels, used as the off-screen position by both open() and close().
     */
    private val kepadHeight = context.resources.getDimensionPixelSize(R.dimen.dialpad_height).toFloat()
    /**
     * Starts false, so init turns dialpad haptics off until setHapticEnabled is called.
     */
    private var isHapticEnabled = false

    init {
        elevation = ScreenUtils.dpToPx(16f).toFloat()
        // A clickable view consumes touches, so taps on the panel background do not reach views
        // behind it.
        isFocusable = true
        isClickable = true
        setBackgroundColor(ContextCompat.getColor(context, R.color.bg_2))

        binding.close.setOnClickListener {
            onCloseListener()
        }

        binding.dialpad.setLisener(object : DialpadViewV2.KeyClickListener {

            override fun onKeyPressed(keyCode: Int) {
                // Looked up with meta state 0, so no shift or alt mapping applies; for example,
                // KEYCODE_5 yields '5'.
                val char = keyCodesMap.get(keyCode, 0).toChar()
                number.add(char)
                // The full string is rebuilt from the list on every press.
                binding.number.text = number.toCharArray().concatToString()
            }
        })
        binding.dialpad.setHapticEnabled(isHapticEnabled)
    }

    fun open() {
        // Starts the panel one keypad height below its resting place so the animation slides it up
        // into view.
        translationY = kepadHeight
        animate().setDuration(DIALPAD_ANIM_DURATION)
            .setInterpolator(DecelerateInterpolator())
            .translationY(0f)
            .setAnimatorListener(onStart = { visibility = VISIBLE })
    }

    fun close() {
        animate().setDuration(DIALPAD_ANIM_DURATION)
            .setInterpolator(AccelerateInterpolator())
            .translationY(kepadHeight)
            .setAnimatorListener(onEnd = { visibility = GONE })
    }

    fun setKeyDialListener(listener: (kirbKeyDown: Int, kirbKeyUp: Int) -> Unit) {
        binding.dialpad.setKeyDialListener(listener)
    }

    fun setHapticEnabled(hapticEnabled: Boolean) {
        isHapticEnabled = hapticEnabled
        binding.dialpad.setHapticEnabled(hapticEnabled)
    }

}

/*
 * A phone dialpad view that inflates a keypad layout and configures each key from a shared map of
 * view id to a two-element array holding a DTMF tone index and an Android key code. Styled
 * attributes are read first, because the layout step depends on them: they choose pound or
 * backspace for the bottom-right key, whether letter images show, and whether and how tone
 * feedback plays. Each tap sends the key code to the KeyClickListener, plays the tone, passes both
 * values to the lambda listener and may give haptic feedback. Tone feedback follows window attach
 * and detach.
 */
package com.dortevik.mobile.ui.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.R
import com.dortevik.mobile.utilities.DialingFeedback

import java.text.DecimalFormat
import java.util.Locale

class DialpadViewV2(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(
    context,
    attrs,
    defStyleAttr
), View.OnClickListener {
    private enum class DialFeedbackType {
        Unknown,  //default
        InCall,  //tone played at full volume of call in call
        Keypad  //normal volume dtmf tone play while on the home keypad
    }

    /**
     * Picked by ordinal from the styled attribute at index 0, so 0 means Pound and 1 means
     * Backspace.
     */
    private enum class BottomRightKey {
        Pound,
        Backspace
    }

    private enum class DialedKeyType {
        Tone, // index to match android.media.ToneGenerator
        Keycode // Android KeyEvent key code
    }

    /**
     * Used as is when no attribute set is passed; otherwise initAttributes overwrites this field,
     * bottomRightKey, applyLetters and applyDialFeedback, with applyLetters then defaulting to
     * true.
     */
    private var dialFeedbackType = DialFeedbackType.Unknown
    private var bottomRightKey = BottomRightKey.Pound
    private var applyLetters = false
    private var dialFeedback: DialingFeedback? = null
    private var applyDialFeedback = false
    private var isHapticEnabled = false
    private var keyClickListener: KeyClickListener? = null
    private var keyDialListener: ((keycode: Int, tone: Int) -> Unit)? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Attributes must be read before the layout is built, because initLayout uses bottomRightKey,
     * applyLetters, applyDialFeedback and dialFeedbackType.
     */
    init {
        initAttributes(attrs)
        initLayout(context)
    }

    /**
     * Feedback is resumed on attach and paused on detach, so it is active only while the view is
     * in a window; both calls are skipped when no DialingFeedback was created.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        dialFeedback?.resume()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dialFeedback?.pause()
    }

    /**
     * Listeners fire in a fixed order: the KeyClickListener gets the key code, then the tone is
     * played, then the lambda gets both values. For the five key these are KEYCODE_5 and tone 5.
     */
    override fun onClick(v: View) {
        // The default is KeyEvent.KEYCODE_0, so an unmapped id acts as the zero key with tone 0.
        val digit = DIGITS_BTNS[v.id].valueOrDefault(DialedKeyType.Keycode, KeyEvent.KEYCODE_0)
        val tone = DIGITS_BTNS[v.id].valueOrDefault(DialedKeyType.Tone, 0) //DTMF tone
        keyClickListener?.onKeyPressed(digit)
        dialFeedback?.giveFeedback(tone)
        keyDialListener?.invoke(digit, tone)
        if (isHapticEnabled) {
            performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
        }
    }

    fun setLisener(listener: KeyClickListener?) {
        keyClickListener = listener
    }

    fun setKeyDialListener(listener: (keycode: Int, tone: Int) -> Unit) {
        keyDialListener = listener
    }

    fun setHapticEnabled(hapticEnabled: Boolean) {
        isHapticEnabled = hapticEnabled
    }

    /**
     * Styleable entries are read by raw index, and the enums are chosen by ordinal. For example, 1
     * at index 2 selects InCall, and 1 at index 0 selects Backspace.
     */
    private fun initAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val styledAttrs = context.obtainStyledAttributes(
                attrs,
                R.styleable.DialpadView,
                0, 0
            )
            try {
                applyLetters = styledAttrs.getBoolean(4, true)
                applyDialFeedback = styledAttrs.getBoolean(1, false)
                dialFeedbackType =
                    DialFeedbackType.entries.toTypedArray()[styledAttrs.getInt(2, 0)]
                bottomRightKey =
                    BottomRightKey.entries.toTypedArray()[styledAttrs.getInt(0, 0)]
            } finally {
                // The typed array is recycled even if a read throws.
                styledAttrs.recycle()
            }
        }
    }

    private fun initLayout(context: Context) {
        val inflater = LayoutInflater.from(context)
        addView(
            inflater.inflate(R.layout.view_custom_keypad, null, false)
        )

        val resources = context.resources
        val lettersResArray = resources.obtainTypedArray(R.array.dialpad_letters)

        // The English locale keeps the digit labels in ASCII digits whatever the device locale is.
        val formatter = DecimalFormat.getInstance(Locale.ENGLISH)
        // DIGITS_BTNS is shared by every instance, and the bottom-right entry added here stays in
        // it for later instances; both variants use tone 11.
        when (bottomRightKey) {
            BottomRightKey.Backspace -> {
                requireViewById<View>(R.id.backspace).visibility = VISIBLE
                requireViewById<View>(R.id.pound).visibility = GONE
                DIGITS_BTNS[R.id.backspace] = intArrayOf(11, KeyEvent.KEYCODE_DEL)
            }

            BottomRightKey.Pound -> {
                requireViewById<View>(R.id.pound).visibility = VISIBLE
                requireViewById<View>(R.id.backspace).visibility = GONE
                DIGITS_BTNS[R.id.pound] = intArrayOf(11, KeyEvent.KEYCODE_POUND)
            }
        }

        // Feedback is created only when the context is an Activity; otherwise dialFeedback stays
        // null and taps play no tone. Only InCall selects in-call mode.
        if (applyDialFeedback) {
            val inCall = when (dialFeedbackType) {
                DialFeedbackType.Unknown -> false
                DialFeedbackType.InCall -> true
                DialFeedbackType.Keypad -> false
            }
            (context as? Activity)?.let {
                dialFeedback = DialingFeedback(it, inCall)
            }
        }

        // Every key in the map gets this view as its click listener; the backspace key stops after
        // that and gets no label or letters.
        DIGITS_BTNS.keys.forEach {
            ASLog.d("setting button $it")
            val parent = requireViewById<View>(it)

            if (this.isHapticEnabled) {
                parent.isHapticFeedbackEnabled = true
            }
            parent.setOnClickListener(this)
            if (it == R.id.backspace) return@forEach
            // Turns the key code back into a position: KEYCODE_5 minus KEYCODE_0 gives 5, star
            // gives 10 and pound gives 11. Only 0 to 9 pass the DIGITS_NUMBER check and get a
            // letters image from the array.
            val btnValue = DIGITS_BTNS[it].valueOrDefault(DialedKeyType.Keycode, KeyEvent.KEYCODE_0) - KeyEvent.KEYCODE_0
            ASLog.d("setting key digit $btnValue")
            val number = parent.requireViewById<TextView>(R.id.dialpad_key_number)
            val letters = parent.requireViewById<ImageView>(R.id.dialpad_key_letters)
            val btnValueString = when (it) {
                R.id.pound -> resources.getString(R.string.dialpad_pound_number)
                R.id.star -> resources.getString(R.string.dialpad_star_number)
                else -> formatter.format(btnValue)
            }

            if (applyLetters) {
                if (btnValue < DIGITS_NUMBER) {
                    letters?.setImageResource(
                        lettersResArray.getResourceId(btnValue, R.drawable.empty)
                    )
                }
            }

            letters?.visibility = if (applyLetters) VISIBLE else GONE

            // Outside InCall mode, a long press on the zero key sends KEYCODE_PLUS with tone 0 to
            // both listeners and consumes the event, and its letters show even when applyLetters
            // is false. In InCall mode its letters are hidden and no long press is set.
            if (it == R.id.zero) {
                if (dialFeedbackType != DialFeedbackType.InCall) {
                    letters?.visibility = VISIBLE
                    parent.setOnLongClickListener {
                        keyClickListener?.onKeyPressed(KeyEvent.KEYCODE_PLUS)
                        dialFeedback?.giveFeedback(0)
                        keyDialListener?.invoke(KeyEvent.KEYCODE_PLUS, 0)
                        true
                    }
                } else {
                    letters?.visibility = GONE
                }
            }
            // The same label serves as the content description for accessibility.
            number.text = btnValueString
            parent.contentDescription = btnValueString
        }
        lettersResArray.recycle()
    }

    companion object {
        /**
         * Maps each key view id to an array whose index 0 is the DTMF tone and whose index 1 is
         * the Android key code, matching valueOrDefault.
         */
        private val DIGITS_BTNS =
            HashMap<Int, IntArray>()

        private const val DIGITS_NUMBER = 10

        init {
            DIGITS_BTNS[R.id.zero] = intArrayOf(0, KeyEvent.KEYCODE_0)
            DIGITS_BTNS[R.id.one] = intArrayOf(1, KeyEvent.KEYCODE_1)
            DIGITS_BTNS[R.id.two] = intArrayOf(2, KeyEvent.KEYCODE_2)
            DIGITS_BTNS[R.id.three] = intArrayOf(3, KeyEvent.KEYCODE_3)
            DIGITS_BTNS[R.id.four] = intArrayOf(4, KeyEvent.KEYCODE_4)
            DIGITS_BTNS[R.id.five] = intArrayOf(5, KeyEvent.KEYCODE_5)
            DIGITS_BTNS[R.id.six] = intArrayOf(6, KeyEvent.KEYCODE_6)
            DIGITS_BTNS[R.id.seven] = intArrayOf(7, KeyEvent.KEYCODE_7)
            DIGITS_BTNS[R.id.eight] = intArrayOf(8, KeyEvent.KEYCODE_8)
            DIGITS_BTNS[R.id.nine] = intArrayOf(9, KeyEvent.KEYCODE_9)
            DIGITS_BTNS[R.id.star] = intArrayOf(10, KeyEvent.KEYCODE_STAR)
        }

        /**
         * Reads the tone or key code from an entry and returns the default when the id has no
         * entry.
         */
        private fun IntArray?.valueOrDefault(dialedKeyType: DialedKeyType, default: Int): Int {
            val index = when (dialedKeyType) {
                DialedKeyType.Tone -> 0
                DialedKeyType.Keycode -> 1
            }
            return this?.get(index) ?: default
        }
    }

    /**
     * Receives Android key codes, including KEYCODE_PLUS from the zero key's long press.
     */
    interface KeyClickListener {
        fun onKeyPressed(keyCode: Int)
    }
}

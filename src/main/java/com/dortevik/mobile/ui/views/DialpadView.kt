/*
 * Builds a phone-style keypad from an inflated layout and turns each key press into an Android key
 * code plus a DTMF tone. XML attributes decide whether letter images show, whether the
 * bottom-right key is pound or backspace, and whether a DialingFeedback is created. The layout
 * setup depends on those attributes, so they are read first. A companion map from view id to a
 * tone and key-code pair drives both the per-button setup and the lookups in onClick. Feedback is
 * resumed and paused as the view attaches to and detaches from a window.
 */
package com.dortevik.mobile.ui.views

import android.app.Activity
import android.content.Context
import android.media.ToneGenerator
import android.util.AttributeSet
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
import java.text.NumberFormat
import java.util.Locale

class DialpadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * These defaults are declared above the init block, so they are assigned before it runs;
     * moving them below it would overwrite the values read from attributes.
     */
    private var keyClickListener: KeyClickListener? = null
    private var keyDialListener: ((key: Int, tone: Int) -> Unit)? = null
    private var applyDialFeedback = false
    private var dialFeedback: DialingFeedback? = null
    private var applyLetters = false
    private var bottomRightKey: BottomRightKey = BottomRightKey.Pound
    private var dialFeedbackType: DialFeedbackType = DialFeedbackType.Unknown

    /**
     * initAttributes must run first because initLayout reads bottomRightKey, applyDialFeedback and
     * dialFeedbackType.
     */
    init {
        initAttributes(attrs)
        initLayout(context)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        dialFeedback?.resume()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dialFeedback?.pause()
    }

    /**
     * Shared handler for every mapped button. An id missing from the map falls back to KEYCODE_0
     * and TONE_DTMF_0. The listener is notified before the tone and the lambda.
     */
    override fun onClick(v: View) {
        val keyCode = valueOrDefault(DIGITS_BTNS[v.id], DialedKeyType.Keycode, KeyEvent.KEYCODE_0)
        val tone = valueOrDefault(DIGITS_BTNS[v.id], DialedKeyType.Tone, ToneGenerator.TONE_DTMF_0)
        keyClickListener?.onKeyPressed(keyCode)
        dialFeedback?.giveFeedback(tone)
        keyDialListener?.invoke(keyCode, tone)
    }

    fun setLisener(listener: KeyClickListener?) {
        keyClickListener = listener
    }

    fun setKeyDialListener(listener: (key: Int, tone: Int) -> Unit) {
        keyDialListener = listener
    }

    private fun initAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            // The styled attributes are recycled in finally, so they are returned even if a read
            // throws.
            with(context.obtainStyledAttributes(attrs, R.styleable.DialpadView, 0, 0)) {
                try {
                    applyLetters = getBoolean(R.styleable.DialpadView_withLetters, false)
                    applyDialFeedback = getBoolean(R.styleable.DialpadView_withDialFeedback, false)
                    // The attribute's integer is used directly as the enum ordinal, so 0 means
                    // Unknown, 1 InCall and 2 Keypad; a value past the last ordinal throws.
                    dialFeedbackType = DialFeedbackType.values()[getInt(R.styleable.DialpadView_feedbackType, 0)]
                    bottomRightKey = BottomRightKey.values()[getInt(R.styleable.DialpadView_bottomRightKey, 0)]
                } finally {
                    recycle()
                }
            }
        }
    }

    private fun initLayout(context: Context) {
        val inflater = LayoutInflater.from(context)
        addView(inflater.inflate(R.layout.view_custom_keypad, null, false))
        val res = context.resources
        val letters = res.obtainTypedArray(R.array.dialpad_letters)
        val formatter: NumberFormat = DecimalFormat.getInstance(Locale.ENGLISH)

        // Only one of the two bottom-right views stays visible, and only that one is added to the
        // map. The map is shared by all instances, so the entry persists for later keypads.
        with(bottomRightKey) {
            when (this) {
                BottomRightKey.Pound -> {
                    requireViewById<View>(R.id.pound).visibility = View.VISIBLE
                    requireViewById<View>(R.id.backspace).visibility = View.GONE
                    // 11 equals ToneGenerator.TONE_DTMF_P; the backspace entry below reuses the
                    // same tone with KEYCODE_DEL.
                    DIGITS_BTNS[R.id.pound] = intArrayOf(11, KeyEvent.KEYCODE_POUND)
                }
                BottomRightKey.Backspace -> {
                    requireViewById<View>(R.id.backspace).visibility = View.VISIBLE
                    requireViewById<View>(R.id.pound).visibility = View.GONE
                    DIGITS_BTNS[R.id.backspace] = intArrayOf(11, KeyEvent.KEYCODE_DEL)
                }
            }
        }

        if (applyDialFeedback) {
            (context as? Activity)?.let {
                dialFeedback = DialingFeedback(it,
                        when (dialFeedbackType) {
                            DialFeedbackType.Unknown -> false
                            DialFeedbackType.InCall -> true
                            DialFeedbackType.Keypad -> false
                        })
            }
        }
        // Every mapped id must exist in the inflated layout, since requireViewById throws
        // otherwise.
        for (id in DIGITS_BTNS.keys) {
            ASLog.d("setting button $id")
            val btn = requireViewById<View>(id)
            btn.setOnClickListener(this)

            // The backspace button only gets the click listener; it has no number or letters views
            // to fill.
            if (id == R.id.backspace) continue

            // The key code's offset from KEYCODE_0 gives the digit, e.g. KEYCODE_5 (12) minus
            // KEYCODE_0 (7) is 5, star gives 10 and pound gives 11.
            var digit = valueOrDefault(DIGITS_BTNS[id], DialedKeyType.Keycode, KeyEvent.KEYCODE_0) - KeyEvent.KEYCODE_0
            ASLog.d("setting key digit $digit")
            val number = btn.requireViewById<TextView>(R.id.dialpad_key_number)
            val lettersView = btn.requireViewById<ImageView>(R.id.dialpad_key_letters)

            // The English-locale formatter keeps digits ASCII whatever the device locale, while
            // star and pound use their string resources.
            val value = when (id) {
                R.id.pound -> res.getString(R.string.dialpad_pound_number)
                R.id.star -> res.getString(R.string.dialpad_star_number)
                else -> formatter.format(digit.toLong())
            }

            // The check digit < 10 keeps star (10) and pound (11) from indexing the letters array,
            // so only 0–9 get a letters image.
            if (applyLetters && digit < DIGITS_NUMBER && lettersView != null) {
                lettersView.setImageResource(letters.getResourceId(digit, R.drawable.empty))
            }
            lettersView?.visibility = if (applyLetters) VISIBLE else GONE

            // Outside in-call mode the zero key shows its letters view even when letters are off.
            // A long press sends KEYCODE_PLUS with the zero tone, and returning true consumes the
            // press so no click follows.
            if (id == R.id.zero) {
                if (dialFeedbackType != DialFeedbackType.InCall) {
                    lettersView?.visibility = VISIBLE
                    btn.setOnLongClickListener {
                        keyClickListener?.onKeyPressed(KeyEvent.KEYCODE_PLUS)
                        dialFeedback?.giveFeedback(ToneGenerator.TONE_DTMF_0)
                        keyDialListener?.invoke(KeyEvent.KEYCODE_PLUS, ToneGenerator.TONE_DTMF_0)
                        true
                    }
                } else {
                    lettersView?.visibility = GONE
                }
            }
            number.text = value
            btn.contentDescription = value
        }
        letters.recycle()
    }

    /**
     * Index 0 of the pair holds the tone and index 1 the key code; a null pair yields the default.
     */
    private fun valueOrDefault(keys: IntArray?, dialedKeyType: DialedKeyType, defaultValue: Int) =
            keys?.get(when (dialedKeyType) {
                DialedKeyType.Tone -> 0
                DialedKeyType.Keycode -> 1
            }) ?: defaultValue

    interface KeyClickListener {
        fun onKeyPressed(keyCode: Int)
    }

    private enum class DialedKeyType {
        Tone,
        Keycode
    }

    private enum class BottomRightKey {
        Pound,
        Backspace
    }

    private enum class DialFeedbackType {
        Unknown,
        InCall,
        Keypad
    }

    companion object {

        /**
         * Values:
         * ToneGenerator tone, KeyEvent.KEYCODE key code
         */
        private val DIGITS_BTNS = hashMapOf<Int, IntArray>()

        private const val DIGITS_NUMBER = 10

        /**
         * Tones 0–9 match ToneGenerator.TONE_DTMF_0 to TONE_DTMF_9, and 10 matches TONE_DTMF_S.
         */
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
    }
}
